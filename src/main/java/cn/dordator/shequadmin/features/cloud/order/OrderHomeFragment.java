/*
 * Order dashboard for the current shop. It requests "order_home" with the shop id and fills the
 * response into one OrderHome object. The totals and today's figures are copied into six labels,
 * and each entry row is shown only when its response flag is true. Each row opens a page through
 * LsSimpleBackActivity. The community, mini-program and group rows all open CLOUDORDERLIST with
 * type 1, 2 or 3. The menu, take-away and street rows open their own pages with no parameters. A
 * single EmptyLayout covers loading and error, and it is also the retry button.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.order.OrderHome;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.HashMap;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class OrderHomeFragment extends BaseFragment {

    @BindView(id = R.id.error_layout, click = true)
    public EmptyLayout mErrorLayout;

    @BindView(id = R.id.tv_total_pay_money)
    public TextView mTvTotalPayMoney;

    @BindView(id = R.id.tv_total_order_count)
    public TextView mTvTotalOrderCount;
    @BindView(id = R.id.tv_total_verify_count)
    public TextView mTvTotalVerifyCount;
    @BindView(id = R.id.tv_today_pay_money)
    public TextView mTvTodayPayMoney;
    @BindView(id = R.id.tv_today_order_count)
    public TextView mTvTodayOrderCount;
    @BindView(id = R.id.tv_today_verify_count)
    public TextView mTvTodayVerifyCount;
    @BindView(id = R.id.ll_shequ_order, click = true)
    public LinearLayout mLlShequOrder;
    @BindView(id = R.id.ll_mini_order, click = true)
    public LinearLayout mLlMiniOrder;
    @BindView(id = R.id.ll_menu_order, click = true)
    public LinearLayout mLlMenuOrder;
    @BindView(id = R.id.ll_take_away_order, click = true)
    public LinearLayout mLlTakeAwayOrder;
    @BindView(id = R.id.ll_street_order, click = true)
    public LinearLayout mLlStreetOrder;
    @BindView(id = R.id.ll_group_order, click = true)
    public LinearLayout mLlGroupOrder;
    /**
     * A single instance that each successful response fills in place, so a retry reuses the same
     * object.
     */
    public OrderHome orderHome = new OrderHome();


    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // STATE_LOADING is set before every request. STATE_ERROR follows a failure or a parse
        // error, and STATE_HIDDEN is set only after all views are filled.
        mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        loadHomeData();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {

            case R.id.ll_shequ_order:
                // Double-brace initialisation creates an anonymous HashMap subclass holding only
                // the "type" entry. Here that is 1, which matches the first tab type in
                // OrderContentFragment.
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {{
                    put("type", 1);
                }}, SimpleBackPage.CLOUDORDERLIST);
                break;
            case R.id.ll_mini_order:
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {{
                    put("type", 2);
                }}, SimpleBackPage.CLOUDORDERLIST);
                break;
            case R.id.ll_menu_order:
                // These pages take no parameters, so null is passed instead of a map.
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDCLICKFOODORDER);
                break;
            case R.id.ll_take_away_order:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDOUTBUYORDER);
                break;
            case R.id.ll_street_order:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDSTREETORDERLIST);
                break;
            case R.id.ll_group_order:
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {{
                    put("type", 3);
                }}, SimpleBackPage.CLOUDORDERLIST);
                break;
            // The error layout is clickable, so tapping it resets it to STATE_LOADING and repeats
            // the request.
            case R.id.error_layout:
                mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                loadHomeData();
                break;
        }
    }

    private void loadHomeData() {
        // The final true argument is passed through to requestGet unchanged.
        requestGet("order_home", new HashMap<String, Object>() {{
            // The request always carries UserManager.getShopId() as shop_id.
            put("shop_id", UserManager.getShopId());
        }}, true, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // The error state is set before the base callback runs, so the retry view shows
                // whatever the base class does on failure.
                mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                // The base callback runs first, and the response is parsed only after it returns.
                super.onSuccess(t);
                try {
                    // If parsing throws, no view is updated and the layout goes to STATE_ERROR. The
                    // labels keep whatever they showed before.
                    Parser.fillFromString(orderHome, t);
                    // The labels are filled before the visibility flags, and all of this happens
                    // before the layout is hidden.
                    mTvTodayOrderCount.setText(orderHome.getTodayOrderCount());
                    mTvTodayPayMoney.setText(orderHome.getTodayPayMoney());
                    mTvTodayVerifyCount.setText(orderHome.getTodayVerifyCount());
                    mTvTotalOrderCount.setText(orderHome.getTotalOrderCount());
                    mTvTotalPayMoney.setText(orderHome.getTotalPayMoney());
                    mTvTotalVerifyCount.setText(orderHome.getTotalVerifyCount());
                    // A row whose flag is false becomes GONE and takes no space. For example, if
                    // only hasShequOrder is true, the community row is the only entry left.
                    mLlShequOrder.setVisibility(orderHome.isHasShequOrder() ? View.VISIBLE : View.GONE);
                    mLlMiniOrder.setVisibility(orderHome.isHasWeixinOrder() ? View.VISIBLE : View.GONE);
                    mLlMenuOrder.setVisibility(orderHome.isHasDiancanOrder() ? View.VISIBLE : View.GONE);
                    mLlTakeAwayOrder.setVisibility(orderHome.isHasDishOrder() ? View.VISIBLE : View.GONE);
                    mLlStreetOrder.setVisibility(orderHome.isHasStreetOrder() ? View.VISIBLE : View.GONE);
                    mLlGroupOrder.setVisibility(orderHome.isHasPtOrder() ? View.VISIBLE : View.GONE);
                    mErrorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                } catch (HttpResponseResultException e) {
                    // The parse failure is logged as a stack trace and shown as the error state,
                    // and the user can tap that state to retry.
                    e.printStackTrace();
                    mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every view id bound above, including the EmptyLayout with id
        // error_layout.
        return R.layout.fragment_cloud_order_home;
    }
}
