/*
 * Supplies a ViewPager with fragments built from a list of ViewPageInfo entries and keeps it in
 * step with a SegmentView. The constructor installs this adapter on the pager, along with a
 * listener that clicks the matching segment whenever a page is selected. Callers add or remove
 * entries through addPage, addPages, removePage and clearPages, and each change calls
 * notifyDataSetChanged. Because getItemPosition always answers POSITION_NONE, the pager then
 * rebuilds its fragments through getItem. The fragments list and primaryFragment track which
 * instances currently exist and which one the pager shows.
 */
package cn.dordator.shequadmin.features.cloud.comment.support;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dordator.shequadmin.adapter.ViewPageInfo;
import cn.dordator.shequadmin.widget.SegmentView;

import java.util.ArrayList;

public  class CommentViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page descriptors in page order: entry i here is page i in the pager, and its size is what
     * getCount reports.
     */
    public final ArrayList<ViewPageInfo> pageInfos = new ArrayList<ViewPageInfo>();
    public ArrayList<Fragment> fragments=new ArrayList<Fragment>();
    public SegmentView segmentView;
    public final Context context;
    public final ViewPager viewPager;
    public Fragment primaryFragment;

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Returns the same live list as getFragments.
     */
    public ArrayList<Fragment> getAllFragments() {
        return fragments;
    }

    public CommentViewPagerAdapter(FragmentManager manager, Context context, ViewPager viewPager, SegmentView segmentView) {
        super(manager);
        this.context = context;
        this.viewPager = viewPager;
        this.segmentView = segmentView;
        viewPager.setAdapter(this);
        // The selected page index is passed straight to the segment view, so segments must be in
        // the same order as pageInfos.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CommentViewPagerAdapter.this.segmentView.performSegmentClick(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

        });
    }

    /**
     * Null entries are ignored, so addPages skips them without notifying the pager.
     */
    private void addPageInfo(ViewPageInfo info) {
        if (info == null)
            return;
        pageInfos.add(info);
        notifyDataSetChanged();
    }

    public void removeFirstPage() {
        removePage(0);
    }

    /**
     * The argument is a page index, not a ViewPageInfo id, and out-of-range values are clamped:
     * with three pages, -1 removes page 0 and 5 removes page 2; with no pages nothing happens.
     */
    public void removePage(int id) {
        if (pageInfos.isEmpty())
            return;
        if (id < 0)
            id = 0;
        if (id >= pageInfos.size()) {
            id = pageInfos.size() - 1;
        }
        pageInfos.remove(id);
        notifyDataSetChanged();
    }

    public void clearPages() {
        if (pageInfos.isEmpty())
            return;
        pageInfos.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageInfos.get(position).title;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers the fragment the pager is currently showing so getPrimaryFragment can hand it
        // out.
        Fragment fragment = (Fragment) object;
        if (primaryFragment != fragment) {
            primaryFragment = fragment;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        ViewPageInfo pageinfo = pageInfos.get(position);
        // A new fragment is created from the stored class name and argument Bundle each time the
        // pager asks for this position, so no instance is reused across rebuilds.
        Fragment fragment = Fragment.instantiate(context, pageinfo.fragmentClass.getName(), pageinfo.arguments);
        // Every instance created is appended in creation order, not by position; destroyItem
        // removes entries.
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Keeps the fragments list limited to instances the pager still holds.
        fragments.remove(object);
        super.destroyItem(container, position, object);
    }

    public void addPages(ArrayList<ViewPageInfo> pageInfos) {
        for (ViewPageInfo pageInfo : pageInfos) {
            addPageInfo(pageInfo);
        }
    }

    public void addPage(String id, String titleId, Class<?> clazz, Bundle arguments) {
        ViewPageInfo pageInfo = new ViewPageInfo(id, titleId, clazz, arguments);
        addPageInfo(pageInfo);
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }
    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone makes each notifyDataSetChanged destroy and recreate the
        // visible fragments, so an added or removed page never leaves a stale fragment at a
        // shifted position.
        return POSITION_NONE;
    }
}
