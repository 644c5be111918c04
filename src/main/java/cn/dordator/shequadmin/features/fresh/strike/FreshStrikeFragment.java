/*
 * Shows the settlement summary screen: the unpaid amount, the last settlement time and the number
 * of settlements left this month, all read from the stat index endpoint. loadStats is the single
 * fetch path. It runs on first init, on pull-to-refresh, on a tap on the error layout, and when an
 * event bus message with the strike tag arrives. It fills the text views and enables the settle
 * button only when settlements remain and the unpaid amount is positive. onViewCreated sets up
 * pull-to-refresh and three square image buttons that open the log, day list and info pages. Event
 * bus registration is made in initWidget and undone in onDestroyHook.
 */
package cn.dordator.shequadmin.features.fresh.strike;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.SuccessBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;
import cn.dordator.shequadmin.widget.refreshrecyclerview.widget.RefreshHeader;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class FreshStrikeFragment extends BaseFragment {

    @BindView(id = R.id.pull_to_refresh)
    public PtrFrameLayout pullToRefresh;

    @BindView(id = R.id.error_layout)
    public EmptyLayout mErrorLayout;

    @BindView(id = R.id.money)
    public TextView moneyTv;

    @BindView(id = R.id.info)
    public TextView infoTv;

    @BindView(id = R.id.btn_box)
    public LinearLayout btnBox;

    @BindView(id = R.id.btn_strike, click = true)
    public FancyButton btnStrike;

    public JSONObject statData;

    /**
     * Each drawable id also serves as its button's tag and is what the click handler switches on.
     * The order fixes placement: icon_strike_main comes first, icon_money_main in the middle and
     * icon_userinfo_main last.
     */
    public int[] menuIcons = {R.drawable.icon_strike_main, R.drawable.icon_money_main, R.drawable.icon_userinfo_main};

    private void loadStats() {
        requestGet("sxg/manage/stat/index", null, true, new JsonHttpCallBack() {
            @Override
            public void onFinish() {
                // Called after both success and failure, so the pull-to-refresh spinner always
                // stops.
                pullToRefresh.refreshComplete();
                super.onFinish();
            }

            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
            }

            @Override
            public void onJsonSuccess(JSONObject responseJson) throws NetRequestException, JSONException {
                mErrorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                SuccessBean ret = new SuccessBean();
                // Keeps the response's data object, and its values drive every view updated below.
                statData = BaseBean.getDataObject(responseJson);
                moneyTv.setText("￥" + statData.optString("noPay"));
                SimplifySpanBuild signBuild = new SimplifySpanBuild("");
                signBuild.append(new SpecialTextUnit("您上次结算时间为: "))
                        .append(new SpecialTextUnit(statData.optString("last")))
                        .append(new SpecialTextUnit(" \n本月还有 "))
                        .append(new SpecialTextUnit(statData.optInt("rest") + "").setTextColor(getResources().getColor(R.color.red)))
                        .append(new SpecialTextUnit(" 次结算机会"));
                infoTv.setText(signBuild.build());
                // The button is enabled only when rest is above 0 and noPay parses to a value
                // above 0. For example, rest 2 with noPay "0.00" leaves it disabled and grey, as
                // does rest 0 with any amount.
                if (statData.optInt("rest") > 0 && !(Double.parseDouble(statData.optString("noPay")) <= 0)) {
                    btnStrike.setEnabled(true);
                    btnStrike.setBackgroundColor(Color.parseColor("#F69911"));
                } else {
                    btnStrike.setEnabled(false);
                    btnStrike.setBackgroundColor(Color.parseColor("#DEDEDE"));
                }
            }
        });
    }

    /**
     * Receives only bus events posted with exactly this tag and runs on the main thread, because
     * it changes views.
     */
    @Subscriber(mode = ThreadMode.MAIN,
            tag = "cn.dordator.shequadmin.features.fresh.strike_freshstrike")
    private void refresh(AndroidBUSBean androidBUSBean) {
        mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        loadStats();
    }

    @Override
    public void initData() {
        super.initData();
        // Shows the loading state, and a tap on the error layout retries with that same state
        // before fetching again.
        mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                loadStats();
            }
        });
        loadStats();
    }

    @Override
    public void onViewCreated(View finalView) {
        super.onViewCreated(finalView);

        getTitleBuilder().setTitle("结算");
        RefreshHeader header = new RefreshHeader(activity);
        pullToRefresh.setHeaderView(header);
        pullToRefresh.addPtrUIHandler(header);
        pullToRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadStats();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a refresh start only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The screen width minus 10 dp twice and 15 dp twice, split into three square buttons. For
        // example, on a 1080 px screen at 3x density: (1080 - 60 - 90) / 3 = 310 px each.
        int btnLen = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 10) * 2 -
                DensityUtils.dip2px(activity, 15) * 2) / 3;
        LinearLayout.LayoutParams strikeParams = new LinearLayout.LayoutParams(btnLen, btnLen);
        LinearLayout.LayoutParams moneyParams = new LinearLayout.LayoutParams(btnLen, btnLen);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(btnLen, btnLen);
        // The middle button gets 10 dp on both sides, the first gets 15 dp on its left and the
        // last gets 15 dp on its right; together these match the widths subtracted in btnLen.
        infoParams.setMargins(DensityUtils.dip2px(activity, 10), 0, DensityUtils.dip2px(activity, 10), 0);
        strikeParams.setMargins(DensityUtils.dip2px(activity, 15), 0, 0, 0);
        moneyParams.setMargins(0, 0, DensityUtils.dip2px(activity, 15), 0);
        for (int i = 0; i < menuIcons.length; i++) {
            ImageView actionBtn = new ImageView(activity);
            actionBtn.setTag(menuIcons[i]);
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tag holds the drawable id set above and is unboxed from Integer here;
                    // ids not listed below do nothing.
                    int resId = (int) view.getTag();
                    switch (resId) {
                        case R.drawable.icon_money_main:
                            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.FRESHSTRIKEDAYLIST);
                            break;
                        case R.drawable.icon_strike_main:
                            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.FRESHSTRIKELOGLIST);
                            break;
                        case R.drawable.icon_userinfo_main:
                            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.FRESHSTRIKEINFOL);
                            break;
                    }
                }
            });
            actionBtn.setImageResource(menuIcons[i]);
            actionBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            // Index 1 uses the middle margins, index 0 uses strikeParams and index 2 uses
            // moneyParams, so each params object is attached to exactly one view.
            if (i == 1) {
                btnBox.addView(actionBtn, infoParams);
            } else {
                btnBox.addView(actionBtn, i == 0 ? strikeParams : moneyParams);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fresh_strike;
    }

    @Override
    public void widgetClick(View v) {
        // The settle button is bound with click enabled, which is how its taps reach this method.
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_strike:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.FRESHSTRIKESETTLEL);
                break;
        }
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget, so refresh events stop arriving once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Registers for the tagged refresh event after the widgets are bound, since the handler
        // uses mErrorLayout.
        EventBus.getDefault().register(this);
    }
}
