/*
 * Base fragment showing a ViewPager driven by a SegmentView taken from the title builder of the
 * host LsSimpleBackActivity. onViewCreated styles the segments and builds a
 * TwoTitleViewPagerAdapter that installs itself on the pager. It then lets the subclass set up the
 * title and add pages in onAdapterCreated, and selects segment 0. Segment taps reach
 * onSegmentSelected, which asks every tracked page implementing LsBaseTwoTitleViewPageListener to
 * dismiss its popup before switching pages, and swiping to a page clicks the matching segment. The
 * adapter keeps page descriptions in pageInfos and tracks the fragments it creates in a list.
 */
package cn.dordator.shequadmin.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageInfo;
import cn.dordator.shequadmin.ui.base.support.LsBaseTwoTitleViewPageListener;
import cn.dordator.shequadmin.widget.HackyViewPager;
import cn.dordator.shequadmin.widget.LsCommonTitleBuilder;
import cn.dordator.shequadmin.widget.SegmentView;

import java.util.ArrayList;

public abstract class LsBaseTwoTitleViewPageFragment extends BaseFragment implements SegmentView.onSegmentViewClickListener {

    /**
     * Argument key under which createArguments stores the page type.
     */
    public static String typeKey = "TYPE";
    public static String flagKey = "ISDAODIAN";
    public HackyViewPager viewPager;
    public TwoTitleViewPagerAdapter pagerAdapter;
    public SegmentView segmentView;


    /**
     * Returns a new Bundle holding type under typeKey, suitable as the args of addPage.
     */
    public Bundle createArguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, type);
        return bundle;
    }

    @Override
    public void onViewCreated(View view) {
        // super.onViewCreated runs first here, before any view is bound.
        super.onViewCreated(view);
        viewPager = (HackyViewPager) bindView(R.id.hvp_fragment, false);
        // The cast requires the host activity to be an LsSimpleBackActivity.
        segmentView = ((LsSimpleBackActivity) activity).getTitleBuilder().getSegmentView();
        segmentView.setSegmentBackgrounds(R.drawable.seg_green_left, R.drawable.seg_green_right, 0);
        segmentView.setSegmentViewTextColor(R.drawable.seg_green_text_color_selector);
        pagerAdapter = new TwoTitleViewPagerAdapter(this.getChildFragmentManager(), this.activity, viewPager, this.segmentView);
        configureTitle(getTitleBuilder());
        // Pages are added in onAdapterCreated before segment 0 is clicked, so they are in place
        // when the first selection happens.
        this.onAdapterCreated(pagerAdapter);
        segmentView.performSegmentClick(0);
    }

    public abstract void onAdapterCreated(TwoTitleViewPagerAdapter adapter);

    public abstract void configureTitle(LsCommonTitleBuilder builder);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_two_title_viewpage_content;
    }

    @Override
    public void onSegmentSelected(View view, int index) {


        // 切换前通知各页面关闭其弹出的选择窗口
        for (Fragment item : this.pagerAdapter.getFragments()) {
            if (item instanceof LsBaseTwoTitleViewPageListener) {
                LsBaseTwoTitleViewPageListener listener = (LsBaseTwoTitleViewPageListener) item;
                listener.dismissSelectW();
            }
        }


        // The segment index is used directly as the pager position.
        this.viewPager.setCurrentItem(index);
    }

    /**
     * 选中某个项目
     */
    public void selectSegment(int index) {
        this.segmentView.performSegmentClick(index);
    }


    /**
     * Pager adapter whose pages are built from ViewPageInfo entries. The constructor registers it
     * as the pager's adapter and page-change listener, so creating it is enough to wire up the
     * pager.
     */
    public class TwoTitleViewPagerAdapter extends FragmentStatePagerAdapter {
        public final Context context;
        public final ViewPager viewPager;
        public ArrayList<Fragment> fragments = new ArrayList<>();
        public SegmentView segmentView;

        public TwoTitleViewPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager, SegmentView segmentView) {
            super(fm);
            this.context = context;
            this.viewPager = viewPager;
            this.segmentView = segmentView;
            this.viewPager.setAdapter(this);
            this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int position) {
                }

                @Override
                public void onPageScrolled(int position, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the segment selection in step with swipes.
                    segmentView.performSegmentClick(position);
                }
            });
        }

        public final ArrayList<ViewPageInfo> pageInfos = new ArrayList<>();

        public void addPage(String id, String title, Class<?> clss, Bundle args) {
            ViewPageInfo info = new ViewPageInfo(id, title, clss, args);
            addPageInfo(info);

        }

        /**
         * Null entries are skipped. Each accepted entry triggers notifyDataSetChanged, so addPages
         * notifies once per page.
         */
        private void addPageInfo(ViewPageInfo info) {
            if (info == null) {
                return;
            }
            this.pageInfos.add(info);
            notifyDataSetChanged();

        }


        public void addPages(ArrayList<ViewPageInfo> infos) {
            for (ViewPageInfo info : infos) {
                addPageInfo(info);
            }
        }

        /**
         * getFragments and getFragmentList return the same live list.
         */
        public ArrayList<Fragment> getFragments() {
            return fragments;
        }

        public ArrayList<Fragment> getFragmentList() {
            return fragments;
        }

        public void removeFirstPage() {
            removePage(0);
        }

        /**
         * index is clamped into range: with three pages, 5 removes page 2 and -1 removes page 0.
         * An empty list returns immediately.
         */
        public void removePage(int index) {
            if (this.pageInfos.isEmpty()) {
                return;
            }

            index = index < 0 ? 0 : index;
            index = index >= this.pageInfos.size() ? (this.pageInfos.size() - 1) : index;
            this.pageInfos.remove(index);
            notifyDataSetChanged();
        }

        public void clearPages() {
            if (this.pageInfos.isEmpty()) {
                return;
            }

            this.pageInfos.clear();
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return this.pageInfos.size();
        }

        /**
         * 移除Page使要强制加载Page（否则ViewPager会使用缓存中的数据）
         *
         * @see #notifyDataSetChanged()
         */
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object makes each notifyDataSetChanged rebuild all
            // pages through getItem, not only the removed one.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.pageInfos.get(position).title;
        }

        /**
         * Fragment the pager last reported as primary through setPrimaryItem; null until then.
         */
        public Fragment currentFragment;

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            if (this.currentFragment != fragment) {
                this.currentFragment = fragment;
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is instantiated from the page's class name and arguments each time
            // the pager asks.
            ViewPageInfo info = this.pageInfos.get(position);

            Fragment fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.arguments);
            // Every fragment created here is appended to fragments. destroyItem removes it again,
            // and onSegmentSelected walks all of them.
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(object);
            super.destroyItem(container, position, object);
        }
    }

}
