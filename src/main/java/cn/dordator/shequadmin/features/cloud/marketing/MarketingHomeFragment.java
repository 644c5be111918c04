package cn.dordator.shequadmin.features.cloud.marketing;

import android.view.View;
import android.widget.LinearLayout;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * Marketing entry screen. It fetches the shop's feature flags and shows only the entries the shop
 * has.
 */
public class MarketingHomeFragment extends BaseFragment {

    @BindView(id = R.id.error_layout, click = true)
    public EmptyLayout mErrorLayout;
    @BindView(id = R.id.ll_shop_pay, click = true)
    public LinearLayout mLlShopPay;
    @BindView(id = R.id.ll_distribution, click = true)
    public LinearLayout mLlDistribution;
    @BindView(id = R.id.ll_booking, click = true)
    public LinearLayout mLlBooking;

    /**
     * Callers set STATE_LOADING before each call. A reply with code 0 and all flags readable ends
     * at STATE_HIDDEN, and every other outcome ends at STATE_ERROR.
     */
    private void loadHomeData() {
        requestGet("marketing_home", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int code, String message) {
                mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(code, message);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    CommonHttpPostResponse response = Parser.parseResponse(t);
                    // Any non-zero code is handled as a failure, and data is not read.
                    if (response.getCode() == 0) {
                        // Data must be a JSON object here. A missing or non-boolean flag makes
                        // getBoolean throw JSONException, and the catch then shows STATE_ERROR.
                        // Entries whose visibility was already set before that flag keep it.
                        JSONObject juHomeData = (JSONObject) response.getData();
                        mLlShopPay.setVisibility(juHomeData.getBoolean("has_cash") ? View.VISIBLE : View.GONE);
                        mLlDistribution.setVisibility(juHomeData.getBoolean("has_fenxiao") ? View.VISIBLE : View.GONE);
                        mLlBooking.setVisibility(juHomeData.getBoolean("has_yuyue") ? View.VISIBLE : View.GONE);
                        mErrorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                    }

                } catch (JSONException e) {
                    mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_marketing_home;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        // STATE_LOADING is set before the first load and again before every retry from widgetClick.
        mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        // Clicks on the error layout reach widgetClick, whose error_layout case runs the retry.
        mErrorLayout.setErrorButClickListener(this);
        loadHomeData();
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.ll_shop_pay:
                LsSimpleBackActivity.startPage(activity, new HashMap<>(), SimpleBackPage.GOSHOPFORMATLIST);
                break;
            case R.id.ll_distribution:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDDISTRIBUTION);
                break;
            case R.id.ll_booking:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.APPOINTMENTLIST);
                break;
            // Retry: it resets to STATE_LOADING and then reloads, in the same order as the first
            // load in onViewCreated.
            case R.id.error_layout:
                mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                loadHomeData();
                break;
        }
    }
}
