package cn.dordator.shequadmin.features.cloud.news;

import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.message.MessageHomeNew;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.maintab.CloudMainTab;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudNewsHomeNewFragment extends BaseFragment {

    @BindView(id = R.id.psv_container)
    public PullToRefreshScrollView mPsvContainer;

    @BindView(id = R.id.tv_sys_num)
    public TextView mTvSysNum;//系统通知数字
    @BindView(click = true, id = R.id.cl_sys_msg)
    public ConstraintLayout mClSysMsg;

    @BindView(click = true, id = R.id.cl_chat_msg)
    public ConstraintLayout mClChatMsg;//私信布局
    @BindView(id = R.id.tv_chat_num)
    public TextView mTvChatNum;//私信数字
    @BindView(click = true, id = R.id.cl_chat_online)
    public ConstraintLayout mClOnlineMsg;

    @BindView(click = true, id = R.id.cl_comment_msg)
    public ConstraintLayout mClCommentMsg;//评论布局
    @BindView(id = R.id.tv_comment_count)
    public TextView mTvCommentCount;//评论数字

    @BindView(id = R.id.tv_online_num)
    public TextView mTvOnlineNum;
    public String chatUrl = "";
    public String onlineUrl = "";

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getTitleBuilder().setTitle("消息");
        mPsvContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadCounts();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == mClSysMsg.getId()) {//系统通知
            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDMYMESSAGE);
        } else if (id == mClChatMsg.getId()) {//私信
            LinkUtils.openUrl(activity, chatUrl);
        } else if (id == mClOnlineMsg.getId()) {//在线
            LinkUtils.openUrl(activity, onlineUrl);
        } else if (id == mClCommentMsg.getId()) {//评价
            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUD_SHOP_COMMENT);
        }
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCounts();
    }

    /**
     * 加载消息总数
     */
    private void loadCounts() {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        requestGet("msg_v1", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                mPsvContainer.onRefreshComplete();
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    MessageHomeNew messageHomeNew = Parser.fillFromString(new MessageHomeNew(), t);
                    mTvSysNum.setVisibility(messageHomeNew.isHasUnreadAppNotice() ? View.VISIBLE : View.GONE);
                    mClChatMsg.setVisibility(messageHomeNew.isHasUnreadChatMsg() ? View.VISIBLE : View.GONE);
                    mClOnlineMsg.setVisibility(messageHomeNew.isHasUnreadOnline() ? View.VISIBLE : View.GONE);
                    mClCommentMsg.setVisibility(messageHomeNew.isHasUnreadComment() ? View.VISIBLE : View.GONE);
                    updateBadge(mTvChatNum, messageHomeNew.getUnreadChatMsg());
                    updateBadge(mTvOnlineNum, messageHomeNew.getUnreadOnline());
                    chatUrl = messageHomeNew.getChatListH5();
                    onlineUrl = messageHomeNew.getUnreadOnlineH5();
                    if (activity instanceof CloudMainActivity) {
                        ((CloudMainActivity) activity).setTabRedVisibility(CloudMainTab.CLOUD_NEWS.getIndex(), (messageHomeNew.isHasUnreadAppNotice() && (messageHomeNew.getUnreadChatMsg() + messageHomeNew.getUnreadOnline() <= 0) || messageHomeNew.getUnreadComment() > 0) ? View.VISIBLE : View.GONE);
                        ((CloudMainActivity) activity).setTabMessageText(CloudMainTab.CLOUD_NEWS.getIndex(), messageHomeNew.getUnreadChatMsg() + messageHomeNew.getUnreadOnline() > 0 ? ((messageHomeNew.getUnreadChatMsg() + messageHomeNew.getUnreadOnline()) > 99 ? "99+" : (messageHomeNew.getUnreadChatMsg() + messageHomeNew.getUnreadOnline()) + "") : "");
                    }
                    if (messageHomeNew.getUnreadComment() > 0) {
                        mTvCommentCount.setVisibility(View.VISIBLE);
                        mTvCommentCount.setText(Html.fromHtml(String.format("有 <font color='#ED752E'>%d</font> 条新评价", messageHomeNew.getUnreadComment())));
                    } else {
                        mTvCommentCount.setVisibility(View.GONE);
                    }
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateBadge(TextView mTvChatNum, int count) {
        mTvChatNum.setText(count > 99 ? "99+" : count + "");
        if (count > 9) {
            mTvChatNum.setPadding(DensityUtils.dip2px(activity, 6.0F), 0, DensityUtils.dip2px(activity, 6.0F), 0);
        } else {
            mTvChatNum.setMinHeight(DensityUtils.dip2px(activity, 20.0F));
            mTvChatNum.setMinWidth(DensityUtils.dip2px(activity, 20.0F));
            mTvChatNum.setMinimumHeight(DensityUtils.dip2px(activity, 20.0F));
            mTvChatNum.setMinimumWidth(DensityUtils.dip2px(activity, 20.0F));
            mTvChatNum.setPadding(0, 0, 0, 0);
        }
        mTvChatNum.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscriber(tag = "EVENT_REFRESH_MSG")
    private void refreshMsg(EventBusCommonBean eventBusCommonBean) {
        loadCounts();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_news_home_new;
    }
}
