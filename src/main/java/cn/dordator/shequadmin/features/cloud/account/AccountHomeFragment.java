/*
 * Shows the balance of one cloud shop and its remaining withdrawal count, with a dropdown menu to
 * switch between the user's cloud shops. shopId is shared state: initData seeds it from
 * UserManager, the shop menu replaces it on selection, and loadAccount and most navigation clicks
 * read it. onViewCreated builds the menu before the first load. Each load disables the withdraw
 * button until a successful response allows it again. A withdrawal started from here returns
 * through onActivityResult, which reloads the balance.
 */
package cn.dordator.shequadmin.features.cloud.account;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.Error;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.support.LsBaseTwoTitleViewPageListener;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.ChooseTypeDialog;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class AccountHomeFragment extends BaseFragment implements
        LsBaseTwoTitleViewPageListener {

    @BindView(id = R.id.error_layout, click = true)
    public EmptyLayout mEmptyLayout;
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    @BindView(id = R.id.money)
    public TextView mTvMoney;
    @BindView(id = R.id.info)
    public TextView mTvInfo;
    @BindView(id = R.id.btn_settlement, click = true)
    public Button mBtnSettlement;
    @BindView(id = R.id.account_ll_tx, click = true)
    public LinearLayout accountLlTx;
    @BindView(id = R.id.account_ll_sr, click = true)
    public LinearLayout accountLlSr;
    @BindView(id = R.id.account_ll_info, click = true)
    public LinearLayout accountLlInfo;

    /**
     * Menu view that lists shopNames. initShopMenu creates it, and it becomes the only tab view in
     * mEtvMenu.
     */
    public SingleLevelMenuView shopMenuView;
    public ArrayList<View> menuViews = new ArrayList<View>();
    public ArrayList<String> menuTitles = new ArrayList<String>();
    public int shopId;
    public ChooseTypeDialog typeDialog;
    /**
     * Maps each shop id, as a string, to its shop name, in the order UserManager.getCloudShops
     * returns them. A repeated id keeps its first position but takes the later name.
     */
    public Map<String, String> shopNames = new LinkedHashMap<String, String>();
    public LinkedHashMap<String, String> orderedShopNames = new LinkedHashMap<String, String>();

    @Override
    public void initData() {
        super.initData();
        shopId = UserManager.getShopId();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        mBtnSettlement.setText("提现");
        // initMenuTabs runs first so that shopNames is filled and the tab shows the current shop's
        // name before the balance request starts.
        initMenuTabs();
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        loadAccount();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settlement_home;
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == mBtnSettlement.getId()) {
            HashMap<String, Object> args = new HashMap<>();
            args.put("shopId", shopId + "");
            // Request code 9999 is what onActivityResult matches in order to reload the balance
            // after a successful withdrawal.
            LsSimpleBackActivity.startPageForFragment(this, args, SimpleBackPage.CLOUDWITHDRAWAAPPLY, 9999);
        } else if (v.getId() == mEmptyLayout.getId()) {
            // Retry only runs from STATE_ERROR, the state onFailure sets. Taps in any other state
            // do nothing.
            if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                loadAccount();
            }
        } else if (v.getId() == accountLlTx.getId()) {
            HashMap<String, Object> args = new HashMap<>();
            args.put("shopId", shopId + "");
            // The withdrawal list gets the same shopId string under the key shopId. It is started
            // without a request code, so returning from it does not reload.
            LsSimpleBackActivity.startPage(activity, args, SimpleBackPage.CLOUDWITHDRAWALIST);
        } else if (v.getId() == accountLlSr.getId()) {
            HashMap<String, Object> args = new HashMap<>();
            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDINCOMECONTENT);
        } else if (v.getId() == accountLlInfo.getId()) {
            HashMap<String, Object> args = new HashMap<>();
            // AccountInfoFragment reads this exact key, its BUNDLE_KEY_SHOP_ID, from the activity
            // intent as a string.
            args.put("bundle_key_shop_id", shopId + "");
            LsSimpleBackActivity.startPage(activity, args, SimpleBackPage.CLOUDACCOUNTINFO);
        }
        super.widgetClick(v);
    }

    @Override
    public void dismissSelectW() {
        // Called through LsBaseTwoTitleViewPageListener. It only closes the shop dropdown popup.
        mEtvMenu.dismissPopup();
    }

    private void initMenuTabs() {
        initShopMenu();
        ArrayList<Integer> widths = new ArrayList<>();
        // Each tab width is six times 45dp converted to pixels, which is 270dp. On a 2.0 density
        // screen that is about 540 px.
        int parentW = DensityUtils.dip2px(
                AppContext.getInstance(), 45);
        widths.add(parentW * 6);
        widths.add(parentW * 6);
        menuTitles.clear();
        menuViews.clear();

        menuViews.add(shopMenuView);
        // The title comes from shopNames, so initShopMenu above must have run first. An id missing
        // from the map gives a null title.
        menuTitles.add(shopNames.get(shopId + ""));
        mEtvMenu.setupTabs(menuTitles, menuViews, widths);
    }

    private void initShopMenu() {
        List<CloudShop> cloudShops = UserManager.getCloudShops();
        for (int i = 0; i < cloudShops.size(); i++) {
            if (StringUtils.isEmpty(shopId + "") && i == 0) {
                shopId = cloudShops.get(i).getId();
            }
            shopNames.put(cloudShops.get(i).getId() + "", cloudShops.get(i).getName());
        }
        // The menu receives all shop names together with the current shopId as a string.
        shopMenuView = new SingleLevelMenuView(activity);
        shopMenuView.setItems(shopNames, shopId + "");
        shopMenuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String itemId, String name) {
                // Selecting the shop already shown leaves shopId and the tab text unchanged but
                // still reloads the balance. A new id updates both before the request.
                int selectId = StringUtils.toInt(itemId);
                if (selectId != shopId) {
                    shopId = selectId;
                    mEtvMenu.setTabText(name, 0);
                }
                loadAccount();
                mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    private void loadAccount() {
        // The withdraw button stays disabled through a failure, a non-zero code or a parse error.
        // Only a success with limits and money both above zero enables it.
        mBtnSettlement.setEnabled(false);
        final Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        requestGet("account", params, true, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                // Closes the dialog that onActivityResult opens with showUploadDialog before
                // reloading.
                dismissDialog();
                super.onFinish();
            }


            @Override
            public void onSuccess(String t) {
                // STATE_HIDDEN is set for any HTTP success, even when the response code is
                // non-zero. A parse failure then sets STATE_ERROR.
                mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                try {
                    CommonHttpPostResponse commonData = Parser
                            .parseResponse(t);
                    if (commonData.getCode() == 0) {
                        JSONObject jsonData = (JSONObject) commonData.getData();
                        // optDouble and optInt do not throw on a missing key. In that case money
                        // becomes NaN and limits becomes 0, so the button stays disabled, and
                        // optString gives an empty date.
                        double accountMoney = jsonData.optDouble("money");
                        String lastTime = jsonData.optString("date");
                        int limits = jsonData.optInt("limits");
                        // For example, money 120.5 with limits 2 enables the button, while money
                        // 120.5 with limits 0 leaves it disabled.
                        if (limits > 0 && accountMoney > 0)
                            mBtnSettlement.setEnabled(true);
                        SimplifySpanBuild span = new SimplifySpanBuild("");
                        // The currency sign is drawn at size 18 and the amount at size 30, both in
                        // black, as separate span units.
                        SpecialTextUnit specialTextUnit = new SpecialTextUnit("¥ ", Color.BLACK, 18);
                        span.append(specialTextUnit);
                        SpecialTextUnit specialTextUnit1 = new SpecialTextUnit(String.valueOf(Utils.formatMoney(accountMoney)), Color.BLACK, 30);
                        span.append(specialTextUnit1);
                        mTvMoney.setText(span.build());
                        SimplifySpanBuild span1 = new SimplifySpanBuild("");
                        span1.appendNormalText("您上次提现时间为: " + lastTime + " \n 本月还有");
                        // The remaining count is highlighted in orange at size 12, between the two
                        // plain-text parts.
                        SpecialTextUnit specialTextUnit2 = new SpecialTextUnit(String.valueOf(limits), Color.parseColor("#ff6600"), 12);
                        span1.append(specialTextUnit2);
                        span1.appendNormalText("次结算机会");
                        mTvInfo.setText(span1.build());
                    } else {
                        // For a non-zero code, the data field is turned into a string and shown as
                        // the error text, while the empty layout stays hidden.
                        showError(new Error(commonData.getData().toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                }
                super.onSuccess(t);
            }
        });
    }

    @Override
    public boolean handleBackKey() {
        if (mEtvMenu != null) {
            // The popup is closed before the default back handling runs. The null check covers a
            // back press when mEtvMenu is not set.
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Reloads only when the page started with 9999 finishes with RESULT_SUCCESS. The loading
        // dialog is shown first.
        if (requestCode == 9999 && resultCode == WithdrawaApplyFragment.RESULT_SUCCESS) {
            showUploadDialog();
            loadAccount();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
