package cn.dordator.shequadmin.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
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
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.widget.BadgeView;
import cn.dordator.shequadmin.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Variant where every tab gets a BadgeView whose count is read from the page arguments under
 * MSG_NUM_KEY.
 */
public class ViewPageFragmentAdapterNew extends
        FragmentStatePagerAdapter {
    public final ArrayList<ViewPageInfo> infos = new ArrayList<ViewPageInfo>();

    public PagerSlidingTabStrip tabStrip;
    public final ViewPager viewPager;
    public OnCurrentFragmentChanged listener;
    // 记录当前的Fragment
    public Fragment currentFragment;
    // Fragment集合
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    // 传递消息
    public static final String MSG_NUM_KEY = "MSGNUM";

    public ArrayList<BadgeView> badges = new ArrayList<>();
    public final Context context;

    public Fragment getCurrentFragment() {
        return currentFragment;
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

    public ViewPageFragmentAdapterNew(FragmentManager fm,
                                      PagerSlidingTabStrip tabStrip, ViewPager pager) {
        super(fm);
        context = pager.getContext();
        this.tabStrip = tabStrip;
        viewPager = pager;
        viewPager.setAdapter(this);
        this.tabStrip.setViewPager(viewPager);
    }

    /**
     * An out-of-range index is clamped: -1 removes the first tab, and an index of size or more
     * removes the last. An empty adapter does nothing. badges is not changed here.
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
     * Also drops the fragments list. No notifyDataSetChanged is called here, so the pager keeps
     * its old count until a later add or notify.
     */
    public void clearTabs() {
        if (infos.isEmpty())
            return;
        tabStrip.removeAllTabs();
        fragments.clear();
        infos.clear();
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
     * The listener fires only when the primary fragment object changes.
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
     * A new fragment is made from the class name and arguments on each call and appended to
     * fragments.
     */
    @Override
    public Fragment getItem(int position) {
        ViewPageInfo info = infos.get(position);
        Fragment fragment = Fragment.instantiate(context,
                info.fragmentClass.getName(), info.arguments);
        fragments.add(fragment);
        return fragment;
    }

    /**
     * A null info is ignored. One badge is added to badges per tab, so the badge index equals the
     * tab index as long as no tab is removed.
     */
    private void addTab(ViewPageInfo info, boolean needNotify) {
        if (info == null)
            return;
        View tabItemView = LayoutInflater.from(context).inflate(
                R.layout.base_viewpage_fragment_tab_item, null, false);
        TextView titleView = (TextView) tabItemView.findViewById(R.id.tab_title);
        BadgeView badgeView = new BadgeView(context, titleView);
        badgeView.setBadgePosition(2);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        badgeView.setGravity(Gravity.CENTER);
        badges.add(badgeView);
        // 根据参数中的消息数显示或隐藏BadgeView
        if (info.arguments != null) {
            // A missing key or a value of 0 or less hides the badge. 5 shows "5", and 150 shows
            // "99+". With null arguments neither show nor hide is called.
            int value = info.arguments.getInt(MSG_NUM_KEY, 0);
            if (value > 0) {
                if (value > 99) {
                    badgeView.setText("99+");
                } else {
                    badgeView.setText(value + "");
                }
                badgeView.show();
            } else {
                badgeView.hide();
            }
        }
        titleView.setText(info.title);
        tabStrip.addTab(tabItemView);
        infos.add(info);
        // Passing false lets several tabs be added before a single notify.
        if (needNotify) {
            notifyDataSetChanged();
        }

    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public BaseFragment baseFragment;

    /**
     * 设置tab上的消息红点是否显示
     *
     * @param position 哪个tab
     * @param visible  是否有红点
     */
    public void setBadgeVisibility(int position, int visible) {
        BadgeView badgeView = badges.get(position);
        badgeView.setVisibility(visible);
    }

    /**
     * Same as addPageTab with needNotify set to true.
     */
    @Deprecated
    public void addPage(String title, String identifier,
                        Class<?> fragmentClass, Bundle args) {
        addTab(new ViewPageInfo(title, identifier, fragmentClass, args), true);
    }

    public void addPageTab(String title, String identifier, Class<?> fragmentClass, Bundle args, boolean needNotify) {
        addTab(new ViewPageInfo(title, identifier, fragmentClass, args), needNotify);
    }

    /**
     * POSITION_NONE forces every page to be recreated on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Notifies after each tab.
     */
    public void addTabs(ArrayList<ViewPageInfo> infos) {
        for (ViewPageInfo info : infos) {
            addTab(info, true);
        }
    }

}
