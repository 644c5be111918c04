/*
 * A bottom picker panel that inflates a list, a cancel button and a done button into this
 * RelativeLayout. bindMenu fills the list from a key-to-label map through MultiLevelMenuAdapter
 * and wires the handlers. Picking an item records its key, closes the hosting PopupWindow and
 * sends the key and its label to the OnSelectListener. The PopupWindow is read from this view's
 * tag under R.string.tag, so cancel and selection close it only if it was stored there. bindMenu
 * must run before refreshItems, because the adapter is created only in bindMenu.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.MultiLevelMenuAdapter;

import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;

public class SingleBottomLevelMenuView extends RelativeLayout implements
        MultiLevelMenuViewBaseAction {
    public TextView cancelButton;
    public TextView doneButton;
    public ListView listView;
    /**
     * Key-to-label map from bindMenu; the label sent with a selection is looked up here.
     */
    public Map<String, String> dataMap;
    public String selectedItem;
    /**
     * Set together with selectedItem only when bindMenu gets a non-empty key; nothing in this
     * class reads it.
     */
    public String initialItem;
    public MultiLevelMenuAdapter adapter;
    public OnSelectListener selectListener;

    public SingleBottomLevelMenuView(Context context) {
        this(context, null);
    }

    public SingleBottomLevelMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleBottomLevelMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v_bottomsingle_level_menu, this, true);
        this.listView = (ListView) this
                .findViewById(R.id.lv_mult_select_level);
        this.cancelButton = (TextView) this.findViewById(R.id.bt_cancle);
        this.doneButton = (TextView) this.findViewById(R.id.bt_done);
    }

    public void refreshItems() {
        adapter.applyPendingKey();
    }

    /**
     * Each call builds a new adapter and replaces the click handlers. An empty currentKey leaves
     * selectedItem and initialItem as they were and sets no key on the adapter.
     */
    public void bindMenu(Map<String, String> itemDataMap, String currentKey, String finishBtnText) {
        dataMap = itemDataMap;
        doneButton.setText(finishBtnText);
        adapter = new MultiLevelMenuAdapter(getContext(), dataMap,
                R.drawable.choosebar_select, R.drawable.choose_second_level_item_selector, R.color.high_light_green);
        if (!StringUtils.isEmpty(currentKey)){
            selectedItem = currentKey;
            initialItem = currentKey;
            adapter.setSelectedKey(currentKey);
        }
        adapter.setTextSize(14.0F);
        listView.setAdapter(adapter);
        // Cancel only closes the popup; selectedItem stays unchanged and the listener is not
        // called.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow popupWindow = (PopupWindow) SingleBottomLevelMenuView.this.getTag(R.string.tag);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        adapter.setOnItemClickListener(new MultiLevelMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String key) {
                selectedItem = key;
                // The popup is closed before the listener runs. A key that is missing from dataMap
                // is reported with a null label.
                PopupWindow popupWindow = (PopupWindow) SingleBottomLevelMenuView.this.getTag(R.string.tag);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (selectListener != null)
                    selectListener.onSelected(key, dataMap.get(key));
            }
        });

    }

    public interface OnSelectListener {
        public void onSelected(String selectedKey, String selectedContent);
    }

    public void setOnSelectListener(OnSelectListener selectedListener) {
        this.selectListener = selectedListener;
    }

    /**
     * Before bindMenu has run only the field is set, because the adapter is still null.
     */
    public void setSelectItem(String itemKey) {
        selectedItem = itemKey;
        if (adapter != null)
            adapter.selectKey(itemKey);
    }

    /**
     * Required by MultiLevelMenuViewBaseAction; it does nothing in this view, and neither does
     * selectAll.
     */
    @Override
    public void clearSelection() {

    }

    @Override
    public void selectAll() {

    }


}
