/*
 * Renders food groups as recycler rows. Each row has a name, an expand arrow and a container
 * filled with one inflated sub-row per food item. A group flagged selected is drawn instead as an
 * empty spacer of full screen height, and view type 10 creates a plain filler TextView. The expand
 * arrow toggles the group's checked flag and rebinds everything with notifyDataSetChanged. Sub-row
 * buttons report back through the optional ClickFoodListener, and taps do nothing while no
 * listener is set.
 */
package cn.dordator.shequadmin.features.cloud.food.support;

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
import cn.dordator.shequadmin.features.cloud.food.bean.ClickFoodList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class ClickFoodListAdapter extends LsBaseRecyclerViewAdapter<ClickFoodList.ClickFood> {
    public final RecyclerView recyclerView;
    /**
     * Receiver for sub-row actions; it may stay null.
     */
    public ClickFoodListener listener;

    public ClickFoodListAdapter(RecyclerView recyclerView, Collection<ClickFoodList.ClickFood> data) {
        super(recyclerView, data);
        this.recyclerView = recyclerView;
    }

    @Override
    public LsBaseRecyclerAdapterHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        // view type 10 is a filler view below the list
        if (10 == viewType) {
            // The filler height is the screen height minus 40dp for each item beyond the first.
            // For example, a 1920px screen at density 3 with 5 items gives 1920 - 120 * 4 =
            // 1440px.
            TextView text = new TextView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenH(context)
                    - DensityUtils.dip2px(context, 40) * (items.size() - 1));
            text.setTextColor(context.getResources().getColor(
                    R.color.content_color_gray));
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.parseColor("#FAFAFA"));
            text.setLayoutParams(layoutParams);
            LsBaseRecyclerAdapterHolder holder = new LsBaseRecyclerAdapterHolder(
                    text);
            return holder;
        }

        View convertView = LayoutInflater.from(context).inflate(
                getItemLayoutId(viewType), parent, false);
        LsBaseRecyclerAdapterHolder holder = new LsBaseRecyclerAdapterHolder(
                convertView);
        return holder;

    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                         final ClickFoodList.ClickFood clickFood, final int position, boolean isScrolling) {
        // Holders are recycled, so each branch below must undo what the other one did to the same
        // views.
        final View space = holder.getView(R.id.space);
        if (clickFood.isSelected()) {
            // Saves the spacer's original layout params in its tag the first time. A later
            // non-selected bind of this recycled view can then restore them.
            if (space.getTag(R.id.space) == null) {
                space.setTag(R.id.space, space.getLayoutParams());
            }
            // Stretches the spacer to full screen height, then clears the name and the sub-rows.
            space.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenH(context)));
            holder.setText(R.id.item_name, "");
            ((LinearLayout) holder.getView(R.id.item_box)).removeAllViews();
        } else {
            // Restores the params saved by an earlier selected bind, if this view was ever used
            // for one.
            Object savedParams = space.getTag(R.id.space);
            if (savedParams != null) {
                space.setLayoutParams((ViewGroup.LayoutParams) savedParams);
            }
            holder.setText(R.id.item_name, clickFood.getName());
            final LinearLayout listBox = (LinearLayout) holder.getView(R.id.item_box);
            final ImageView btn = (ImageView) holder.getView(R.id.item_more);
            btn.setTag(false);
            // The arrow points up when the group is expanded (checked) and down when it is
            // collapsed.
            btn.setImageResource(clickFood.isChecked() ? R.drawable.icon_clickfood_up : R.drawable.icon_clickfood_down);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the expanded state on the data itself, then rebinds the whole list
                    // rather than just this row.
                    clickFood.setChecked(!clickFood.isChecked());
                    notifyDataSetChanged();
                }
            });

            // Clears sub-rows left from the previous bind before deciding whether to add new ones.
            // Collapsed groups and groups with null data stay empty.
            listBox.removeAllViews();
            if (!clickFood.isChecked()) {
                return;
            }
            if (clickFood.getData() == null) {
                return;
            }
            for (final ClickFoodList.ClickFoodItem item : clickFood.getData()) {
                // Each sub-row receives the group's adapter position, not its own index within the
                // group.
                addItemView(listBox, position, item);
            }
        }

    }

    /**
     * Inflates a fresh sub-row for each item, so listeners from earlier binds never carry over. A
     * status equal to "已上架" (listed) hides delete and labels the toggle "下架" (delist). Any other
     * status shows delete and labels the toggle "上架" (list).
     */
    private void addItemView(ViewGroup contain, final int position, final ClickFoodList.ClickFoodItem item) {
        View convertView = View.inflate(contain.getContext(), R.layout.item_click_food_inner, null);
        TextView label = (TextView) convertView.findViewById(R.id.item_title);
        TextView value = (TextView) convertView.findViewById(R.id.item_status);
        TextView price = (TextView) convertView.findViewById(R.id.item_price);
        TextView delete = (TextView) convertView.findViewById(R.id.item_delete);
        TextView update = (TextView) convertView.findViewById(R.id.item_update);
        label.setText(item.getName());
        value.setText(item.getStatus());
        price.setText(StringUtils.formatMoney(item.getPrice()));
        if ("已上架".equals(item.getStatus())) {
            delete.setVisibility(View.GONE);
            update.setText("下架");
        } else {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemDelete(position, item);
                    }
                }
            });
            delete.setVisibility(View.VISIBLE);
            update.setText("上架");
        }
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes true when the item is not yet listed, meaning the tap asks to list
                    // it, and false to delist it.
                    listener.onItemUpdate("已上架".equals(item.getStatus()) ? false : true, item);
                }
            }
        });
        // Tapping the sub-row outside its buttons reports a plain item click.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        contain.addView(convertView);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_clickfood_list;
    }

    public void setListener(ClickFoodListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the sub-row actions: the list/delist toggle, delete, and a plain click.
     */
    public interface ClickFoodListener {
        void onItemUpdate(boolean isUpdate, ClickFoodList.ClickFoodItem item);

        void onItemDelete(int position, ClickFoodList.ClickFoodItem item);

        void onItemClick(ClickFoodList.ClickFoodItem item);
    }
}
