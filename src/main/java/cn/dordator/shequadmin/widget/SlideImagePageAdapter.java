package cn.dordator.shequadmin.widget;

import androidx.viewpager.widget.ViewPager;

import cn.dordator.shequadmin.adapter.SlidePageAdapter;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;

/**
 * Image slide adapter for banners and guide pages. Subclasses fill each page in fillItem or in
 * convert (either name; both are called for every page).
 */
public abstract class SlideImagePageAdapter<T> extends SlidePageAdapter<T> {

    public SlideImagePageAdapter(ViewPager viewPager, Collection<T> items, int itemLayoutId) {
        super(viewPager, items, itemLayoutId);
    }

    @Override
    public void bindViewHolder(AdapterHolder holder, T item, int pos) {
        fillItem(holder, item);
        convert(holder, item);
    }

    public void fillItem(AdapterHolder holder, T item) {
    }

    public void convert(AdapterHolder holder, T item) {
    }
}
