/*
 * Drives a ViewPager whose pages are fragments built on demand from a list of ViewPageInfo
 * entries, and keeps a PagerSlidingTabStrip's tab views in step with that list. The constructor
 * binds itself as the pager's adapter and hands the pager to the strip, so tabs can be added only
 * after construction. Each add or remove changes infos and the strip at the same index and then
 * notifies. Because getItemPosition returns POSITION_NONE, each notify makes the pager drop and
 * rebuild its pages. setPrimaryItem tracks the visible fragment and reports changes to an optional
 * listener.
 */
package cn.dordator.shequadmin.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.BadgeView;
import cn.dordator.shequadmin.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

public class ViewPageFragmentAdapter extends FragmentStatePagerAdapter {
    public static final String MSG_NUM_KEY = "MSGNUM";

    /**
     * One entry per tab; its size is getCount, and an entry's index must match its tab's index in
     * the strip.
     */
    public final ArrayList<ViewPageInfo> infos = new ArrayList<ViewPageInfo>();

    public PagerSlidingTabStrip tabStrip;
    public final ViewPager viewPager;
    public OnCurrentFragmentChanged listener;
    // 记录当前的Fragment
    public Fragment currentFragment;
    // Fragment集合
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public ArrayList<BadgeView> getBadges() {
        return badges;
    }

    /**
     * Holds only the BadgeViews made by addTabWithBadge, in the order those tabs were added; tabs
     * from addTab add none, so a badge's index here can differ from its tab index.
     */
    public ArrayList<BadgeView> badges = new ArrayList<BadgeView>();
    public final Context context;

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    public interface OnCurrentFragmentChanged {
        public void onFragmentChanged(Fragment fragment);
    }

    public ArrayList<Fragment> getFragmentList() {
        return fragments;
    }

    public void removeFirstTab() {
        removeTab(0);
    }

    public ViewPageFragmentAdapter(FragmentManager fm,
                                   PagerSlidingTabStrip tabStrip, ViewPager pager) {
        super(fm);
        // The pager's context is used later to inflate tab views and to instantiate fragments, so
        // pager must not be null.
        context = pager.getContext();
        this.tabStrip = tabStrip;
        viewPager = pager;
        viewPager.setAdapter(this);
        this.tabStrip.setViewPager(viewPager);
    }

    /**
     * Out-of-range indices are clamped, not rejected: with three tabs, removeTab(-2) removes tab 0
     * and removeTab(7) removes tab 2. An empty list is a no-op.
     */
    public void removeTab(int idx) {
        if (infos.isEmpty())
            return;
        if (idx < 0)
            idx = 0;
        if (idx >= infos.size())
            idx = infos.size() - 1;
        infos.remove(idx);
        tabStrip.removeTab(idx, 1);
        notifyDataSetChanged();
    }

    /**
     * Clears the strip and infos, then notifies, which destroys the pages and so empties fragments.
     */
    public void clearTabs() {
        if (infos.isEmpty())
            return;
        tabStrip.removeAllTabs();
        infos.clear();
        notifyDataSetChanged();
    }

    /**
     * Only an index at or past the end is ignored; a negative index throws from infos.get. The
     * title is stored in infos so that getPageTitle agrees, and it is also written straight into
     * the existing tab view's tab_title TextView.
     */
    public void setTabTitle(int index, String title) {
        if (index >= infos.size()) {
            return;
        }
        infos.get(index).title = title;
        View view = tabStrip.getTab(index);
        TextView tV = (TextView) view.findViewById(R.id.tab_title);
        tV.setText(title);
    }

    public void setOnCurrentFragmentChangedListener(
            OnCurrentFragmentChanged listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return infos.get(position).title;
    }

    /**
     * The pager calls this for the page it shows. The listener fires only when the fragment object
     * differs from the last one, so repeated calls for the same page do not notify again.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (currentFragment != fragment) {
            currentFragment = fragment;
            if (listener != null) {
                // 回调
                listener.onFragmentChanged(fragment);
            }
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    /**
     * Builds a new fragment from the class name and arguments on each call. Every call appends to
     * fragments, and destroyItem removes it again.
     */
    @Override
    public Fragment getItem(int position) {
        ViewPageInfo info = infos.get(position);
        // instantiate builds the fragment by reflection from the class name, so each fragment
        // class needs a public no-argument constructor.
        Fragment fragment = Fragment.instantiate(context,
                info.fragmentClass.getName(), info.arguments);
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Fragment equality is identity, so this removes exactly the instance that getItem added.
        fragments.remove(object);
        super.destroyItem(container, position, object);
    }

    /**
     * Uses the layout's own tab_mes BadgeView, hidden and not stored in badges. Unlike
     * addTabWithBadge it always notifies, so addTabs with n entries triggers n rebuilds.
     */
    private void addTab(ViewPageInfo info) {

        if (info == null)
            return;
        View tabItemView = LayoutInflater.from(context).inflate(
                R.layout.base_viewpage_fragment_tab_item, null, false);
        TextView titleView = (TextView) tabItemView.findViewById(R.id.tab_title);
        BadgeView badgeView = (BadgeView) tabItemView.findViewById(R.id.tab_mes);
        badgeView.hide();
        titleView.setText(info.title);
        tabStrip.addTab(tabItemView);
        infos.add(info);
        notifyDataSetChanged();

    }

    /**
     * Builds a BadgeView anchored on the title view, 8dp square, hidden until shown. With
     * needNotify false, the caller must call notifyDataSetChanged after the batch, because
     * ViewPager throws if getCount changes without a notify.
     */
    private void addTabWithBadge(ViewPageInfo info, boolean needNotify) {
        if (info == null)
            return;
        View tabItemView = LayoutInflater.from(context).inflate(R.layout.base_viewpage_fragment_tab_item_new, null, false);
        TextView titleView = (TextView) tabItemView.findViewById(R.id.tab_title);
        BadgeView badgeView = new BadgeView(context, titleView);
        badgeView.setH(DensityUtils.dip2px(context, 8));
        badgeView.setW(DensityUtils.dip2px(context, 8));
        badgeView.setBadgePosition(2);
        badgeView.setBackgroundResource(R.drawable.red_point);
        badgeView.setGravity(Gravity.CENTER);
        badges.add(badgeView);
        // 默认隐藏BadgeView，有消息时使用badgeView.show()显示
        badgeView.hide();
        titleView.setText(info.title);
        tabStrip.addTab(tabItemView);
        infos.add(info);
        if (needNotify) {
            notifyDataSetChanged();
        }
    }

    public void addBadgePage(String title, String identifier,
                             Class<?> fragmentClass, Bundle args, boolean needNotify) {
        addTabWithBadge(new ViewPageInfo(title, identifier, fragmentClass, args), needNotify);
    }

    public void addTabs(ArrayList<ViewPageInfo> infos) {
        for (ViewPageInfo info : infos) {
            addTab(info);
        }

    }

    public void addPage(String title, String identifier,
                        Class<?> fragmentClass, Bundle args) {
        addTab(new ViewPageInfo(title, identifier, fragmentClass, args));
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes each notifyDataSetChanged destroy and recreate all
        // live fragments, so after removeTab or clearTabs no stale fragment stays at an old
        // position.
        return POSITION_NONE;
    }
}
