/*
 * Hosts the member management and visitor management pages in a ViewPager, switched by a two-item
 * segment control in the title bar. onViewCreated styles the segment view, builds the pager
 * adapter around the pager and segment view, and sets the segment labels. It then adds the two
 * pages and finally clicks segment 0 to show the first page. Segment taps come back through
 * onSegmentSelected, which moves the pager.
 */
package cn.dordator.shequadmin.features.cloud.personManage;

import android.os.Bundle;
import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.comment.support.CommentViewPagerAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.HackyViewPager;
import cn.dordator.shequadmin.widget.SegmentView;

public class MemberContentFragment extends BaseFragment implements SegmentView.onSegmentViewClickListener{

    // 承载会员、访客页面的ViewPager
    private HackyViewPager viewPager;
    private CommentViewPagerAdapter pagerAdapter;
    /**
     * Set by setupPages to the adapter that received the pages.
     */
    private CommentViewPagerAdapter currentAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment_content;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        viewPager = (HackyViewPager) bindView(R.id.hvp_fragment, false);

        SegmentView segmentView = ((LsSimpleBackActivity) activity).getTitleBuilder().getSegmentView();
        segmentView.setSegmentBackgrounds(R.drawable.seg_green_left, R.drawable.seg_green_right, 0);
        segmentView.setSegmentViewTextColor(R.drawable.seg_green_text_color_selector);

        // 初始化分页Adapter
        pagerAdapter = new CommentViewPagerAdapter(getChildFragmentManager(), activity, viewPager, segmentView);

        // These labels must match, in order, the ones used in setupPages, because a segment index
        // is used directly as the page position.
        final String[] labels = new String[]{"会员管理", "访客管理"};
        getTitleBuilder().setSegmentItems(labels, this);

        setupPages(pagerAdapter);

        // Runs after both pages are added, so position 0 exists when the first segment is
        // selected.
        segmentView.performSegmentClick(0);
    }

    private void setupPages(CommentViewPagerAdapter pagerAdapter) {
        currentAdapter = pagerAdapter;
        final String[] labels = new String[]{"会员管理", "访客管理"};

        pagerAdapter.addPage(labels[0], "member", MemberManagerFragment.class, createArgs());
        pagerAdapter.addPage(labels[1], "guest", GuestManagerFragment.class, createArgs());
    }

    private Bundle createArgs() {
        // Each page gets its own empty Bundle, so neither fragment receives arguments from here.
        return new Bundle();
    }

    @Override
    public void onSegmentSelected(View v, int index) {
        currentAdapter.getFragments();
        // Index 0 shows the MemberManagerFragment page and index 1 the GuestManagerFragment page,
        // following the order in which setupPages added them.
        viewPager.setCurrentItem(index);
    }
}
