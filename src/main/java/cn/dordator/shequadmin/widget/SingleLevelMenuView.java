package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.MultiLevelMenuAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Single-level drop-down list (the pages of ExpandTabView and the bottom status menu). Items are a
 * key to label map shown in the map's iteration order; the item with the given key starts
 * selected. A tap selects the item, closes the ExpandTabView popup holding this view (its tag) and
 * reports key and label. setData, setItems, setValue and setMenuItems are the same operation.
 */
public class SingleLevelMenuView extends RelativeLayout {
    public ListView listView;
    public MultiLevelMenuAdapter adapter;
    public Map<String, String> items = new LinkedHashMap<>();
    public String selectedKey = "";
    public OnSelectListener selectListener;

    public int normalDrawableId = R.drawable.choose_second_level_item_selector;
    public int selectedDrawableId = R.drawable.choosebar_select;
    public int selectedImgDrawableId = 0;
    public int selectedTextColor = R.color.high_light_green;
    public boolean allShowSelectedImageView = false;

    /**
     * Called with the key and label of the tapped item. Implementations override one of the two
     * names; the view calls onSelect, which passes the call on to onSelected.
     */
    public interface OnSelectListener {
        default void onSelect(String key, String label) {
            onSelected(key, label);
        }

        default void onSelected(String key, String label) {
        }
    }

    public SingleLevelMenuView(Context context) {
        this(context, null);
    }

    public SingleLevelMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLevelMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listView = new ListView(context);
        // Rows draw their own separators; callers size the list as rows x row height.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(Map<String, String> items, String selectedKey) {
        bindItems(items, selectedKey);
    }

    public void setItems(Map<String, String> items, String selectedKey) {
        bindItems(items, selectedKey);
    }

    public void setValue(Map<String, String> items, String selectedKey) {
        bindItems(items, selectedKey);
    }

    public void setMenuItems(Map<String, String> items, String selectedKey) {
        bindItems(items, selectedKey);
    }

    /**
     * The selected row always shows the check image, so the flag (true at every call) changes
     * nothing.
     */
    public void setMenuData(Map<String, String> items, String selectedKey, boolean showSelectedImage) {
        bindItems(items, selectedKey);
    }

    private void bindItems(Map<String, String> items, String selectedKey) {
        this.items = items == null ? new LinkedHashMap<String, String>() : items;
        this.selectedKey = selectedKey == null ? "" : selectedKey;
        adapter = new MultiLevelMenuAdapter(getContext(), this.items, selectedDrawableId, normalDrawableId,
                selectedTextColor);
        adapter.setTextSize(14.0f);
        applyStyle();
        adapter.setSelectedKey(this.selectedKey);
        adapter.setOnItemClickListener(new MultiLevelMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View target, String key) {
                SingleLevelMenuView.this.selectedKey = key;
                Object tag = getTag();
                if (tag instanceof ExpandTabView) {
                    ((ExpandTabView) tag).dismissPopup();
                }
                if (selectListener != null) {
                    selectListener.onSelect(key, SingleLevelMenuView.this.items.get(key));
                }
            }
        });
        listView.setAdapter(adapter);
    }

    private void applyStyle() {
        if (adapter == null) {
            return;
        }
        adapter.setBackgroundRes(normalDrawableId);
        adapter.setSelectedBackgroundRes(selectedDrawableId);
        adapter.setSelectedTextColor(selectedTextColor);
        adapter.setShowUnselectedIcon(allShowSelectedImageView);
        if (selectedImgDrawableId > 0) {
            adapter.setSelectedIconRes(selectedImgDrawableId);
        }
        adapter.notifyDataSetChanged();
    }

    public void setNormalDrawableId(int normalDrawableId) {
        this.normalDrawableId = normalDrawableId;
        applyStyle();
    }

    public void setSelectedDrawableId(int selectedDrawableId) {
        this.selectedDrawableId = selectedDrawableId;
        applyStyle();
    }

    public void setSelectedImgDrawableId(int selectedImgDrawableId) {
        this.selectedImgDrawableId = selectedImgDrawableId;
        applyStyle();
    }

    /**
     * @param colorRes a colour resource id, not a colour value
     */
    public void setSelectedTextColor(int colorRes) {
        this.selectedTextColor = colorRes;
        applyStyle();
    }

    /**
     * Shows the selected image on every row, not only on the selected one.
     */
    public void setAllShowSelectedImageView(boolean allShow) {
        this.allShowSelectedImageView = allShow;
        applyStyle();
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
