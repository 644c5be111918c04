/*
 * Loads and displays the bank account of the shop whose id arrives as an intent extra.
 * loadBankInfo puts the empty layout into loading and requests bank data for that id. When the
 * response code is 0, it stores the four fields and shows them through showAccountInfo. A failure,
 * a non-zero code or a JSON error leaves the error layout visible, and a tap on it retries.
 */
package cn.dordator.shequadmin.features.cloud.account;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class AccountInfoFragment extends BaseFragment {

    /**
     * AccountHomeFragment passes the shop id under this same key, as a string built from its int
     * id.
     */
    public static final String BUNDLE_KEY_SHOP_ID = "bundle_key_shop_id";
    @BindView(id = R.id.error_layout, click = true)
    public EmptyLayout mEmptyLayout;
    @BindView(id = R.id.tv_shop_name)
    public TextView mTvShopName;
    @BindView(id = R.id.tv_account_name)
    public TextView mTvAccountName;
    @BindView(id = R.id.tv_account_num)
    public TextView mTvAccountNum;
    @BindView(id = R.id.tv_account_bank)
    public TextView mTvAccountBank;
    /**
     * Written by loadBankInfo's success handler and read by showAccountInfo.
     */
    public String shopName;
    public String bankName;
    public String accountName;
    public String cardNo;
    public String shopId;

    @Override
    public void initData() {
        super.initData();
        // shopId stays a string here and is sent unchanged as shop_id. It is null when the extra
        // is absent.
        shopId = getActivityIntent().getStringExtra(BUNDLE_KEY_SHOP_ID);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The first load starts here. Later loads come only from taps on the error layout.
        loadBankInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_info;
    }

    @Override
    public void widgetClick(View v) {
        // Unlike in AccountHomeFragment, the base handler runs before the retry check.
        super.widgetClick(v);
        if (v.getId() == mEmptyLayout.getId()) {
            // STATE_ERROR, STATE_EMPTY and STATE_EMPTY_RETRY allow a retry. loadBankInfo sets
            // STATE_LOADING itself, so a repeated tap does not reload.
            if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY) {
                loadBankInfo();
            }
        }
    }

    private void loadBankInfo() {
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        final Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        requestGet("bank", params, true, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(errorNo, strMsg);
            }


            @Override
            public void onSuccess(String t) {
                try {
                    CommonHttpPostResponse commonData = Parser
                            .parseResponse(t);
                    if (commonData.getCode() == 0) {
                        JSONObject jsonData = (JSONObject) commonData.getData();
                        // getString throws if any of the four keys is missing. In that case
                        // STATE_ERROR is shown, and none of the fields are displayed, since
                        // showAccountInfo runs only after all four reads.
                        shopName = jsonData.getString("name");
                        accountName = jsonData.getString("account_name");
                        cardNo = jsonData.getString("card_no");
                        bankName = jsonData.getString("bank_name");
                        // The views are filled before the layout is hidden, so the content appears
                        // with its values already set.
                        showAccountInfo();
                        mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                    } else {
                        // A non-zero code shows the error layout without any message text, unlike
                        // AccountHomeFragment, which passes the data to showError.
                        mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                    }
                } catch (JSONException e) {
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }
        });
    }

    private void showAccountInfo() {
        mTvShopName.setText(shopName);
        mTvAccountName.setText(accountName);
        mTvAccountNum.setText(cardNo);
        mTvAccountBank.setText(bankName);
    }
}
