/*
 * Lists the entries of a LinkedHashMap as rows with a checkbox and reports each toggle to a
 * listener. The constructor splits the map into parallel keys and labels lists in insertion order.
 * getView marks a row checked when its position is in selectedPositions. A click on the row flips
 * the box and calls OnCheckBoxListener with the new state.
 */
package cn.dordator.shequadmin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MultSelectMenuAdapter extends BaseAdapter {
    public OnCheckBoxListener checkBoxListener;
    public ArrayList<String> keys;

    public ArrayList<String> labels;
    public Context context;
    /**
     * Positions to show as checked. They are read on every bind and never changed here, so the
     * listener must update them or a rebound row returns to the old state.
     */
    public ArrayList<Integer> selectedPositions;

    public MultSelectMenuAdapter(Context context,
            LinkedHashMap<String, String> multItems,
            ArrayList<Integer> selectedPositions) {
        super();
        this.context = context;
        Set<Map.Entry<String, String>> labelsSet = multItems.entrySet();
        labels = new ArrayList<>();
        keys = new ArrayList<>();
        this.selectedPositions = selectedPositions;
        for (Map.Entry<String, String> entry : labelsSet) {
            labels.add(entry.getValue());
            keys.add(entry.getKey());
        }
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setCheckBoxListener(OnCheckBoxListener checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.v_multi_select_choose_item, parent, false);
        }
        CheckBox checkBox = ViewHolderUtil.getViewById(v, R.id.ck_mult);
        TextView textView = ViewHolderUtil.getViewById(v, R.id.tv_mult);

        // The box ignores direct taps, so only the row listener toggles it, keeping the shown
        // state and the reported state in step.
        checkBox.setClickable(false);

        // The row text is the map key; the map values are only exposed through getLabels.
        textView.setText(keys.get(position));

        checkBox.setChecked(selectedPositions.contains(position));
        // A fresh listener is set on each bind, so the captured position and checkbox match the
        // row now shown.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBoxListener != null) {
                    checkBoxListener.onCheckChanged(position,
                            checkBox.isChecked());
                }
            }
        });
        return v;
    }

    public interface OnCheckBoxListener {
        /**
         * 单个items选中状态发生改变时的监听
         * 
         * @param position
         * @param isCheck
         *            ， false为选中状态被取消，true为选中
         */
        public void onCheckChanged(int position, boolean isCheck);
    }

}
