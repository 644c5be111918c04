/*
 * Loads and shows one member's details: avatar, name, gender, birthday, phone, community, 30-day
 * shop views, order count and charge, join date and source. initData reads the person type, id and
 * user id from the activity intent as strings. requestMemberDetail runs once when the view is
 * created and again on each pull-to-refresh. Its callback fills memberDetail and binds the views,
 * and onFinish always closes the loading dialog and the refresh indicator. Tapping the
 * consuming-record row opens the member's spending list page, keyed by the person's user id.
 */
package cn.dordator.shequadmin.features.cloud.personManage;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.personmanager.MemberDetail;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SimpleSpaceBetweenTwoStringTextView;
import cn.dordator.shequadmin.widget.roundedimageview.RoundedImageView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;

import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;

/**
 * 会员详情
 */
public class PersonDetailFragment extends BaseFragment {


    @BindView(id = R.id.sv_container)
    public PullToRefreshScrollView mSvContainer;

    @BindView(id = R.id.iv_avatar)
    public RoundedImageView mIvAvatar;
    @BindView(id = R.id.tv_name)
    public TextView mTvName;
    @BindView(id = R.id.tv_join_date)
    public TextView mTvJoinDate;
    @BindView(id = R.id.tv_gender)
    public SimpleSpaceBetweenTwoStringTextView mSTVGender;
    @BindView(id = R.id.tv_phone)
    public SimpleSpaceBetweenTwoStringTextView mSTVPhone;
    @BindView(id = R.id.tv_xq)
    public SimpleSpaceBetweenTwoStringTextView mSTVXq;
    @BindView(id = R.id.tv_month_shop)
    public SimpleSpaceBetweenTwoStringTextView mSTVMonthShop;
    @BindView(id = R.id.tv_month_order_count)
    public SimpleSpaceBetweenTwoStringTextView mSTVMonthOrderCount;
    @BindView(id = R.id.tv_month_order_price)
    public SimpleSpaceBetweenTwoStringTextView mSTVMonthOrderPrice;
    @BindView(id = R.id.tv_join_member_date)
    public SimpleSpaceBetweenTwoStringTextView mSTVJoinMemberDate;
    @BindView(id = R.id.tv_member_source)
    public SimpleSpaceBetweenTwoStringTextView mSTVMemberSource;
    @BindView(id = R.id.tv_birthday)
    public SimpleSpaceBetweenTwoStringTextView mSTVBirthday;

    /**
     * Intent keys the caller must use. The three person values are read as int extras.
     */
    public static final String extraShopId = "CURSHOPID";
    public static final String extraPersonType = "CURPERSONTYPE";
    public static final String extraPersonId = "CURPERSONID";
    public static final String extraPersonUserId = "CURPERSONUSERID";
    public String shopId;
    public String personType;
    public String personId;
    public String personUserId;
    public MemberDetail memberDetail;
    @BindView(click = true, id = R.id.tv_consuming_record)
    public SimpleSpaceBetweenTwoStringTextView mSTVConsumingRecord;

    @Override
    public void initData() {
        super.initData();
        // Each value is read as an int and turned into a string; a missing extra defaults to 0 and
        // becomes "0".
        personType = "" + getActivityIntent().getIntExtra(extraPersonType, 0);
        personId = "" + getActivityIntent().getIntExtra(extraPersonId, 0);
        personUserId = "" + getActivityIntent().getIntExtra(extraPersonUserId, 0);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // A pull gesture repeats the same request; onRefreshComplete in onFinish stops the
        // indicator whether the request fails or succeeds.
        mSvContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                requestMemberDetail();
            }
        });
        requestMemberDetail();
    }
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == mSTVConsumingRecord.getId()) {
            HashMap<String, Object> params = newParams();
            // The spending list is keyed by the person's user id, not by the member id used for
            // the detail request.
            params.put("MEMBERID", personUserId);
            LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDMEMBERCOASTLIST);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_member_detail;
    }

    private void requestMemberDetail() {
        // This dialog is dismissed only in the onFinish() callback below.
        showDialog("数据加载中...");
        HashMap<String, Object> params = new HashMap<>();
        // The query sends the logged-in shop id and person type; personId fills the "%s" in
        // "member_v3/%s".
        params.put("shop_id", UserManager.getShopId());
        params.put("type", personType);
        requestGet("member_v3/%s", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int i, String s) {
                super.onFailure(i, s);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
                mSvContainer.onRefreshComplete();
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // A parse failure is printed and shown as a toast, and memberDetail and the views
                    // keep their previous values.
                    memberDetail = Parser.fillFromString(new MemberDetail(), t);
                    bindDetailViews();
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, personId);
    }

    private void bindDetailViews() {
        // Nothing is bound until a response has parsed, so the views keep their layout defaults.
        if (memberDetail == null) {
            return;
        }
        ImageUtils.loadImage(activity, mIvAvatar, memberDetail.getAvatar());
        mTvName.setText(memberDetail.getUsername());
        mTvJoinDate.setText(String.format("加入时间：%s", memberDetail.getJoinDay()));
        mSTVGender.setRightText(memberDetail.getGender());
        mSTVBirthday.setRightText(memberDetail.getBirthday());
        mSTVPhone.setRightText(memberDetail.getPhone());
        mSTVXq.setRightText(memberDetail.getXiaoquName());
        // The three statistic rows all show 30-day figures: shop views, order count and total
        // charge.
        mSTVMonthShop.setRightText(memberDetail.getShopViewsThirtyDays());
        mSTVMonthOrderCount.setRightText(memberDetail.getOrderCountThirtyDays());
        mSTVMonthOrderPrice.setRightText(memberDetail.getChargeThirtyDays());
        // The join day appears twice: in the header line after a fixed label and as the right text
        // of the join-member row.
        mSTVJoinMemberDate.setRightText(memberDetail.getJoinDay());
        mSTVMemberSource.setRightText(memberDetail.getSourceFrom());
    }
}
