/*
 * Hosts two comment-list pages in a pager that is switched by a segmented control in the title
 * bar. onViewCreated binds the pager, styles the activity's segment view, creates an adapter
 * linking the pager and the segment view, registers this fragment for segment clicks, adds both
 * pages and then clicks the first segment. The cast in onViewCreated requires the host activity to
 * be an LsSimpleBackActivity.
 */
package cn.dordator.shequadmin.features.cloud.comment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.comment.support.CommentViewPagerAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.HackyViewPager;
import cn.dordator.shequadmin.widget.SegmentView;

public class CommentContentFragment extends BaseFragment implements SegmentView.onSegmentViewClickListener {

    public HackyViewPager viewPager;
    public CommentViewPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment_content;
    }

    /**
     * Both pages use CloudCommentListFragment and differ only in their bundle: 0 is order reviews
     * and 1 is customer messages, in the same order as the segment titles.
     */
    private void addPages(CommentViewPagerAdapter pagerAdapter) {
        String[] type = new String[]{"订单评价", "客户留言"};
        pagerAdapter.addPage(type[0], "订单评价", CloudCommentListFragment.class, createBundle(0));
        pagerAdapter.addPage(type[1], "客户留言", CloudCommentListFragment.class, createBundle(1));
    }

    /**
     * The same number is written under both "TYPE" and "CURSHOPID".
     */
    private Bundle createBundle(int id) {
        Bundle b = new Bundle();
        b.putInt("TYPE", id);
        b.putInt("CURSHOPID", id);
        return b;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        viewPager = (HackyViewPager) bindView(R.id.hvp_fragment, false);
        SegmentView segmentView = ((LsSimpleBackActivity) this.activity)
                .getTitleBuilder().getSegmentView();
        segmentView
                .setSegmentBackgrounds(R.drawable.seg_green_left, R.drawable.seg_green_right,
                        0);
        segmentView
                .setSegmentViewTextColor(R.drawable.seg_green_text_color_selector);
        pagerAdapter = new CommentViewPagerAdapter(getChildFragmentManager(),
                this.activity, viewPager, segmentView);
        String[] titleNames = new String[]{"订单评价", "客户留言"};
        this.getTitleBuilder().setSegmentItems(titleNames, this);
        addPages(pagerAdapter);
        // Runs only after both pages exist, so that the first segment has a page to show.
        segmentView.performSegmentClick(0);
    }

    @Override
    public void onSegmentSelected(View view, int index) {
        // Calls dismissSelectW on every page that is a CloudCommentListFragment before the pager
        // moves to the tapped index, so nothing opened on the old page is left showing.
        for (Fragment f : pagerAdapter.getFragments()) {
            if (f instanceof CloudCommentListFragment) {
                CloudCommentListFragment cf = (CloudCommentListFragment) f;
                cf.dismissSelectW();
            }
        }
        viewPager.setCurrentItem(index);
    }

}
