/*
 * Holds the tag items and the preselected positions for a TagFlowLayout. The layout registers
 * itself through setOnDataChangedListener, and every selection setter ends in notifyDataChanged,
 * which makes the layout rebuild every tag view and re-apply getPreCheckedList. Without a
 * registered listener the setters only update checkedPositions.
 */
package cn.dordator.shequadmin.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Items of a TagFlowLayout. getView builds the view of one tag; the preselected positions are
 * applied by the layout whenever the adapter changes.
 */
public abstract class TagAdapter<T> {
    public List<T> tagDatas;
    public final Set<Integer> checkedPositions = new HashSet<>();
    public OnDataChangedListener onDataChangedListener;

    interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(List<T> datas) {
        // A given list is kept as it is, not copied, so later changes to it appear after
        // notifyDataChanged; null becomes an empty list.
        this.tagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public TagAdapter(T[] datas) {
        // The array is copied into a new ArrayList, so the list can be changed without touching
        // the array.
        this.tagDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(datas));
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public int getCount() {
        return tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * With no arguments this clears the preselection.
     */
    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int pos : positions) {
            set.add(pos);
        }
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> positions) {
        // Replaces the whole preselection rather than adding to it; null leaves it empty.
        checkedPositions.clear();
        if (positions != null) {
            checkedPositions.addAll(positions);
        }
        // The listener is the layout, which discards its current selection and rebuilds from
        // checkedPositions.
        notifyDataChanged();
    }

    public void setSelectedPosition(int position) {
        setSelectedList(position);
    }

    /**
     * An empty set clears the selection.
     */
    public void setSelectedPositions(Set<Integer> positions) {
        setSelectedList(positions);
    }

    /**
     * Returns the live set, not a copy.
     */
    Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }
}
