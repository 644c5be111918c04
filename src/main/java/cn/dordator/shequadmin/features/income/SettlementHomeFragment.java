/*
 * Shows one shop's settlement summary: the pending amount, the last settlement time and the
 * settlement chances left this month, all fetched from the stats endpoint for the current shopId.
 * onViewCreated builds a row of three equal-width icons that open other pages, fills shopNameMap
 * from UserManager's shops, defaults shopId to the first shop and starts the first load. shopId is
 * shared state, read at click time by the icons, the apply button and every stats request. Picking
 * a shop in the chooser changes it and reloads, and a completed apply also reloads. The apply
 * button stays disabled until a successful load reports chances left and a positive pending
 * amount.
 */
package cn.dordator.shequadmin.features.income;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.ChooseTypeDialog;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class SettlementHomeFragment extends BaseFragment {
    @BindView(id = R.id.shop_name)
    public TextView mTvName;
    @BindView(click = true, id = R.id.shop_name_changebtn)
    public FancyButton mBtnChangeShop;
    @BindView(id = R.id.money)
    public TextView mTvMoney;
    @BindView(id = R.id.info)
    public TextView mTvInfo;
    @BindView(id = R.id.btn_box)
    public LinearLayout mBtnBox;
    @BindView(click = true, id = R.id.btn_settlement)
    public Button mBtnSettlement;
    @BindView(click = true, id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;
    /**
     * Array order fixes each icon's target: indexes 0, 1 and 2 become tags 1, 2 and 3, which open
     * the settlement list, income list and settlement info pages.
     */
    public int[] shopIconResIds = {R.drawable.icon_strike_main, R.drawable.icon_money_main, R.drawable.icon_userinfo_main};
    /**
     * Maps shop id to shop name, sorted by id, and is handed to the chooser as its radio items; a
     * repeated id keeps the last name put.
     */
    public Map<String, String> shopNameMap = new TreeMap<>();
    /**
     * Empty means no shop chosen yet; onViewCreated replaces it with the first shop's key when the
     * user has any shops.
     */
    public String shopId = "";
    /**
     * Built on the first chooser open and reused after that, so its items and listener are set
     * only once.
     */
    public ChooseTypeDialog shopChooseDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settlement_home;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        int screenWidth = DensityUtils.getScreenW(activity);
        int padding = DensityUtils.dip2px(activity, 10);
        int leftPadding = DensityUtils.dip2px(activity, 15);
        // The three squares share the width left after both outer margins and both inner gaps.
        // Example: 1080 px wide at density 3 gives padding 30 and leftPadding 45, so (1080 - 60 -
        // 90) / 3 = 310 px; integer division drops any remainder.
        int iconWidth = (screenWidth - padding * 2 - leftPadding * 2) / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                iconWidth,
                iconWidth);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                iconWidth,
                iconWidth);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                iconWidth,
                iconWidth);
        // Margins mirror the subtraction above: the first icon gets leftPadding on its left, the
        // last gets it on its right, and the middle one gets padding on both sides, so the three
        // icons fill the row.
        lp2.setMargins(padding, 0, padding, 0);
        lp.setMargins(leftPadding, 0, 0, 0);
        lp1.setMargins(0, 0, leftPadding, 0);
        for (int i = 0; i < shopIconResIds.length; i++) {
            ImageView shopImg = new ImageView(activity);
            shopImg.setImageResource(shopIconResIds[i]);
            shopImg.setScaleType(ImageView.ScaleType.FIT_XY);
            // tags 1..3 select the page opened by each icon
            shopImg.setTag(i + 1);
            shopImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads back the tag set in the loop; this local i shadows the loop counter,
                    // which has moved on by the time of the click.
                    int i = (int) view.getTag();
                    if (i == 1) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        // shopId is read when the icon is clicked, so the page opens for whichever
                        // shop is selected at that moment.
                        params.put("shopId", shopId);
                        LsSimpleBackActivity.startPage(activity,
                                params, SimpleBackPage.SETTLEMENTLIST);
                    } else if (i == 2) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("shopId", shopId);
                        LsSimpleBackActivity.startPage(activity,
                                params, SimpleBackPage.INCOMELIST);
                    } else if (i == 3) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("shopId", shopId);
                        LsSimpleBackActivity.startPage(activity,
                                params, SimpleBackPage.SETTLEMENTINFO);
                    }
                }
            });
            // Index 1 is the middle icon (lp2), index 0 the first (lp) and index 2 the last (lp1);
            // each icon gets its own LayoutParams object because the margins differ.
            if (i == 1) {
                mBtnBox.addView(shopImg, lp2);
            } else
                mBtnBox.addView(shopImg, i == 0 ? lp : lp1);
        }
        ArrayList<UserShop> userShops = UserManager.getUserShops();
        for (int p = 0; p < userShops.size(); p++) {
            shopNameMap.put(userShops.get(p).getKey(), userShops.get(p).getValue());
        }
        // Fills only when no shop is set. With no shops, shopId stays empty, the name view is left
        // as laid out, and the stats request still goes out with an empty shop_id.
        if (StringUtils.isEmpty(shopId) && userShops.size() > 0) {
            shopId = userShops.get(0).getKey();
            mTvName.setText(userShops.get(0).getValue());
        }
        // Put the layout in STATE_LOADING before the request; the request callbacks move it to
        // STATE_ERROR or STATE_HIDDEN.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        loadSettlementStats();
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == mBtnChangeShop.getId()) {
            showShopChooser();
        } else if (id == mBtnSettlement.getId()) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("shopId", shopId);
            // Request code 9999 is the one onActivityResult checks before it reloads the stats.
            LsSimpleBackActivity.startPageForFragment(this,
                    params, SimpleBackPage.SETTLEMENTAPPLY, 9999);
        } else if (id == mEmptyLayout.getId()) {
            // Retry only from STATE_ERROR, the state set when the request's failure callback fires.
            if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                loadSettlementStats();
            }
        }
        super.widgetClick(v);
    }

    private void showShopChooser() {
        // Reuses the existing dialog and skips showing it again while it is already on screen.
        if (shopChooseDialog != null) {
            if (!shopChooseDialog.isDialogShowing())
                shopChooseDialog.showDialogChecked();
        } else {
            shopChooseDialog = new ChooseTypeDialog(activity)
                    .buildType2Dialog()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true).setTitle("选择门店")
                    .setRadioItems(shopId, shopNameMap)
                    .setOnResultClickListener(
                            new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {
                                @Override
                                public void onResult(String type,
                                                          String name) {
                                    // type carries the chosen shop id and name its label; the
                                    // dialog is shown before reloading, and the request's onFinish
                                    // calls dismissDialog.
                                    mTvName.setText(name);
                                    shopId = type;
                                    showUploadDialog();
                                    loadSettlementStats();
                                }
                            });
            shopChooseDialog.showDialogChecked();
        }
    }

    private void loadSettlementStats() {
        // Disabled before every request so the previous shop's enabled state cannot carry over;
        // only a successful response with chances left and a positive amount turns it back on.
        mBtnSettlement.setEnabled(false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", shopId);
        requestGet("fuwu/manage/fuwu/stat/index", params, true, new HttpCallBack() {

            @Override
            public void onFailure(int arg0, String arg1) {
                mEmptyLayout
                        .setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(arg0, arg1);
            }

            @Override
            public void onFinish() {
                dismissDialog();
                super.onFinish();
            }

            @Override
            public void onSuccess(String arg0) {
                // Hidden is set before parsing. A JSONException switches to the error state
                // instead, while a non-zero code leaves the layout hidden and only shows a toast.
                mEmptyLayout
                        .setErrorType(EmptyLayout.STATE_HIDDEN);
                try {
                    CommonHttpPostResponse res = Parser.parseResponse(arg0);
                    if (res.getCode() == 0) {
                        JSONObject o = (JSONObject) res.getData();
                        String noPay = o.optString("noPay");
                        String last = o.optString("last");
                        int rest = o.optInt("rest");
                        // Example: noPay "120.50" with rest 2 enables the button, while rest 0 or
                        // noPay "0" leaves it disabled.
                        if (rest > 0 && StringUtils.toDouble(noPay) > 0) {
                            mBtnSettlement.setEnabled(true);
                        }
                        SimplifySpanBuild spanMoney = new SimplifySpanBuild("");
                        // The currency sign is drawn at size 18 and the amount at size 30, both in
                        // black.
                        spanMoney.append(new SpecialTextUnit("¥ ", Color.BLACK, 18));
                        spanMoney.append(new SpecialTextUnit(noPay, Color.BLACK, 30));
                        mTvMoney.setText(spanMoney.build());
                        SimplifySpanBuild info = new SimplifySpanBuild("");
                        info.appendNormalText("您上次结算时间为: " + last + " \n 本月还有");
                        // The remaining-chances count is shown in orange at size 12 between the
                        // two plain text parts.
                        info.append(new SpecialTextUnit(String.valueOf(rest), Color.parseColor("#ff6600"), 12));
                        info.appendNormalText("次结算机会");
                        mTvInfo.setText(info.build());
                    } else {
                        showToast(res.getData().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mEmptyLayout
                            .setErrorType(EmptyLayout.STATE_ERROR);
                }
                super.onSuccess(arg0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refresh only when the apply page returns RESULT_CODE_APPLIED for this request; other
        // results leave the figures as they were.
        if (requestCode == 9999 && resultCode == SettlementApplyFragment.RESULT_CODE_APPLIED) {
            showUploadDialog();
            loadSettlementStats();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
