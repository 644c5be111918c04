/*
 * Generic pager adapter for banner or slideshow pages, built on the view reuse of
 * RecyclingPagerAdapter. Each page is an AdapterHolder made from layoutId and the possibly
 * recycled view. The subclass fills it in bindViewHolder with the item at that position.
 */
package cn.dordator.shequadmin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;

/**
 * 轮播图、Banner通用Adapter
 */
public abstract class SlidePageAdapter<T> extends RecyclingPagerAdapter {

    public LayoutInflater inflater;
    public Collection<T> items;
    public final int layoutId;
    public ViewPager viewPager;

    public SlidePageAdapter(ViewPager viewPager, Collection<T> mDatas,
            int itemLayoutId) {
        this.inflater = LayoutInflater.from(viewPager.getContext());
        this.viewPager = viewPager;
        this.items = mDatas;
        this.layoutId = itemLayoutId;
    }

    private AdapterHolder createHolder(int position, View convertView,
            ViewGroup parent) {
        return AdapterHolder.get(convertView, parent, layoutId, position);
    }

    public void updateItems(Collection<T> ts) {
        // A null collection becomes an empty list so getCount stays valid. The notify call then
        // moves active views to scrap.
        items = (ts != null ? ts : new ArrayList<>(0));
        notifyDataSetChanged();
    }

    public abstract void bindViewHolder(AdapterHolder holder, T item, int pos);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder = createHolder(position, convertView, parent);

        bindViewHolder(holder, getItem(position), position);

        return holder.getConvertView();
    }

    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        // Lists are indexed directly. A Set is copied on every call and read in its iteration
        // order. Any other collection yields null, which bindViewHolder then receives.
        if (items instanceof List<?>)
            return ((List<T>) items).get(position);
        else if (items instanceof Set<?>)
            return new ArrayList<>(items).get(position);
        else
            return null;
    }

    /**
     * 用来处理点击事件
     */
    public interface OnSlidImageItemClickListener<T> {
        public void onItemClick(View view, T item);
    }
}
