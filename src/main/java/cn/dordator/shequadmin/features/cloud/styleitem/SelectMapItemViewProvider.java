/*
 * Binds SelectMapItem rows showing a title, the label of the chosen option and a map box with the
 * marker coordinates. When the item is selected, tapping the row builds a ChooseTypeDialog from
 * that item. The dialog's result writes the chosen id into the item's paramValue and value,
 * updates the label and hides or shows the map box. One provider serves every row, so
 * chooseDialog, currentItem and currentHolder are shared, and onClick must set them before
 * showTypeDialog runs.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.ChooseTypeDialog;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;

public class SelectMapItemViewProvider  extends ItemViewProvider<SelectMapItem,SelectMapItemViewProvider.ViewHolder>{
    /**
     * Option id that hides the map box, both at bind time and when a result comes back from the
     * dialog.
     */
    public static final String VALUE_FIRST = "1";
    public static final String VALUE_SECOND = "2";

    /**
     * Cached dialog. The row's onClick nulls it before every show, so each tap builds a fresh
     * dialog for that row.
     */
    public ChooseTypeDialog chooseDialog;

    /**
     * Set on every bind and on each tap. showTypeDialog and the dialog callback act on whichever
     * item and holder were set last.
     */
    public SelectMapItem currentItem;
    public ViewHolder currentHolder;

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final SelectMapItem item) {
        currentItem = item;
        this.currentHolder= holder;

        // Only selected rows get the gray label, the category icon and a click listener; an
        // unselected row is shown as plain text with no listener.
        if (item.isSelected()) {
            holder.categoryText.setTextColor(AppContext.getAppResources().getColor(R.color.content_color_gray));
            holder.categoryIcon.setVisibility(View.VISIBLE);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentItem = item;
                    currentHolder = holder;
                    // Clearing the cache makes showDialogIfExists return false, so the dialog is
                    // rebuilt with this row's title, options and value; otherwise a dialog built
                    // for another row would reappear.
                    chooseDialog = null;
                    showTypeDialog();
                }
            });
        } else {
            holder.rootView.setOnClickListener(null);
            holder.categoryText.setTextColor(AppContext.getAppResources().getColor(R.color.edit_content_color));
            holder.categoryIcon.setVisibility(View.GONE);
        }

        // A null or unknown value also shows the box, because VALUE_FIRST.equals only matches "1".
        if (VALUE_FIRST.equals(item.value)) {
            holder.mapBox.setVisibility(View.GONE);
        } else {
            holder.mapBox.setVisibility(View.VISIBLE);
        }

        holder.mapBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isSelected()) {
                    item.coordinates.split("\\|");
                }
            }
        });

        holder.titleText.setText(" " + item.title);
        holder.contentText.setText("标注点坐标: " + item.coordinates);
        // If value is not a key in valueMap, get returns null and the label is cleared.
        holder.categoryText.setText(item.valueMap.get(item.value));


        if (item.showStar) {
            Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
            drawable.setBounds(0, 0, DensityUtils.dip2px(AppContext.getInstance(), 10.0F), DensityUtils.dip2px(AppContext.getInstance(), 10.0F));
            holder.titleText.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.titleText.setCompoundDrawables(null, null, null, null);
        }

//        -----不需要的数据隐藏-----
        setItemVisibility(holder, !item.readOnly);
    }

    @NonNull
    @Override
    public SelectMapItemViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_select_map_item,parent, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final View rootView;
        @NonNull
        public final TextView titleText;
        @NonNull
        public final TextView categoryText;
        @NonNull
        public final TextView contentText;
        @NonNull
        public final ImageView categoryIcon;
        @NonNull
        public final LinearLayout mapBox;


        public ViewHolder(View itemView) {
            super(itemView);
            // The whole inflated row is the click target for opening the dialog.
            rootView =itemView;
            titleText = itemView.findViewById(R.id.tv_category_title);
            categoryText = itemView.findViewById(R.id.tv_product_category);
            contentText = itemView.findViewById(R.id.item_map_content);
            categoryIcon = itemView.findViewById(R.id.iv_product_category);
            mapBox = itemView.findViewById(R.id.item_map_box);

        }
    }

    /**
     * Returns true when a dialog already exists, showing it first if it is not on screen, and
     * false when there is none, so the caller builds a new one.
     */
    private boolean showDialogIfExists(ChooseTypeDialog chooseTypeDialog) {
        if (chooseTypeDialog != null) {
            if (!chooseTypeDialog.isDialogShowing()) {
                chooseTypeDialog.showDialogChecked();
            }
            return true;
        }

        return false;
    }
    private void showTypeDialog() {
        if (showDialogIfExists(chooseDialog)) {
            return;
        }

        // Built for the tapped row. Its title, options and preselected value come from the item
        // that is current when it is built.
        if (chooseDialog == null) {
            chooseDialog = new ChooseTypeDialog(currentItem.activity).buildTypeDialog().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(currentItem.title).setRadioClickItems(currentItem.value, currentItem.valueMap).setOnResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {
                @Override
                public void onResult(String id, String desc) {
                    // The fields are read when the result arrives, not captured when the dialog is
                    // built. Example: choosing id "1" hides the map box, sets paramValue and value
                    // to "1" and shows valueMap.get("1") as the label.
                    if (VALUE_FIRST.equals(id)) {
                        currentHolder.mapBox.setVisibility(View.GONE);
                    } else {
                        currentHolder.mapBox.setVisibility(View.VISIBLE);
                    }
                    currentItem.setParamValue(id);
                    currentItem.value = id;
                    currentHolder.categoryText.setText(currentItem.valueMap.get(currentItem.value));
                }
            });
        }
        chooseDialog.showDialogChecked();
    }

}
