/*
 * Shows product groups in a RecyclerView. Each group row has a name, an arrow that toggles
 * expansion, and a box that holds one inflated child view per item while the group is expanded. A
 * selected group is drawn as a screen-high spacer instead of its content, and view type 10 yields
 * a gray filler text row. Clicking a child row opens the detail page through LsSimpleBackActivity,
 * passing a mode derived from the item's listType together with the adapter's shopId.
 */
package cn.dordator.shequadmin.features.cloud.product.support;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.product.bean.ProductList;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.Collection;
import java.util.HashMap;

import org.kymjs.kjframe.utils.DensityUtils;

public class ProductListAdapter extends
        LsBaseRecyclerViewAdapter<ProductList.ClickFood> {


    public ClickFoodListener clickFoodListener;

    /**
     * Static accessors let the anonymous click listener reach the enclosing adapter's fields.
     */
    public static String getShopId(ProductListAdapter adapter) {
        return adapter.shopId;
    }

    public final String shopId;
    public final Activity activity;

    public static Activity getHostActivity(ProductListAdapter adapter) {
        return adapter.activity;
    }

    /**
     * shopId is fixed at construction and sent as SHOPID with every detail-page launch from this
     * adapter.
     */
    public ProductListAdapter(RecyclerView recyclerView,
                              Collection<ProductList.ClickFood> list, Activity activity, String shopId) {
        super(recyclerView, list);
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.shopId = shopId;
    }

    public final RecyclerView recyclerView;

    private void addItemView(ViewGroup box, final int position, final ProductList.ClickFoodItem item) {
        // Each child row is inflated without a parent and then added to the box. Nothing is
        // reused, so each bind of an expanded group builds fresh child views.
        final View view = View.inflate(box.getContext(), R.layout.item_product_inner, null);

        TextView name = (TextView) view.findViewById(R.id.tv_service_name);
        TextView validTime = (TextView) view.findViewById(R.id.tv_service_valid);
        TextView state = (TextView) view.findViewById(R.id.tv_service_status);
        TextView price = (TextView) view.findViewById(R.id.tv_order_info);
        TextView amount = (TextView) view.findViewById(R.id.tv_order_num);

        name.setText(item.getName());
        validTime.setText(item.getTimeText());
        state.setText(item.getStatusName());
        price.setText(item.getPriceText());
        // Worked example: listType 1 shows amountText, while listType 2 or 3 shows ratioText in
        // the same TextView.
        amount.setText(item.getListType() == 1 ? item.getAmountText() : item.getRatioText());

        view.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                //跳转详情页面
                HashMap<String, Object> args = new HashMap<>();
                // A listType outside 1 to 3 puts no MODE into args, and the page still starts with
                // the remaining keys.
                switch (item.getListType()) {
                    case 1:
                        args.put("MODE", 3);
                        break;
                    case 2:
                        args.put("MODE", 4);
                        break;
                    case 3:
                        args.put("MODE", 5);
                        break;
                }
                args.put("SHOPID",
                        ProductListAdapter.getShopId(ProductListAdapter.this));
                args.put("ID", item.getId());
                args.put("EDITMODE", false);
                args.put("ISCANUPDATE", item.isCanUpdate());
                LsSimpleBackActivity.startPage(ProductListAdapter.getHostActivity(ProductListAdapter.this),
                        args, SimpleBackPage.CLOUDFOODDETAIL);
            }
        });

        box.addView(view);
    }

    public void setClickFoodListener(ClickFoodListener clickFoodListener) {
        this.clickFoodListener = clickFoodListener;
    }

    /**
     * For every type other than 10, getItemLayoutId returns item_clickfood_list regardless of
     * viewType, so all other rows share one layout.
     */
    @Override
    public LsBaseRecyclerAdapterHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {

        // View type 10 is a filler text row. Its height is DensityUtils.getScreenH(context) minus
        // DensityUtils.dip2px(context, 40) for each item after the first. For example, with 3 items
        // that step is subtracted twice.
        if (10 == viewType) {
            TextView text = new TextView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.getScreenH(context)
                            - DensityUtils.dip2px(context, 40.0F) * (items.size() - 1));
            text.setTextColor(context.getResources().getColor(R.color.content_color_gray));
            text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            text.setBackgroundColor(Color.parseColor("#FAFAFA"));
            text.setLayoutParams(lp);
            return new LsBaseRecyclerAdapterHolder(text);

        } else {
            View view = LayoutInflater.from(context).inflate(
                    getItemLayoutId(viewType), parent, false);
            return new LsBaseRecyclerAdapterHolder(view);
        }


    }


    /**
     * A holder can be recycled between selected and unselected groups, so each branch must undo
     * what the other did to the space view.
     */
    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                         final ProductList.ClickFood clickFood, final int position, boolean isSelected) {

        if (clickFood.isSelected()) {
            View view = holder.getView(R.id.space);
            // The original layout params are stored in the view's tag once, before the first
            // override, so the else branch can restore them later.
            if (view.getTag(R.id.space) == null) {
                view.setTag(R.id.space, view.getLayoutParams());
            }
            // The spacer is given full screen height, which pushes the following content out of
            // view.
            ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.getScreenH(context));
            view.setLayoutParams(lp);
        } else {
            View space = holder.getView(R.id.space);
            Object spaceParams = space.getTag(R.id.space);
            if (spaceParams != null) {
                space.setLayoutParams((ViewGroup.LayoutParams) spaceParams);
            }
            holder.setText(R.id.item_name, clickFood.getName());

            final LinearLayout box = (LinearLayout) holder.getView(R.id.item_box);
            ImageView arrow = (ImageView) holder.getView(R.id.item_more);
            // The arrow's click listener is replaced on every bind, so each click toggles the
            // group bound most recently.
            arrow.setTag(false);
            arrow.setImageResource(clickFood.isExpanded() ? R.drawable.icon_clickfood_up : R.drawable.icon_clickfood_down);
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling only flips the flag; notifyDataSetChanged rebinds every row, and
                    // that rebind adds or removes the child views.
                    clickFood.setExpanded(!clickFood.isExpanded());
                    notifyDataSetChanged();
                }
            });
            // Clearing first stops a recycled or rebound holder from stacking child rows from an
            // earlier bind.
            box.removeAllViews();
            if (clickFood.isExpanded()) {
                // When expanded with null items, the box is left empty while the arrow still shows
                // the up icon.
                if (clickFood.getItems() == null) {
                    return;
                }
                for (ProductList.ClickFoodItem item : clickFood.getItems()) {
                    addItemView(box, position, item);
                }
            }
        }

    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_clickfood_list;
    }

    /**
     * Callback contract for item clicks, open/close switches, and actions on a single item row.
     */
    public interface ClickFoodListener {
        void onItemClick(int position, ProductList.ClickFoodItem item);

        void onItemSwitched(boolean isOpen, ProductList.ClickFoodItem item);

        void onItemAction(ProductList.ClickFoodItem item);
    }

}
