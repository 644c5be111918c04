// Small stand-in for KJFrame's KJAdapter, written from the app's calls.
package org.kymjs.kjframe.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * List adapter over a collection, one row inflated from itemLayoutId per item. getView calls the
 * position-aware binder; the base binders form one chain (convert(4) → bindItem → convert(3) →
 * bindView → bindSelectedItem), so the one binder a subclass overrides is reached.
 * isScrolling is always false: the adapter does not take over the list's scroll listener.
 */
public abstract class KJAdapter<T> extends BaseAdapter {

    public Collection<T> mDatas;
    protected final int mItemLayoutId;

    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
        this.mItemLayoutId = itemLayoutId;
        setData(mDatas);
    }

    private void setData(Collection<T> datas) {
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    /** Replaces the data and redraws. */
    public void refresh(Collection<T> datas) {
        setData(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        if (mDatas instanceof List) {
            return ((List<T>) mDatas).get(position);
        }
        Iterator<T> it = mDatas.iterator();
        for (int i = 0; i < position; i++) {
            it.next();
        }
        return it.next();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder = AdapterHolder.get(convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position), false, position);
        return holder.getConvertView();
    }

    public void convert(AdapterHolder holder, T item, boolean isScrolling, int position) {
        bindItem(holder, item, isScrolling, position);
    }

    public void bindItem(AdapterHolder holder, T item, boolean isScrolling, int position) {
        convert(holder, item, isScrolling);
    }

    public void convert(AdapterHolder holder, T item, boolean isScrolling) {
        bindView(holder, item, isScrolling);
    }

    public void bindView(AdapterHolder holder, T item, boolean isScrolling) {
        bindSelectedItem(holder, item, isScrolling);
    }

    public void bindSelectedItem(AdapterHolder holder, T item, boolean isScrolling) {
    }
}
