/*
 * Builds a cascading category picker for a TextErjiSelectItem, with one horizontal line for each
 * entry of the item's map in the map's iteration order, where index 0 is the top level.
 * onBindViewHolder fills each line from the stored selected ids and, when the item is editable,
 * makes lines tappable to open showChooseDialog. A choice in the dialog updates that line and
 * calls onItemChanged. Through selectChildLevels, that picks the first child of the new choice in
 * each lower level and points those lines' taps at the filtered child list. Lines are found again
 * by position in the container, with the title at child 0 and the value at child 1.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.styleitem.TextErjiSelectItem.ErJiEntity;
import cn.dordator.shequadmin.widget.ChooseErJiTypeDialog;
import cn.dordator.shequadmin.widget.ChooseTypeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class TextSelectItemViewNewErJiProvider extends ItemViewProvider<TextErjiSelectItem, TextSelectItemViewNewErJiProvider.ViewHolder> implements IChangeSelectItem {
    /**
     * Holder of the last bound row; selectChildLevels and the tap handlers it attaches work on
     * this holder, not on one passed in.
     */
    public Activity activity;
    public ViewHolder currentHolder;
    public HashMap<String, ChooseErJiTypeDialog> dialogs = new HashMap<>();
    /**
     * Extra listener, separate from this provider's own onItemChanged, told about each chosen id
     * while binding.
     */
    public IChangeSelectItem changeListener;

    public TextSelectItemViewNewErJiProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_text_select_erji_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public LinearLayout container;

        public ViewHolder(View root) {
            super(root);
            container = root.findViewById(R.id.ll_erji);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull final TextErjiSelectItem textSelectItem) {
        currentHolder = viewHolder;
        // Lines are rebuilt from scratch on every bind, so a recycled holder keeps no lines from
        // another item.
        viewHolder.container.removeAllViews();
        // n counts lines and also serves as the level number, so the map's iteration order decides
        // which list is the top level.
        int n = 0;
        for (Map.Entry<String, ArrayList<ErJiEntity>> entry : textSelectItem.map.entrySet()) {
            final int level = n;
            final IChangeSelectItem listener = this;
            final TextErjiSelectItem item = textSelectItem;
            final ViewHolder holder = viewHolder;
            LinearLayout linearLayout = new LinearLayout(activity);
            // Padding here is in raw pixels, not dp.
            linearLayout.setPadding(0, 20, 0, 10);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            //分类名称
            TextView itemTitle = new TextView(activity);
            itemTitle.setTextColor(Color.parseColor("#333333"));
            itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            itemTitle.setText(entry.getKey());
            // Only the top level gets the 10dp star.
            if (n == 0) {
                Drawable star = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
                star.setBounds(0, 0, DensityUtils.dip2px(AppContext.getInstance(), 10), DensityUtils.dip2px(AppContext.getInstance(), 10));
                itemTitle.setCompoundDrawables(star, null, null, null);
            } else {
                itemTitle.setPadding(0, 0, 0, 0);
            }
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(itemTitle, titleLayoutParams);
            //分类选择的值
            TextView itemValue = new TextView(activity);
            itemValue.setGravity(Gravity.RIGHT);
            itemValue.setTextColor(Color.parseColor("#666666"));
            itemValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Editable rows show a prompt until an entity name replaces it; read-only rows start
            // blank.
            itemValue.setText(textSelectItem.isSelected() ? "请选择":"");
            LinearLayout.LayoutParams paramValueParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(itemValue, paramValueParams);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            final ArrayList<ErJiEntity> entities = entry.getValue();

            // Level 0 matches selectedIndex and level 1 matches selectedSubIndex against entity
            // ids; only level 1 also flags the match as selected, and deeper levels depend on
            // flags already set on their entities.
            if (n == 0) {
                for (ErJiEntity entity : entities) {
                    if (entity.getId() == item.getSelectedIndex()) {
                        itemValue.setText(entity.getName());
                        break;
                    }
                }
            } else if (n == 1) {
                for (ErJiEntity entity : entities) {
                    if (entity.getId() == item.getSelectedSubIndex()) {
                        itemValue.setText(entity.getName());
                        entity.setSelected(true);
                        break;
                    }
                }
            }


            //找出选中的分类
            ErJiEntity choose = null;
            // choose is the first entity flagged selected, whether the flag came from the match
            // above or from an earlier selectChildLevels run.
            for (ErJiEntity e : entities) {
                if (e.isSelected()) {
                    choose = e;
                    break;
                }
            }
            // Read-only rows hide unpicked lines: level 0 when selectedIndex is 0, level 1 when
            // either index is 0; deeper lines keep the default visibility.
            if (!textSelectItem.isSelected()) {
                if (n == 0) {
                    if (textSelectItem.getSelectedIndex() == 0) {
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                } else if (n == 1) {
                    if (textSelectItem.getSelectedSubIndex() == 0 || textSelectItem.getSelectedIndex() == 0) {
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                linearLayout.setVisibility(View.VISIBLE);
            }

            // Each line with a chosen entity writes its id into the item's value and paramValue,
            // so the last chosen level in iteration order wins: top id 5, then child id 12, leaves
            // value "12".
            if (choose != null || n == 0) {
                if (choose != null) {
                    item.setParamValue("" + choose.getId());
                    item.value = "" + choose.getId();
                    TextView value = (TextView) linearLayout.getChildAt(1);
                    value.setTag("" + choose.getId());
                    value.setText(choose.getName());
                }
                if(changeListener != null){
                    changeListener.onItemChanged(""+choose.getId(),n,textSelectItem);
                }
                if (!item.isSelected()) {
                    linearLayout.setOnClickListener(null);
                } else {
                    //设置是否选择
                    final ErJiEntity chooseEntity = choose;
                    // A lower level with no chosen entity ignores taps, while the top level opens
                    // the dialog even with nothing chosen.
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 第一级框不必让分类是否为空
                            if (level != 0 && chooseEntity == null) {
                                return;
                            }
                            // This offers the level's full list, not filtered by parent;
                            // selectChildLevels later replaces the handler with one over the
                            // filtered children.
                            showChooseDialog(textSelectItem, entities, holder, listener, level);
                        }
                    });
                }
            }
            holder.container.addView(linearLayout, layoutParams);
            n++;
        }
        // setItemVisibility gets true unless the item is read-only.
        setItemVisibility(viewHolder,textSelectItem.readOnly?false:true);
    }


    private boolean showDialogIfHidden(ChooseTypeDialog dialog) {
        if (dialog != null) {
            if (!dialog.isDialogShowing()) {
                dialog.showDialogChecked();
            }
            return true;
        }
        return false;
    }

    /**
     * A new dialog is built on every tap, using the item's own activity when the provider has
     * none; the preselected radio is selectedIndex for level 0 and selectedSubIndex for any deeper
     * level.
     */
    private void showChooseDialog(final TextErjiSelectItem item, final ArrayList<ErJiEntity> lists, final ViewHolder holder, final IChangeSelectItem listener, final int level) {
        ChooseErJiTypeDialog dialog = dialogs.get("分类");
        ChooseErJiTypeDialog typeDialog = new ChooseErJiTypeDialog(activity == null ? item.activity : activity).createTypeDialog()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(item.title);
        int selectId = level == 0 ? item.getSelectedIndex() : item.getSelectedSubIndex();
        typeDialog.setEntityRadioItems(selectId + "", lists)
                .setResultListener(new ChooseErJiTypeDialog.OnTypeChooseDialogResultClickListener() {
                    @Override
                    public void onResult(String id, String name) {
                        // The line is found by level in the container and its value view at child
                        // index 1, matching the order in which onBindViewHolder added them.
                        TextView itemValue = (TextView) ((LinearLayout) holder.container.getChildAt(level)).getChildAt(1);
                        itemValue.setTag(id);
                        itemValue.setText(name);
                        if(level == 0){
                            // ids go through Integer.parseInt, so a non-numeric id throws here.
                            item.setSelectedIndex(Integer.parseInt(id));
                        }else if(level == 1){
                            item.setSelectedSubIndex(Integer.parseInt(id));
                        }
                        // With this provider as the listener, this reaches onItemChanged, which
                        // refreshes the levels below.
                        if (listener != null) {
                            listener.onItemChanged(id, level, item);
                        }
                    }
                });
        typeDialog.showWithSelection();
    }

    @Override
    public void onItemChanged(String pid, int level, TextErjiSelectItem item) {
        // When StringUtils.toInt(pid) gives 0 or less, no level below is touched.
        int id = StringUtils.toInt(pid);
        if(id <= 0){
            return;
        }
        selectChildLevels(id, level, item);
    }

    /**
     * Walks the levels below the given one and filters each by parent id pid.
     */
    private void selectChildLevels(int pid, int level, TextErjiSelectItem item) {
        int n = 0;
        for (Map.Entry<String, ArrayList<ErJiEntity>> entry : item.map.entrySet()) {
            if (n > level) {
                if (currentHolder.container != null && currentHolder.container.getChildCount() >= n) {
                    LinearLayout linearLayout = (LinearLayout) currentHolder.container.getChildAt(n);
                    ArrayList<ErJiEntity> lists = entry.getValue();
                    ArrayList<ErJiEntity> filters = new ArrayList<>();
                    // Matching children have their selected flag cleared first, so only the one
                    // picked below stays flagged.
                    for (ErJiEntity entity : lists) {
                        if (entity.getParentId() == pid) {
                            entity.setSelected(false);
                            filters.add(entity);
                        }
                    }
                    // The first child in list order is picked and stored in value, paramValue and
                    // selectedSubIndex at any depth; for example, pid 3 with children 7 "A" and 9
                    // "B" picks 7, shows "A" and sets value "7".
                    if (filters.size() > 0) {
                        int selectIndex = filters.get(0).getId();
                        String selcetTile = filters.get(0).getName();
                        item.setParamValue("" + selectIndex);
                        item.value = "" + selectIndex;
                        TextView value = (TextView) linearLayout.getChildAt(1);
                        value.setTag("" + selectIndex);
                        value.setText(selcetTile);
                        filters.get(0).setSelected(true);
                        item.setSelectedSubIndex(filters.get(0).getId());
                        final int index = n;
                        final ArrayList<ErJiEntity> entitys = filters;
                        final TextErjiSelectItem item1 = item;
                        // The tap now offers only the filtered children and works on
                        // currentHolder.
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showChooseDialog(item1, entitys, currentHolder, TextSelectItemViewNewErJiProvider.this, index);
                            }
                        });
                        // The recursive call with the picked id handles the levels below n, which
                        // is why the loop stops here.
                        selectChildLevels(selectIndex, n, item);
                        break;
                    } else {
                        // With no child of pid at this level, selectedSubIndex resets to 0, and
                        // the loop moves on to the next level with the same pid.
                        item.setSelectedSubIndex(0);
                    }
                }
            }
            n++;
        }
    }
}
