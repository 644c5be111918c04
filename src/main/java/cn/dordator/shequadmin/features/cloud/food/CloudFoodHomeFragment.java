/*
 * Shows the food-service home screen for the current shop. When the view is created it requests
 * diancan_home, and the has_dishes, has_dishesdaily and has_takeaway flags in the reply decide
 * which of three entry rows are visible. Each row opens its own page through LsSimpleBackActivity.
 * While the request runs, or after it fails, an EmptyLayout covers the content. The request
 * callback and the click handler share the layout's loading, error and hidden states.
 */
package cn.dordator.shequadmin.features.cloud.food;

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

public class CloudFoodHomeFragment extends BaseFragment {

    /**
     * With click = true, taps on these views are routed to widgetClick, which tells them apart by
     * view id.
     */
    @BindView(id = R.id.error_layout, click = true)
    private EmptyLayout mErrorLayout;
    @BindView(id = R.id.ll_dishes, click = true)
    private LinearLayout mLlDishes;
    @BindView(id = R.id.ll_daily, click = true)
    private LinearLayout mLlDaily;
    @BindView(id = R.id.ll_close_button, click = true)
    private LinearLayout mLlCloseButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dishes_home;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // STATE_LOADING is set before each request, STATE_ERROR after any failure and STATE_HIDDEN
        // after a successful load.
        mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        mErrorLayout.setErrorButClickListener(this);
        // 请求首页数据
        loadHomeData();

    }

    /**
     * 请求店铺的首页数据
     */

    private void loadHomeData() {
        // A network failure, a non-zero code and a missing JSON key all end in STATE_ERROR, so
        // tapping the error layout retries.
        this.requestGet("diancan_home", new HashMap<String, Object>() {
            {
                // The shop id is read when the request is built, so a retry uses whatever shop
                // UserManager holds at that moment.
                put("shop_id", UserManager.getShopId());
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    CommonHttpPostResponse res = Parser.parseResponse(t);
                    if (res.getCode() == 0) {
                        // getBoolean throws JSONException when a flag is missing, and the catch
                        // below shows the error layout. For example, if has_dishes is present but
                        // has_dishesdaily is missing, the dishes row has already been set when the
                        // error appears.
                        JSONObject data = (JSONObject) res.getData();
                        mLlDishes.setVisibility(data.getBoolean("has_dishes") ? View.VISIBLE : View.GONE);
                        mLlDaily.setVisibility(data.getBoolean("has_dishesdaily") ? View.VISIBLE : View.GONE);
                        mLlCloseButton.setVisibility(data.getBoolean("has_takeaway") ? View.VISIBLE : View.GONE);
                        // The error layout is hidden only after all three flags have been read.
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
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.ll_dishes) {
            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDCLICKFOOD);
        } else if (id == R.id.ll_daily) {
            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDRECKONL);
        } else if (id == R.id.ll_close_button) {
            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDFOODCLOSEBUTTON);
        } else if (id == mErrorLayout.getId()) {
            mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            loadHomeData();
        }

    }
}
