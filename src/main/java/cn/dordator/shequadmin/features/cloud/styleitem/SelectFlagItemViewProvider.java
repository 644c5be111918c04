/*
 * Binds a tag-picking row for a SelectFlagItem: a title with an optional star, and a TagFlowLayout
 * that shows the option label for each comma-separated id in paramValue. When the item is
 * selected, tapping the row or a tag opens a ChooseTypeDialog preset with the item's value,
 * options, flagType and enabled flag. The dialog's result is joined back into a comma-separated
 * string, stored in paramValue and value, and the tags are rebuilt through bindTags. Dialogs are
 * kept in dialogMap by title, and both tap paths remove the entry first, so each tap builds a
 * fresh dialog.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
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
import cn.dordator.shequadmin.widget.flowlayout.FlowLayout;
import cn.dordator.shequadmin.widget.flowlayout.TagAdapter;
import cn.dordator.shequadmin.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class SelectFlagItemViewProvider extends ItemViewProvider<SelectFlagItem, SelectFlagItemViewProvider.ViewHolder> {
    /**
     * One dialog per item title. Each tap builds it again, so its result listener is tied to the
     * tapped row's item and holder.
     */
    public HashMap<String, ChooseTypeDialog> dialogMap = new HashMap<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_select_flag_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SelectFlagItem item) {
        // Only selected items show the icon and react to row taps. Otherwise the click listener is
        // cleared so that a recycled holder does not open a dialog for another item.
        if (item.isSelected()) {
            holder.getCategoryIcon().setVisibility(View.VISIBLE);
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogMap.remove(item.title);
                    showFlagDialog(item, holder);
                }
            });
        } else {
            holder.getItemView().setOnClickListener(null);
            holder.getCategoryIcon().setVisibility(View.GONE);
        }
        if (item.showStar) {
            Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
            drawable.setBounds(0, 0, DensityUtils.dip2px(AppContext.getInstance(), 10),
                    DensityUtils.dip2px(AppContext.getInstance(), 10));
            holder.getTitleView().setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.getTitleView().setCompoundDrawables(null, null, null, null);
        }
        // The title always gets one leading space, whether or not the star is shown.
        holder.getTitleView().setText(" " + item.title);
        int tagMaxWidth = (DensityUtils.getScreenW(holder.getTagBox().getContext()) - DensityUtils.dip2px(holder.getTagBox().getContext(), 60)) / 4;

        bindTags(holder, item);
        setItemVisibility(holder, !item.readOnly);
    }

    @NonNull
    private TextView createTagView(String filter, Context context) {
        TextView view = new TextView(context);
        view.setText(filter);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 20));
        view.setPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
        params.setMargins(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.border_hollow_green);
        view.setTextColor(Color.parseColor("#00C15C"));
        return view;

    }


    private void showFlagDialog(SelectFlagItem item, ViewHolder holder) {

        ChooseTypeDialog dialog = dialogMap.get(item.title);
        // ensureDialogShown returns true when a dialog for this title is cached, re-showing it if
        // it is hidden. A new dialog is built only when there is no entry.
        if (ensureDialogShown(dialog)) {
        } else {
            ChooseTypeDialog flagDialog = new ChooseTypeDialog(item.activity).buildFlagDialog()
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .setTitle(item.title).setFlagItems(item.value, item.options, item.flagType, item.enabled)
                    .setOnMapResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogMapResultClickListener() {
                        @Override
                        public void onResult(ArrayList<String> result) {
                            // Joins the chosen ids. For example, ["3", "7"] becomes "3,7," and
                            // then the trailing comma is cut, giving "3,7".
                            StringBuilder flagBuilder = new StringBuilder();
                            for (String ids : result
                            ) {
                                flagBuilder.append(ids + ",");
                            }
                            // An empty choice is stored, as "", only when the item is not enabled.
                            // For enabled items an empty result leaves the item and its tags
                            // unchanged.
                            if (flagBuilder.length() > 0 || !item.enabled) {
                                item.paramValue = flagBuilder.length() > 0 ? flagBuilder
                                        .substring(0, flagBuilder.length() - 1) : "";
                                item.value = item.paramValue;
                                bindTags(holder, item);
                            }
                        }
                    });
            // The dialog is cached before it is shown.
            dialogMap.put(item.title, flagDialog);
            flagDialog.showDialog();
        }
    }

    private boolean ensureDialogShown(ChooseTypeDialog dialog) {
        if (dialog != null) {
            if (!dialog.isDialogShowing()) {
                dialog.showDialog();
            }
            return true;
        } else {
            return false;
        }
    }

    private void bindTags(@NonNull ViewHolder holder, @NonNull final SelectFlagItem item) {
        // Tags are rebuilt only when there are ids or the item is not enabled. In any other case
        // the tag box keeps its current adapter.
        if (!StringUtils.isEmpty(item.paramValue) || !item.enabled) {
            String[] strings = new String[]{};
            if (!StringUtils.isEmpty(item.paramValue)) {
                // "3,7" splits into two tags for option keys "3" and "7". An empty paramValue on a
                // disabled item gives an empty tag list.
                strings = item.paramValue.split(",");
            }
            final String[] finalStrings = strings;
            TagAdapter<String> adapter = new TagAdapter<String>(finalStrings) {

                @Override
                public View getView(FlowLayout parent, final int position, String flag) {
                    // The chip shows the label mapped from the id in item.options, not the id
                    // itself.
                    TextView view = createTagView(item.options.get(flag), item.activity);


                    return view;
                }
            };
            holder.getTagBox().setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Tag taps open the same dialog as row taps, and only for selected items. The
                    // method always returns false.
                    if (item.isSelected()) {
                        dialogMap.remove(item.title);
                        showFlagDialog(item, holder);
                    }
                    return false;
                }
            });
            holder.getTagBox().setAdapter(adapter);
            holder.getTagBox().setMaxSelectCount(0);

        }
    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        public final View itemView;
        @NonNull
        public final TextView titleView;
        @NonNull
        public final TagFlowLayout tagBox;
        @NonNull
        public final ImageView categoryIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.tv_category_title);
            tagBox = itemView.findViewById(R.id.tag_box);
            categoryIcon = itemView.findViewById(R.id.iv_product_category);
        }

        public ImageView getCategoryIcon() {
            return categoryIcon;
        }

        public View getItemView() {
            return itemView;
        }

        public TextView getTitleView() {
            return titleView;
        }


        public TagFlowLayout getTagBox() {
            return tagBox;
        }
    }


}
