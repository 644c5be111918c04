/*
 * Shows a title and a selected value for a TextSelectItem and lets the user change that value
 * through a ChooseTypeDialog. onBindViewHolder styles the row from isSelected, turns the item's
 * value into labels through selectMap, and adds a star beside the title when showStar is set. A
 * tap, or a call to dispatchItemClick, removes the cached dialog for the item's title and calls
 * showSelectDialog. That method builds a checkbox or radio dialog, stores it in dialogCache under
 * the title and shows it. When the user picks, the dialog's callback writes the new value back
 * into the item and into the row's value text.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.ChooseTypeDialog;

import java.util.HashMap;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class TextSelectItemViewProvider extends ItemViewProvider<TextSelectItem, TextSelectItemViewProvider.ViewHolder> {
    /**
     * Context used to build dialogs; when it is null, showSelectDialog uses the item's own
     * activity.
     */
    public Activity activity;
    /**
     * Dialogs are keyed by item title. A tap on a row drops the cached one, so the dialog is built
     * for the tapped row's item and holder.
     */
    public HashMap<String, ChooseTypeDialog> dialogCache = new HashMap<>();

    public TextSelectItemViewProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * Leaves activity null, so every dialog is built from item.activity.
     */
    public TextSelectItemViewProvider() {

    }

    /**
     * Returns true whenever a dialog is given, even if it was already open, and only calls
     * showDialogChecked when it is not showing.
     */
    private boolean tryShowDialog(ChooseTypeDialog chooseTypeDialog) {
        boolean show = false;
        if (chooseTypeDialog != null) {
            if (!chooseTypeDialog.isDialogShowing()) {
                chooseTypeDialog.showDialogChecked();
            }
            show = true;
        }
        return show;
    }

    private void showSelectDialog(final TextSelectItem item, final ViewHolder holder) {
        // A cached dialog keeps the item and holder it was built with. Both callers shown here
        // remove the entry first, so they always build a fresh dialog.
        ChooseTypeDialog ctd = dialogCache.get(item.title);
        if (ctd != null) {
            tryShowDialog(ctd);
            ctd.showDialogChecked();
            return;
        } else {
            ctd = new ChooseTypeDialog(activity == null ? item.activity : activity)
                    .buildTypeDialog()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setTitle(item.title);
        }

        // multiSelect chooses checkbox mode with the multi-result callback; otherwise radio mode
        // is used. In both modes the current item.value is passed so the current choice starts out
        // checked.
        if (item.multiSelect) {
            ctd.setCheckboxItems(item.value, item.selectMap)
                    .setOnMultiResultClickListener(new ChooseTypeDialog.OnMultiTypeChooseDialogResultClickListener() {
                        @Override
                        public void onResult(String value, String text) {
                            // Stores the chosen key string in both the parameter value and value,
                            // then shows the label text in the holder captured when the dialog was
                            // built.
                            item.setParamValue(value);
                            item.value = value;
                            holder.getValueView(holder).setText(text);
                        }
                    });
        } else {
            ctd.setRadioClickItems(item.value, item.selectMap)
                    .setOnResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {

                        @Override
                        public void onResult(String value, String text) {
                            item.setParamValue(value);
                            item.value = value;
                            holder.getValueView(holder).setText(text);
                        }
                    });
        }

        // Cached under the title, so a later item with the same title replaces this entry.
        dialogCache.put(item.title, ctd);
        ctd.showDialogChecked();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_text_select_item, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final TextSelectItem item) {
        // A selected row is editable: gray value text, visible icon and a click handler. Any other
        // row gets no handler.
        if (item.isSelected()) {
            holder.getValueView(holder).setTextColor(AppContext.getAppResources().getColor(
                    R.color.content_color_gray));
            holder.getIconView(holder).setVisibility(View.VISIBLE);
            holder.getBoxView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCache.remove(item.title);
                    showSelectDialog(item, holder);
                }
            });
        } else {
            // Clears the handler because RecyclerView reuses holders, and a reused holder would
            // otherwise keep the previous item's click.
            holder.getBoxView(holder).setOnClickListener(null);
            //设置查看状态的样式
            holder.getValueView(holder).setTextColor(AppContext.getAppResources().getColor(
                    R.color.edit_content_color));
            holder.getIconView(holder).setVisibility(View.GONE);
        }
        //设置值
        holder.getTitleView(holder).setText(" " + item.title);
        if (item.multiSelect == true) {
            // item.value must not be null here. For multi-select it holds comma-separated keys:
            // with value "a,c" and selectMap {a→"A", b→"B"}, only "a" has a label, so sb becomes
            // "A," and the row shows "A".
            String values[] = item.value.split(",");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                String label = item.selectMap.get(values[i]);
                if (label != null) {
                    sb.append(label + ",");
                }
            }
            // Removes the trailing comma. If no key had a label, the placeholder text is shown
            // instead.
            if (sb.length() > 0) {
                holder.getValueView(holder).setText(sb.substring(0, sb.length() - 1));
            } else {
                holder.getValueView(holder).setText("请选择");
            }
        } else {
            // Falls back to the placeholder when StringUtils.isEmpty holds for the label mapped from
            // value.
            if (StringUtils.isEmpty(item.selectMap.get(item.value))) {
                holder.getValueView(holder).setText("请选择");
            } else {
                holder.getValueView(holder).setText(item.selectMap.get(item.value));
            }
        }
        if (item.showStar) {
            // The star is drawn as a 10dp square to the left of the title.
            Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, DensityUtils.dip2px(AppContext.getInstance(), 10f), DensityUtils.dip2px(AppContext.getInstance(), 10f));
            holder.getTitleView(holder).setCompoundDrawables(drawable, null, null, null);
        } else {
            // Clears any star left on a reused holder by an earlier bind.
            holder.getTitleView(holder).setCompoundDrawables(null, null, null, null);
        }
        setItemVisibility(holder, !(item.readOnly));
    }

    /**
     * Static entry so code outside the provider can open the dialog for an item and its holder.
     * Like a tap, it drops the cached dialog so the dialog is built for this item and holder.
     */
    public static void dispatchItemClick(TextSelectItemViewProvider provider, TextSelectItem item, ViewHolder holder) {
        provider.dialogCache.remove(item.title);
        provider.showSelectDialog(item, holder);
    }

    /**
     * Holds the title, value, icon and clickable box views found by id in item_text_select_item.
     * The static getters simply return them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final TextView titleView;
        @NonNull
        public final TextView valueView;
        @NonNull
        public final ImageView iconView;
        @NonNull
        public final View boxView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_category_title);
            valueView = itemView.findViewById(R.id.tv_product_category);
            iconView = itemView.findViewById(R.id.iv_product_category);
            boxView = itemView.findViewById(R.id.ll_product_category);
        }

        public static TextView getValueView(ViewHolder holder) {
            return holder.valueView;
        }

        public static ImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        public static View getBoxView(ViewHolder holder) {
            return holder.boxView;
        }

        public static TextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }
    }
}
