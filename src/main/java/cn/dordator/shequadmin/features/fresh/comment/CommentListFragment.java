/*
 * Shows one product's comments as a paged list filtered by a comment status, and publishes the
 * list header over EventBus. initData reads the product id and status from the fragment arguments
 * before the base initialisation runs. loadPage puts the id into the request path and passes the
 * raw response to the base class. parseEntity fills a CommentList from that response and keeps its
 * head, which onRefreshStateChanged then posts after each successful refresh.
 */
package cn.dordator.shequadmin.features.fresh.comment;

import android.os.Bundle;
import android.view.View;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.comment.CommentHead;
import cn.dordator.shequadmin.bean.comment.CommentList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.features.fresh.comment.surpport.CommentListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseScrollableRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.simple.eventbus.EventBus;

/**
 * 评论管理列表
 */

public class CommentListFragment extends LsBaseScrollableRecyclerViewFragment<CommentList.Comment> {

    /**
     * Read from the "id" argument; Bundle.getInt gives 0 when the key is absent. It becomes the %s
     * of the request path.
     */
    public int productId;
    /**
     * Sent as the "status" query parameter. The value "no_read" also triggers the unread-count
     * event after a refresh.
     */
    public String status;//评论状态
    public CommentList commentList;
    /**
     * Replaced on every parse whose result is non-null; a null parse keeps the previous head.
     */
    public CommentHead commentHead;

    @Override
    public LsBaseRecyclerViewAdapter<CommentList.Comment> createAdapter() {
        // The adapter starts empty and is filled by the base class as pages arrive.
        return new CommentListAdapter(recyclerView.getRecyclerView(), new ArrayList<CommentList.Comment>());
    }

    @Override
    public void onEntityClick(View view, CommentList.Comment objBean, int position) {
        //点击事件无响应
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        productId = bundle.getInt("id");
        // Both fields are set before super.initData() so they exist before any page is requested.
        status = bundle.getString("type");
        super.initData();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        errorLayout.setNoDataContent("暂无相关评价");
    }

    @Override
    public void loadPage(int page) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("status", status);
        // The trailing String.valueOf(productId) replaces the %s in the path.
        requestGet("sxg/manage/comment/product/%s", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // The fragment's error handling runs before the callback's own.
                CommentListFragment.this.onLoadError();
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                CommentListFragment.this.onRawDataReceived(t);
                super.onSuccess(t);
            }
        }, String.valueOf(productId));
    }

    @Override
    public void onRefreshStateChanged(boolean suc) {
        if (suc) {
            // An empty successful result hides the error image, leaving only the no-data text set
            // in onViewCreated.
            if (adapter.getItemCount() == 0) {
                errorLayout.setErrorImgVisible(false);
            }
            EventBus.getDefault().post(commentHead, "refresh_comment_header");
            if (status.equals("no_read")) {
                // Posts the head's unread count negated. For example, 5 unread comments are posted
                // as -5 under this topic.
                EventBus.getDefault().post(-commentHead.getNoReadCount(), "cn.dordator.sehquadmin.commentnew.num");
            }
        } else if (currentPage == 0) {
            EventBus.getDefault().post(new CommentHead(), "load_comment_error");
        }
        super.onRefreshStateChanged(suc);
    }

    @Override
    public ListEntityImpl<CommentList.Comment> parseEntity(String response) throws HttpResponseResultException {
        commentList = Parser.fillFromString(new CommentList(), response);
        if (commentList != null)
            commentHead = commentList.getHead();
        return commentList;
    }

    @Override
    public View getRecyclerView() {
        return recyclerView.getRecyclerView();
    }

    /**
     * Does nothing until the list view exists. Otherwise it scrolls to the top and reloads from
     * page 1.
     */
    public void refresh() {
        if (recyclerView != null && recyclerView.getRecyclerView() != null) {
            recyclerView.getRecyclerView().scrollToPosition(0);
            loadPage(1);
        }
    }
}
