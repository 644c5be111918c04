/*
 * Shows the shop's comment list under a header with the overall rating, the grade and the comment
 * count. loadPage requests sxg/manage/comment/index for the given page. The base class passes the
 * reply to parseEntity, which keeps the parsed CommentSimpleList in commentList, and
 * onAfterDataRendered then fills the header from that object. The header is inflated once in
 * onManagerCreated and attached to each new adapter manager. Tapping a row opens the
 * FRESHCOMMENTLIST page with that item's id.
 */
package cn.dordator.shequadmin.features.fresh.home;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.comment.CommentSimpleList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.features.fresh.comment.surpport.CommentSimpleListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SimpleRatingBar;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

public class FreshCommentHomeFragment extends LsBaseListRecyclerViewFragment<CommentSimpleList.CommentSimple> {
    public TextView countText;
    public TextView gradeText;
    public View headerView;
    public SimpleRatingBar ratingBar;
    /**
     * Set by parseEntity and read by onAfterDataRendered, so the header reflects the most recent
     * parsed reply; it is null until the first successful parse.
     */
    public CommentSimpleList commentList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment_home;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getTitleBuilder().setTitle("评价");
    }

    @Override
    public LsBaseRecyclerViewAdapter<CommentSimpleList.CommentSimple> createAdapter() {
        return new CommentSimpleListAdapter(this.recyclerView.getRecyclerView(), new ArrayList());
    }

    @Override
    public void loadPage(int pageNo) {
        Map<String, Object> params = new HashMap();
        // The page number is sent to the server under the key page.
        params.put("page", Integer.valueOf(pageNo));
        FreshCommentHomeFragment.this.requestGet("sxg/manage/comment/index", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Hands the failure to the base class so it can show its error state.
                FreshCommentHomeFragment.this.onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                // onRawDataReceived leads to parseEntity, so commentList is refreshed before the
                // header is rendered.
                FreshCommentHomeFragment.this.onRawDataReceived(t);
                super.onSuccess(t);
            }
        });
    }

    @Override
    public ListEntityImpl<CommentSimpleList.CommentSimple> parseEntity(String resultStr) throws HttpResponseResultException {
        CommentSimpleList commentSimpleList = Parser.fillFromString(new CommentSimpleList(), resultStr);
        this.commentList = commentSimpleList;
        return commentSimpleList;
    }

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager mAdapterManager) {
        // headerView outlives manager recreation. The rating bar and both texts are looked up
        // again each time, but they come from the same inflated header.
        if (this.headerView == null) {
            this.headerView = View.inflate(this.activity, R.layout.v_comment_home_head, null);
        }
        this.ratingBar = (SimpleRatingBar) this.headerView.findViewById(R.id.sr_rating_bar);
        this.gradeText = (TextView) this.headerView.findViewById(R.id.tv_comment_grade);
        this.countText = (TextView) this.headerView.findViewById(R.id.tv_comment_number);
        mAdapterManager.addHeaderView(this.headerView);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();
        // Relies on parseEntity having run first; commentList is null before the first successful
        // load.
        this.ratingBar.setRating((float) this.commentList.getGrade());
        // The grade goes through Utils.roundDouble with 1 before the 分 suffix is added, and the
        // count gets the 人评 suffix.
        this.gradeText.setText(Utils.roundDouble(this.commentList.getGrade(), 1) + "分");
        this.countText.setText(this.commentList.getCommentCount() + "人评");
    }

    @Override
    public void onRefreshStateChanged(boolean requestError) {
        // The header hides while the error layout shows and reappears otherwise.
        if (this.errorLayout.getVisibility() == View.VISIBLE) {
            this.headerView.setVisibility(View.GONE);
        } else {
            this.headerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEntityClick(View view, CommentSimpleList.CommentSimple commentSimple, int pos) {
        Map<String, Object> params = new HashMap();
        // Only the comment's id is passed to the comment list page.
        params.put("id", Integer.valueOf(commentSimple.getId()));
        LsSimpleBackActivity.startPage(this.activity, params, SimpleBackPage.FRESHCOMMENTLIST);
    }
}
