/*
 * Shows a list of checkbox rows with reset and done buttons for choosing several entries. Checkbox
 * changes collect row positions in pendingSelected. Done commits them into initialSelected and
 * into a label-to-true map for the OnSelectListener, then closes the ExpandTabView stored as this
 * view's tag. initialSelected is handed to every new adapter built by setData or setValue, and one
 * of those must run before done or reset, since both use the adapter.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.MultSelectMenuAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MultSelectMenuView extends RelativeLayout implements MultiLevelMenuViewBaseAction,
        MultSelectMenuAdapter.OnCheckBoxListener, View.OnClickListener {

    public String title;
    public LinkedHashMap<String, String> items;
    /**
     * Rebuilt on each done; its keys are the labels of committed rows, in the order their
     * positions were added.
     */
    public LinkedHashMap<String, Boolean> selectedMap = new LinkedHashMap<String, Boolean>();
    public MultSelectMenuAdapter adapter;
    /**
     * initialSelected holds committed positions; pendingSelected holds positions checked since
     * then but not yet committed.
     */
    public ArrayList<Integer> initialSelected = new ArrayList<>();
    public ArrayList<Integer> pendingSelected = new ArrayList<>();
    public TextView resetButton;
    public TextView doneButton;
    public ListView listView;
    public OnSelectListener selectListener;

    public MultSelectMenuView(Context context) {
        this(context, null);
    }

    public MultSelectMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MultSelectMenuView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v_mult_select_menu, this, true);
        listView = (ListView) findViewById(R.id.lv_mult_select_level);
        resetButton = (TextView) findViewById(R.id.bt_reset);
        doneButton = (TextView) findViewById(R.id.bt_done);
        resetButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        if (isChecked) {
            pendingSelected.add(position);
        } else {
            // Integer.valueOf makes this remove(Object), which drops the position value;
            // remove(int) would instead drop the entry at that index.
            pendingSelected.remove(Integer.valueOf(position));
        }
    }

    @Override
    public void selectAll() {
        // Adds back only the committed positions, not every item. Positions already pending are
        // not added again.
        for (Integer position : initialSelected) {
            if (!pendingSelected.contains(position)) {
                pendingSelected.add(position);
            }
        }
    }

    @Override
    public void clearSelection() {
        pendingSelected.clear();
    }

    /**
     * Builds a fresh adapter over the items, sharing initialSelected with it; pendingSelected is
     * left as it is.
     */
    public void setData(LinkedHashMap<String, String> items, String title) {
        this.items = items;
        this.title = title;
        adapter = new MultSelectMenuAdapter(getContext(), this.items, initialSelected);
        adapter.setCheckBoxListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_done:
                // Both collections are cleared first so only the pending set survives. For
                // example, pending [2, 0] gives labels[2] and labels[0] mapped to true, and
                // initialSelected becomes [2, 0].
                selectedMap.clear();
                initialSelected.clear();
                for (Integer pending : pendingSelected) {
                    selectedMap.put(adapter.getLabels().get(pending), true);
                    initialSelected.add(pending);
                }
                if (selectListener != null) {
                    selectListener.onSelect(selectedMap);
                }
                // The tag must be an ExpandTabView or null, or this cast throws.
                ExpandTabView expandTabView = (ExpandTabView) this.getTag();
                if (expandTabView != null) {
                    expandTabView.dismissPopup();
                }
                break;
            case R.id.bt_reset:
                // Reset clears committed and pending choices and redraws the rows, but it neither
                // notifies the listener nor closes the popup.
                initialSelected.clear();
                selectedMap.clear();
                pendingSelected.clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public interface OnSelectListener {
        void onSelect(LinkedHashMap<String, Boolean> selectMap);
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Same as setData, but the title is left unchanged.
     */
    public void setValue(LinkedHashMap<String, String> items) {
        this.items = items;
        adapter = new MultSelectMenuAdapter(getContext(), this.items, initialSelected);
        adapter.setCheckBoxListener(this);
        listView.setAdapter(adapter);
    }

}
