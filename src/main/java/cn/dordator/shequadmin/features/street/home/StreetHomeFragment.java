/*
 * Shows a street shop's home dashboard: it loads shop figures for the cached shop id, fills the
 * title bar and six counters, builds one tappable row per feature the server returns, and opens a
 * scan-to-verify dialog behind a camera permission check. onViewCreated puts the page in a loading
 * state, wires pull-to-refresh and the error layout to loadHomeData, and sets up the title bar.
 * The load callback either starts a delayed logout for response codes 20 and 30 or parses the body
 * into streetShopHome, which showHomeItems and refreshShopData then render. initWidget registers
 * the fragment on EventBus and onDestroyHook unregisters it, so the "start_check" and
 * "coupon_verification_success_tag" handlers only run between those two calls.
 */
package cn.dordator.shequadmin.features.street.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.AppType;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.street.StreetShopHome;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.street.streetcapture.StreetCaptureHomeActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class StreetHomeFragment extends BaseFragment {


    @BindView(id = R.id.tv_today_order_count)
    public TextView mTvTodayOrderCount;

    @BindView(id = R.id.tv_today_pay_money)
    public TextView mTvTodayPayMoney;

    @BindView(id = R.id.tv_today_verify_count)
    public TextView mTvTodayVerifyCount;

    @BindView(id = R.id.tv_total_order_count)
    public TextView mTvTotalOrderCount;

    @BindView(id = R.id.tv_total_pay_money)
    public TextView mTvTotalPayMoney;

    @BindView(id = R.id.tv_total_verify_count)
    public TextView mTvTotalVerifyCount;

    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;

    @BindView(id = R.id.sv_container)
    public PullToRefreshScrollView mSvContainer;

    @BindView(id = R.id.home_item)
    public LinearLayout mLlHomeItem;

    /**
     * Last parsed home response. It is overwritten on every non-expired response, and may be set
     * to null when parsing yields nothing. refreshShopData reads it without a check, so it must
     * only run after a non-null assignment.
     */
    public StreetShopHome streetShopHome;
    /**
     * Image loader filled in initData. refreshShopData uses it to load the shop avatar into the
     * title bar's left icon.
     */
    public KJBitmap kjBitmap;
    /**
     * Replaced by a new dialog each time showVerifyDialog runs; the previous reference is dropped.
     */
    public StreetHomeDialogBuilder homeDialog;
    /**
     * Only onRequestPermissionsResult sets this to true. When requestCameraPermission finds the
     * permission already granted, it shows the dialog but leaves the flag false, so later scan
     * taps on Android M and above check the permission again each time.
     */
    public boolean cameraPermissionGranted = false;
    /**
     * requestCameraPermission checks each entry and asks only for those not yet granted.
     * onRequestPermissionsResult reads only the first result, which matches this single entry.
     */
    public static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
    };
    /**
     * Results that arrive with any other request code are ignored by onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_CAMERA = 1002;
    @Override
    public void initData() {
        super.initData();
        // The null check keeps the loader already held if initData runs again.
        if (null == this.kjBitmap) {
            kjBitmap = AppContext.getInstance().getBitmapLoader();
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The first load starts in STATE_LOADING, which onClick ignores, so tapping the layout
        // cannot start a second request.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        // Taps on the empty layout reach this fragment's onClick, which retries the load only from
        // an error or empty state.
        mEmptyLayout.setOnLayoutClickListener(this);
        mSvContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Passing true means a failed refresh only shows a toast and leaves the current
                // content on screen.
                loadHomeData(true);
            }
        });
        loadHomeData(false);
        initTitleBar();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_street_home;
    }

    private void loadHomeData(final boolean isRefresh) {

        // Sends shop_id taken from the cached shop id. The map is filled in an instance
        // initializer of an anonymous HashMap subclass.
        this.requestGet("index", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getCachedShopId());
            }
        }, true, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A pull-to-refresh keeps the data already shown and only reports the message. A
                // first load has nothing to keep, so the whole page switches to the retryable
                // STATE_ERROR.
                if (isRefresh) {
                    showToast(strMsg);
                } else {
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                }
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the pull-to-refresh indicator is cleared
                // whatever the outcome.
                mSvContainer.onRefreshComplete();
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    CommonHttpPostResponse response = Parser.parseResponse(t);
                    // Codes 20 and 30 both mean the login has expired. Every other code, including
                    // error codes, goes on to the parsing branch.
                    if (response.getCode() == 20 || response.getCode() == 30) {
                        // 登录失效：延迟注销并回到登录页
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("shop_id", UserManager.getCachedShopId());
                                params.put("user_id", UserManager.getUserId());
                                // The server logout result is not awaited or checked. The local
                                // logout below starts right after this call is issued, whatever
                                // the server answers.
                                requestGet("auth/logout", params, true, new HttpCallBack() {
                                    @Override
                                    public void onFailure(int errorNo, String strMsg) {
                                        super.onFailure(errorNo, strMsg);
                                    }

                                    @Override
                                    public void onSuccess(String t) {
                                        super.onSuccess(t);
                                    }
                                });
                                // With no current token, no dialog opens and there is no
                                // navigation, so the user only sees the toast.
                                if (UserToken.loadCurrent() != null) {
                                    showUploadDialog();
                                    UserToken.loadCurrent().logout(new UserToken.excuteLoginOut() {
                                        @Override
                                        public void onComplete() {
                                            dismissDialog();
                                            // All activities are finished before the login page is
                                            // started, so the login page is the only one left in
                                            // the stack.
                                            KJActivityStack.create().finishAllActivity();
                                            // Resets the app type to luyang or street, depending
                                            // on isLuyangApp, before the login page opens.
                                            UserManager.setAppType(UserManager.isLuyangApp() ? AppType.luyang : AppType.street);
                                            LsSimpleBackActivity.startPage(
                                                    activity,
                                                    null,
                                                    SimpleBackPage.LOGIN);
                                            AppContext.getInstance().resetPushTags();
                                        }
                                    });
                                }
                            }
                        }, 1000);
                        ToastUtils.showDialogToast(
                                activity,
                                "登录信息失效，请重新登录",
                                3000);

                    } else {
                        // A null result is handled like a parse error: a message on refresh,
                        // STATE_ERROR on a first load.
                        streetShopHome = Parser.fillFromString(new StreetShopHome(), t);
                        if (streetShopHome != null) {
                            // The feature rows and counters are filled first. Then STATE_HIDDEN
                            // hides the overlay so the filled content shows.
                            showHomeItems(streetShopHome.getDataDetail());
                            refreshShopData();
                            mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                            // Stores 2 when the shop has the shequ flag and 1 when it does not.
                            // For example, getHasShequ() returning false stores 1.
                            UserManager.setStreetShopType(streetShopHome.getHasShequ() ? 2 : 1);
                        } else {
                            if (isRefresh) {
                                showToast("数据加载失败");
                            } else {
                                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                            }

                        }
                    }
                } catch (HttpResponseResultException e1) {
                    // Both exception types get the same handling: a toast on refresh, or the
                    // retryable error page on a first load.
                    e1.printStackTrace();
                    if (isRefresh) {
                        showToast("数据加载失败");
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (isRefresh) {
                        showToast("数据加载失败");
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only error_layout is handled here. Every other view id goes only to the base class
        // handler.
        int id = view.getId();
        switch (id) {
            case R.id.error_layout:
                // Only STATE_ERROR, STATE_EMPTY and STATE_EMPTY_RETRY retry. Switching to
                // STATE_LOADING first makes further taps do nothing while this load is running, so
                // a burst of taps sends one request.
                if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY) {
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                    loadHomeData(false);
                }
                break;
        }
    }

    /**
     * Runtime permission requests exist only from Android M. Both callers check SDK_INT >= M
     * before calling this.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        List<String> needPermissions = new ArrayList<String>();
        for (String permission : CAMERA_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }
        // If nothing is missing, the dialog opens at once without a system prompt.
        if (needPermissions.size() > 0) {
            requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE_CAMERA);
        } else {
            showVerifyDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_CAMERA) {
            // An empty result array, which Android returns when a request is interrupted, is
            // treated the same as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, getString(R.string.need_permission), Toast.LENGTH_LONG).show();
                cameraPermissionGranted = false;
            } else {
                cameraPermissionGranted = true;
                showVerifyDialog();
            }
        }
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget. After this, the @Subscriber methods stop
        // receiving events.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 刷新数据
     */

    private void refreshShopData() {
        // Needs a non-null streetShopHome. The success branch checks for null before calling this.
        getTitleBuilder().setTitle(streetShopHome.getName());
        kjBitmap.display(getTitleBuilder().getLeftIcon(), URLs.buildMiddleAvatarUrl(streetShopHome.getAvatar()));
        mTvTodayOrderCount.setText(streetShopHome.getTodayOrderCount());
        mTvTodayPayMoney.setText(streetShopHome.getTodayPayMoney());
        mTvTodayVerifyCount.setText(streetShopHome.getTodayVerifyCount());
        mTvTotalOrderCount.setText(streetShopHome.getTotalOrderCount());
        mTvTotalPayMoney.setText(streetShopHome.getTotalPayMoney());
        mTvTotalVerifyCount.setText(streetShopHome.getTotalVerifyCount());
    }

    /**
     * 账号信息
     * 扫码核销
     */
    private void initTitleBar() {
        // The title stays empty until refreshShopData replaces it with the shop name after a
        // successful load.
        getTitleBuilder().setTitle("");
        getTitleBuilder().setLeftImageResource(R.drawable.icon_account);
        getTitleBuilder().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left avatar icon opens the shop account page.
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.STREETMYSHOP);
            }
        });
        getTitleBuilder().getRightView().setVisibility(View.VISIBLE);
        getTitleBuilder().setRightImageResource(R.drawable.saoyisao);
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android M, permissions are granted at install time, so the dialog opens
                // directly. From M on, it opens only through the permission check until the flag
                // is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !cameraPermissionGranted) {
                    requestCameraPermission();
                } else {
                    showVerifyDialog();
                }
            }
        });
    }

    /**
     * 生成Home 已开通功能
     */
    private void showHomeItems(List<StreetShopHome.HomeItem> homeItems) {
        // Clearing first keeps a pull-to-refresh from adding a second copy of each row.
        mLlHomeItem.removeAllViews();
        for (final StreetShopHome.HomeItem onHomeItem : homeItems) {
            // One row is inflated per item, and the rows stay in server order.
            LinearLayout ll_home_item = (LinearLayout) View.inflate(activity, R.layout.street_home_item, null);
            TextView tvName = (TextView) ll_home_item.findViewById(R.id.tv_name);
            tvName.setText(onHomeItem.getTitle());
            ll_home_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each known key opens its own page. A key not listed here leaves the row
                    // tappable but doing nothing.
                    switch (onHomeItem.getKey()) {
                        case "street":
                            LsSimpleBackActivity.startPage(
                                    activity,
                                    null,
                                    SimpleBackPage.STREETORDERVERIFYCONTENT);
                            break;
                        case "street_order":
                            LsSimpleBackActivity.startPage(
                                    activity,
                                    null,
                                    SimpleBackPage.STREETORDERLIST);
                            break;
                        case "coupon_print":
                            LsSimpleBackActivity.startPage(
                                    activity,
                                    null,
                                    SimpleBackPage.STREETCOUPONGETLIST);
                            break;
                        case "coupon_used":
                            LsSimpleBackActivity.startPage(
                                    activity,
                                    null,
                                    SimpleBackPage.STREETCOUPONUSELIST);
                            break;
                    }
                }
            });
            mLlHomeItem.addView(ll_home_item);
        }
    }

    /**
     * Shows a success prompt for this event. Cancel has a null listener; confirm opens the coupon
     * usage list.
     */
    @Subscriber(tag = "coupon_verification_success_tag")
    public void acceptCouponSuccess(AndroidBUSBean checkEvent) {
        NiftyDialogBuilder.showTwoButtons(
                activity,
                "核销成功",
                "查看使用记录？",
                "取消",
                null,
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LsSimpleBackActivity.startPage(
                                activity,
                                null,
                                SimpleBackPage.STREETCOUPONUSELIST);
                    }
                });
    }

    /**
     * Builds a fresh dialog on every call. The listener's behaviour depends on which verify key
     * the dialog reports.
     */
    private void showVerifyDialog() {
        homeDialog = new StreetHomeDialogBuilder(activity)
                .setVerifyClickListener(new StreetHomeDialogBuilder.OnVerifyClickListener() {
                    @Override
                    public void onVerify(final String key) {

                        // The comparison ignores case. Any key other than order_verify opens
                        // coupon verification.
                        if (key.equalsIgnoreCase("order_verify")) {
                            checkPower(
                                    key,
                                    new IPowerCheck() {
                                        @Override
                                        public void onResult(boolean isOpen) {
                                            // The capture activity opens only when checkPower
                                            // reports the feature as open. Otherwise nothing
                                            // happens here.
                                            if (isOpen) {
                                                Intent intent = new Intent(
                                                        activity,
                                                        StreetCaptureHomeActivity.class);
                                                // The "type" extra tells StreetCaptureHomeActivity
                                                // which verification mode to start; here it is
                                                // "orderVerify".
                                                intent.putExtra("type", "orderVerify");
                                                activity.startActivity(intent);
                                            }
                                        }
                                    });
                        } else {
                            checkPower(
                                    key,
                                    new IPowerCheck() {
                                        @Override
                                        public void onResult(boolean isOpen) {
                                            if (isOpen) {
                                                Intent intent = new Intent(
                                                        activity,
                                                        StreetCaptureHomeActivity.class);
                                                // Same launch as above, but with the "couponVerify"
                                                // type.
                                                intent.putExtra("type", "couponVerify");
                                                activity.startActivity(intent);
                                            }
                                        }
                                    });
                        }
                    }
                });
        // Listeners are attached before the dialog is shown.
        homeDialog.setClickListeners();
        homeDialog.show();
    }

    /**
     * Uses the same permission gate as the title bar scan button, so an event from elsewhere opens
     * the same dialog.
     */
    @Subscriber(tag = "start_check")
    public void acceptStartCheckEventBus(AndroidBUSBean eventBean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !cameraPermissionGranted) {
            requestCameraPermission();
        } else {
            showVerifyDialog();
        }
    }

    public void onCodeCheckSuccess() {


    }

    public void onStartCheck() {

    }

    @Subscriber(tag = "code_check_success")
    public void acceptEventBus(AndroidBUSBean rcodeCheckEvent) {


    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Registration happens here, not in onViewCreated. It makes the @Subscriber methods live
        // until onDestroyHook unregisters them.
        EventBus.getDefault().register(this);
    }
    
}
