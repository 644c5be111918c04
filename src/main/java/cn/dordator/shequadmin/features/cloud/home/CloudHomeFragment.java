/*
 * Shows a shop-admin home screen built from one "index_v4" request for the current shop. The
 * response is parsed into a ShopHomeNew. Its flags, shop type and shop list are cached, and it is
 * rendered as the title, top area, counters, module grid, ad carousel and notice banner. The
 * fields mShopHome, mShopType, mOperationIndex and mDataPeriod are shared by the rendering
 * methods. They decide which counter block and period showOperationData reads, whether it is
 * called by a load, a period button or the segment view. Pull-to-refresh and a shop-change event
 * reload with toast-only failures, while the first load and retry use the EmptyLayout error view.
 * An expired session or a quit-required notice logs the account out. The scan entry points check
 * the camera permission before opening the capture screen, and EventBus subscribers show the
 * verification result dialogs.
 */
package cn.dordator.shequadmin.features.cloud.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.AppType;
import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.bean.cloud.CloudShopType;
import cn.dordator.shequadmin.bean.cloud.ShopHomeNew;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.capture.CaptureHomeActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.ui.fragmentdialog.ContactFragmentDialog;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.viewpageindicator.CirclePageIndicator;
import cn.dordator.shequadmin.widget.CustomSelectedTextView;
import cn.dordator.shequadmin.widget.SegmentView;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SlideImagePageAdapter;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.maintab.CloudMainTab;

import com.google.android.flexbox.FlexboxLayout;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

/**
 * Implements the segment listener so the two-tab switch, shown only for shop type 3, can change
 * which operation block the counters read.
 */
public class CloudHomeFragment extends BaseFragment implements SegmentView.onSegmentViewClickListener {
    @BindView(id = R.id.sv_container)
    public PullToRefreshScrollView mSvContainer;

    @BindView(id = R.id.ll_top_container)
    public LinearLayout mLlTopContainer;

    @BindView(click = true, id = R.id.tv_expand)
    public TextView mTvExpand;

    @BindView(id = R.id.cl_ad)
    public ConstraintLayout mClsAd;

    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;

    @BindView(id = R.id.hvp_pager)
    public AutoScrollViewPager mHvpPager;

    @BindView(id = R.id.cpi_indicator)
    public CirclePageIndicator mCpi;

    @BindView(id = R.id.tv_introduce)
    public TextView mTvIntroduce;

    @BindView(id = R.id.fl_tool)
    public FlexboxLayout mFlTool;

    @BindView(click = true, id = R.id.ll_news)
    public LinearLayout mLlNews;

    @BindView(id = R.id.tv_news)
    public TextView mTvNews;

    @BindView(id = R.id.sv_data)
    public SegmentView mSvData;

    @BindView(click = true, id = R.id.btn_data_yesterday)
    public CustomSelectedTextView mBtnDataYesterday;

    @BindView(click = true, id = R.id.btn_data_week)
    public CustomSelectedTextView mBtnDataWeek;

    @BindView(click = true, id = R.id.btn_data_month)
    public CustomSelectedTextView mBtnDataMonth;

    @BindView(click = true, id = R.id.tv_show_count)
    public TextView mTvShowCount;

    @BindView(click = true, id = R.id.tv_visit_count)
    public TextView mTvVisitCount;

    @BindView(click = true, id = R.id.tv_order_count)
    public TextView mTvOrderCount;
    @BindView(click = true, id = R.id.tv_data_detail)
    public TextView mTvDataDetail;
    @BindView(click = true, id = R.id.iv_data_detail)
    public ImageView mIvDataDetail;
    @BindView(click = true, id = R.id.ll_input_code)
    public LinearLayout mLlInputCode;

    @BindView(click = true, id = R.id.ll_record)
    public LinearLayout mLlRecord;

    @BindView(click = true, id = R.id.iv_service)
    public ImageView mIvService;

    @BindView(click = true, id = R.id.iv_close)
    public ImageView mIvClose;

    @BindView(click = true, id = R.id.ll_scan_code)
    public LinearLayout mLlScanCdoe;


    /**
     * Last parsed home payload; it stays null until a load succeeds, which is why the show and
     * open methods check it before use.
     */
    public ShopHomeNew mShopHome;
    /**
     * Set from the tabs flags in loadShopHome: 3 for both wechat and community, 1 for wechat only,
     * 2 for community only, -1 for neither; 0 only before any load has set it.
     */
    public int mShopType = 0;
    /**
     * Selected counter period: 0 yesterday, 1 nearly 7 days, 2 nearly 30 days. It survives reloads
     * because showShopHome passes it back to showOperationData.
     */
    public int mDataPeriod = 0;

    public boolean mIsIntroOverflow = false;
    /**
     * Copied from isGroupIndex on each load; when true the top container is hidden and the scroll
     * view is pushed down by 48dp.
     */
    public boolean mIsTopHidden = false;

    /**
     * Chooses the operation block: 1 reads getYunshang, any other value reads getShequ.
     */
    public int mOperationIndex = 0;
    /**
     * Edge length in pixels of each square module tile, sized for four per row and computed once
     * in initWidget.
     */
    public int mToolItemSize;

    public static final int REQUEST_PERMISSION_CODE = 1002;
    /**
     * The camera is the only permission checked before opening the capture screen.
     */
    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * When true, startScan and the start_check handler skip the permission request and open the
     * capture screen directly.
     */
    public boolean mCameraPermissionDenied = false;

    /**
     * The confirm button opens the coupon claim list page; cancel has no listener.
     */
    @Subscriber(tag = "coupon_verification_sutcess_tag")
    public void acceptCouponSuccess(AndroidBUSBean androidBUSBean) {
        NiftyDialogBuilder.showTwoButtons(activity, "核销成功", "查看领取记录？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDCOUPONGETLIST);
            }
        });
    }

    @Subscriber(tag = "street_order_verification_sutcess_tag")
    public void acceptStreetOrderSuccess(AndroidBUSBean androidBUSBean) {
        // Passes an empty click listener and null as the last argument, so confirming does nothing
        // beyond the dialog's own handling.
        NiftyDialogBuilder.showOneButtonWithDismiss(activity, "验证成功", "", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, null);
    }

    @Subscriber(tag = "order_verification_sutcess_tag")
    public void acceptOrderSuccess(AndroidBUSBean androidBUSBean) {
        // Confirm goes to openVerifyRecord, which picks the record page from the cached shop type.
        NiftyDialogBuilder.showTwoButtons(activity, "验证成功", "查看验证记录", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVerifyRecord();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_home_new;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initWidget(View view) {
        super.initWidget(view);
        // STATE_LOADING is set before the first load, and a successful load later sets
        // STATE_HIDDEN.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        // Clicks on the empty layout reach widgetClick, which reloads only from the states named
        // there.
        mEmptyLayout.setOnLayoutClickListener(this);
        // Pull-to-refresh reloads with showWarn true, so a failure only toasts and the content
        // already shown stays.
        mSvContainer
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        loadShopHome(true);
                    }
                });
        // Screen width minus 1dp, split into four columns with integer division: a 1080 px screen
        // at density 3 gives (1080 - 3) / 4 = 269 px per tile.
        mToolItemSize = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 1.0F)) / 4;
        // The first load uses showWarn false, so a failure switches the empty layout to its error
        // view.
        loadShopHome(false);
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        int id = view.getId();

        // The period buttons map to 0, 1 and 2; showOperationData both highlights the matching
        // button and redraws the three counters.
        if (id == mBtnDataYesterday.getId()) {
            showOperationData(0);
            return;
        }
        if (id == mBtnDataWeek.getId()) {
            showOperationData(1);
            return;
        }
        if (id == mBtnDataMonth.getId()) {
            showOperationData(2);
            return;
        }

        if (id == mTvExpand.getId()) {
            toggleIntroduce();
            if (mIsIntroOverflow) {
                // The scroll is posted to the text view so it runs after the pending relayout,
                // when the new content height is known.
                mTvIntroduce.post(new Runnable() {
                    @Override
                    public void run() {
                        mSvContainer.getRefreshableView().fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
            return;
        }
        if (id == mLlInputCode.getId()) {
            openInputCode();
            return;
        }
        if (id == mLlScanCdoe.getId()) {
            startScan();
            return;
        }
        if (id == mLlRecord.getId()) {
            openVerifyRecord();
            return;
        }
        // A retry click reloads only in STATE_ERROR, STATE_EMPTY or STATE_EMPTY_RETRY; failed loads
        // in this class set STATE_ERROR. Other states ignore the click.
        if (id == mEmptyLayout.getId()) {
            if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY
                    || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY) {
                // Switched to STATE_LOADING before reloading, the same state initWidget sets before
                // the first load.
                mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                loadShopHome(false);
            }
            return;
        }
        if (id == mLlNews.getId()) {
            openNews();
            return;
        }
        if (id == mIvClose.getId()) {
            closeNews();
            return;
        }
        // The text and the arrow icon lead to the same data tab.
        if (id == mTvDataDetail.getId() || id == mIvDataDetail.getId()) {
            openDataDetail();
            return;
        }
        if (id == mIvService.getId()) {
            openService();
            return;
        }
    }

    @Override
    public void unregisterBroadcast() {
        super.unregisterBroadcast();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        // Registration here is paired with the unregister in unregisterBroadcast. Without it, the
        // @Subscriber methods in this class get no events.
        EventBus.getDefault().register(this);
    }

    @Subscriber(tag = "EVENT_CHANGE_SHOP")
    public void changeShop(EventBusCommonBean bean) {
        loadShopHome(true);
    }


    /**
     * Stores the dismissed notice id under cloud_home_index_news/news_id; showNews keeps the
     * banner hidden while the server sends that id and shows it again once a different id arrives.
     */
    private void closeNews() {
        if (mShopHome == null || mShopHome.getPlatformShopNotice() == null) {
            return;
        }
        PreferenceHelper.write(activity, "cloud_home_index_news", "news_id", mShopHome.getPlatformShopNotice().getId());
        mLlNews.setVisibility(View.GONE);
    }

    /**
     * Called only after mShopHome is non-null. initDataSegment runs before showOperationData
     * because it sets mOperationIndex from mShopType, which picks the counter block.
     */
    private void showShopHome() {
        showTitle();
        showTopContainer();
        initDataSegment();
        showOperationData(mDataPeriod);
        showModules(mShopHome.getModules());
        showAdvertisements();
        showNews();
    }

    /**
     * Type 1 reads the yunshang block and type 2 the shequ block, both with the segment hidden.
     * Type 3 shows a two-tab segment. For -1 or 0 the segment is hidden and mOperationIndex keeps
     * its previous value.
     */
    private void initDataSegment() {
        if (mShopType == 1) {
            mOperationIndex = 1;
        } else if (mShopType == 2) {
            mOperationIndex = 0;
        }
        if (mShopType != 3) {
            mSvData.setVisibility(View.GONE);
        } else {
            mSvData.setVisibility(View.VISIBLE);
            String[] tabs = {"社区", "云商"};
            for (int i = 0; i < 2; i++) {
                mSvData.setSegmentText(tabs[i], i);
            }
            // Only two tabs are used, so the third segment is hidden and gets background 0.
            mSvData.setThirdSegmentVisible(false);
            mSvData.setOnSegmentViewClickListener(this);
            mSvData.setSegmentBackgrounds(R.drawable.seg_blue_left, R.drawable.seg_blue_right, 0);
            mSvData.setSegmentViewTextColor(R.drawable.seg_blue_text);
            // Selects the first tab each time the home data is shown.
            mSvData.performSegmentClick(0);
        }
    }


    private void openInputCode() {
        LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDVERIFYHOME);
    }

    /**
     * Shows the shop's notice, if any, and tells whether the account has to be logged out.
     */
    private boolean checkShopNotice() {
        // An empty tip means no dialog and no logout, whatever isNeedQuit returns.
        if (!StringUtils.isEmpty(mShopHome.getWrongTip())) {
            NiftyDialogBuilder.showSingleButtonWithDismiss(activity, mShopHome.getWrongTip(), "确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The logout waits for dismissal so the tip can be read first; the return
                    // value below already lets loadShopHome stop rendering.
                    if (mShopHome.isNeedQuit()) {
                        logoutAccount();
                    }
                }
            });
            return mShopHome.isNeedQuit();
        }
        return false;
    }

    /**
     * showWarn selects how failures surface. True (pull-to-refresh, shop change) toasts and keeps
     * the old page, and false (first load, retry) sets STATE_ERROR. Success caches flags and
     * shops, renders through showShopHome, then hides the empty layout.
     */
    private void loadShopHome(final boolean showWarn) {
        requestGet("index_v4", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (showWarn)
                    showToast(strMsg);
                else
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh animation in the finish callback rather than in each
                // outcome branch.
                mSvContainer.onRefreshComplete();
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    CommonHttpPostResponse responseObj = Parser.parseResponse(t);
                    // Codes 20 and 30 are treated as an expired session. The dialog toast shows at
                    // once for 3000 ms, and 1000 ms later the logout log is sent and the saved
                    // token is logged out.
                    if (responseObj.getCode() == 20 || responseObj.getCode() == 30) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, Object> params = new HashMap<>();
                                params.put("shop_id", UserManager.getShopId());
                                params.put("user_id", UserManager.getUserId());
                                // Both handlers only call super, and the local logout below starts
                                // without waiting for this request.
                                requestGet("logoutlog", params, true, new HttpCallBack() {
                                    @Override
                                    public void onFailure(int errorNo, String strMsg) {
                                        super.onFailure(errorNo, strMsg);
                                    }

                                    @Override
                                    public void onSuccess(String t) {
                                        super.onSuccess(t);
                                    }
                                });
                                // 清除状态
                                if (UserToken.loadCurrent() != null) {
                                    // wait
                                    showUploadDialog();
                                    // Only reached with a saved token; without one there is no
                                    // progress dialog, activity reset or login page.
                                    UserToken.loadCurrent().logout(new UserToken.excuteLoginOut() {
                                        @Override
                                        public void onComplete() {
                                            // close
                                            dismissDialog();
                                            // Every stacked activity is finished before the login
                                            // page starts. This path also resets the app type to
                                            // fuwu, which logoutAccount does not do.
                                            KJActivityStack.create().finishAllActivity();
                                            UserManager.setAppType(AppType.fuwu);
                                            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.LOGIN);
                                            AppContext.getInstance().resetPushTags();
                                        }
                                    });
                                }
                            }
                        }, 1000);
                        ToastUtils.showDialogToast(activity, "登录信息失效，请重新登录", 3000);
                    } else {
                        // A null result is handled further down like a failed load.
                        mShopHome = Parser.fillFromString(new ShopHomeNew(), t);
                        if (mShopHome != null) {
                            // A quit-required tip stops rendering here and shows the error view;
                            // the logout itself runs when the tip dialog is dismissed.
                            if (checkShopNotice()) {
                                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                                return;
                            }
                            mIsTopHidden = mShopHome.isGroupIndex();
                            // The group-index flag is also copied to AppContext.initialized.
                            AppContext.getInstance().initialized = mIsTopHidden;
                            // Three permission flags are stored in their own named preference
                            // files, each keyed by the cloud id as a string.
                            PreferenceHelper.write(AppContext.getInstance(), "phone_power", UserManager.getCloudId() + "", mShopHome.isPhonePower());
                            PreferenceHelper.write(AppContext.getInstance(), "shop_pay", UserManager.getCloudId() + "", mShopHome.isShopPay());
                            PreferenceHelper.write(AppContext.getInstance(), "order_verify", UserManager.getCloudId() + "", mShopHome.isOrderVerify());

                            CloudShopType shopType = mShopHome.getTabs();
                            // Without tabs, mShopType and the cached type keep their previous
                            // values.
                            if (shopType != null) {
                                // Starts at -1, so a payload with neither flag gives -1, which
                                // openVerifyRecord ignores and initDataSegment treats as having no
                                // segment.
                                mShopType = -1;
                                if (shopType.isWechat() && shopType.isCommunity()) {
                                    mShopType = 3;
                                } else if (shopType.isWechat()) {
                                    mShopType = 1;
                                } else if (shopType.isCommunity()) {
                                    mShopType = 2;
                                }
                                UserManager.setCloudShopType(mShopType);
                            }

                            if (mShopHome.getExtras() != null && mShopHome.getExtras().getShops() != null) {
                                // Each shop is reduced to an object with only id and name before
                                // the array is cached, and AppContext then refreshes its shop
                                // list.
                                JSONArray shops = new JSONArray();
                                for (int i = 0; i < mShopHome.getExtras().getShops().size(); i++) {
                                    JSONObject shop = new JSONObject();
                                    CloudShop cShop = mShopHome.getExtras().getShops().get(i);
                                    shop.put("id", cShop.getId());
                                    shop.put("name", cShop.getName());
                                    shops.put(shop);
                                }
                                UserManager.cacheShops(shops);
                                AppContext.getInstance().refreshShopList();
                            }
                            showShopHome();
                            // Set last, after showShopHome has filled the views.
                            mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                        } else {
                            if (showWarn)
                                showToast("数据加载失败");
                            else
                                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                        }
                    }
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                    // Parse failures follow the same showWarn split as network failures.
                    if (showWarn)
                        showToast("数据加载失败");
                    else
                        mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reached from the dismissal of a quit-required tip. It sends the logout log without waiting,
     * then logs out the saved token behind a progress dialog. On completion it finishes every
     * activity and opens the login page.
     */
    private void logoutAccount() {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        params.put("user_id", UserManager.getUserId());
        requestGet("logoutlog", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
            }
        });
        // 清除状态
        if (UserToken.loadCurrent() != null) {
            // wait
            showUploadDialog();
            UserToken.loadCurrent().logout(new UserToken.excuteLoginOut() {
                @Override
                public void onComplete() {
                    // close
                    dismissDialog();
                    KJActivityStack.create().finishAllActivity();
                    LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.LOGIN);
                    AppContext.getInstance().resetPushTags();
                }
            });
        }
    }

    /**
     * Collects only the permissions not yet granted. With none missing it opens the capture screen
     * at once; otherwise the answer arrives in onRequestPermissionsResult under code 1002.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermissions() {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String requiredPermission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissonList.add(requiredPermission);
            }
        }
        if (needRequestPermissonList.size() > 0) {
            requestPermissions(needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), REQUEST_PERMISSION_CODE);
        } else {
            openCapture();
        }

    }

    private void startScan() {
        // Below Android M, permissions are granted at install time, so capture opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mCameraPermissionDenied) {
            requestCameraPermissions();
        } else {
            openCapture();
        }
    }

    /**
     * Highlights the chosen period even when there is no data yet. It then reads one operation
     * block and takes the yesterday, nearly-7-days or nearly-30-days value of each counter. For
     * example, mOperationIndex 1 with period 2 shows the yunshang nearly-30-days values.
     */
    private void showOperationData(int period) {
        mDataPeriod = period;
        mBtnDataYesterday.setIsSelected(period == 0);
        mBtnDataWeek.setIsSelected(period == 1);
        mBtnDataMonth.setIsSelected(period == 2);

        ShopHomeNew.OperationCondition oc = mShopHome == null ? null : mShopHome.getOperatingConditions();
        if (oc == null) {
            return;
        }
        ShopHomeNew.Operation od = oc.getShequ();
        if (mOperationIndex == 1) {
            od = oc.getYunshang();
        }
        if (od == null) {
            return;
        }
        // Yesterday values are the default and are replaced below only for period 1 or 2.
        String showCount = od.getExposureNum().getYesterday();
        String visitCount = od.getVisit().getYesterday();
        String orderCount = od.getOrderNum().getYesterday();
        if (mDataPeriod == 1) {
            showCount = od.getExposureNum().getNearly7days();
            visitCount = od.getVisit().getNearly7days();
            orderCount = od.getOrderNum().getNearly7days();
        } else if (mDataPeriod == 2) {
            showCount = od.getExposureNum().getNearly30days();
            visitCount = od.getVisit().getNearly30days();
            orderCount = od.getOrderNum().getNearly30days();
        }
        mTvShowCount.setText(showCount);
        mTvVisitCount.setText(visitCount);
        mTvOrderCount.setText(orderCount);

        // Each call loads the bold font asset anew for each of the three counters.
        mTvShowCount.setTypeface(Typeface.createFromAsset(activity.getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
        mTvOrderCount.setTypeface(Typeface.createFromAsset(activity.getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
        mTvVisitCount.setTypeface(Typeface.createFromAsset(activity.getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));


    }

    private void initIntroduce() {

    }

    private void showNews() {
        if (mShopHome == null || mShopHome.getPlatformShopNotice() == null) {
            mLlNews.setVisibility(View.GONE);
            return;
        }
        // The default Integer.MIN_VALUE means that, with no dismissed id stored, the notice is
        // shown.
        int id = PreferenceHelper.readInt(activity, "cloud_home_index_news", "news_id", Integer.MIN_VALUE);
        mLlNews.setVisibility(id == mShopHome.getPlatformShopNotice().getId() ? View.GONE : View.VISIBLE);
        mTvNews.setText("公告：" + mShopHome.getPlatformShopNotice().getName());
    }

    /**
     * A null or empty ad list hides the ad area. Otherwise a new adapter is built on each load,
     * and the indicator is bound to the pager after the adapter is set.
     */
    private void showAdvertisements() {
        if (mShopHome == null || mShopHome.getYunshangAdvertisements() == null || mShopHome.getYunshangAdvertisements().isEmpty()) {
            mClsAd.setVisibility(View.GONE);
            return;
        }
        mClsAd.setVisibility(View.VISIBLE);
        mHvpPager.setAdapter(new SlideImagePageAdapter<ShopHomeNew.Advertisement>(mHvpPager, mShopHome.getYunshangAdvertisements(), R.layout.item_home_advertisement) {
            @Override
            public void convert(AdapterHolder holder, final ShopHomeNew.Advertisement advertisement) {
                // Each page loads its image and opens the ad's link on tap; the final parameter
                // lets the listener capture the ad.
                ImageUtils.loadImage(activity, (ImageView) holder.getView(R.id.iv_pic), advertisement.getImage());
                holder.getView(R.id.iv_pic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinkUtils.openLink(activity, advertisement.getLinkUrl());
                    }
                });
            }

        });
        mCpi.setViewPager(mHvpPager);
    }

    private void showTitle() {
        if (mShopHome == null) {
            return;
        }
        getTitleBuilder().setTitle(mShopHome.getName());
    }

    /**
     * A null or empty list hides the grid. Otherwise the grid is rebuilt with one square tile per
     * module, each showing a name, an icon and an unread badge, and a tap opens the module's link.
     */
    private void showModules(List<ShopHomeNew.ModulesBean> gridItems) {
        mFlTool.setVisibility((gridItems != null && gridItems.size() > 0) ? View.VISIBLE : View.GONE);
        if (gridItems == null || gridItems.size() <= 0) {
            return;
        }

        View.OnClickListener onItemClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof ShopHomeNew.ModulesBean) {
                    ShopHomeNew.ModulesBean item = (ShopHomeNew.ModulesBean) v.getTag();
                    LinkUtils.openLink(activity, item.getLink());
                }
            }
        };
        // Old tiles are removed first, so a reload replaces the grid instead of appending to it.
        mFlTool.removeAllViews();
        RelativeLayout item;
        for (ShopHomeNew.ModulesBean gridItem : gridItems) {
            item = (RelativeLayout) View.inflate(activity, R.layout.item_home, null);
            // The tile is added before its params are read. A view inflated without a parent has
            // none until the FlexboxLayout assigns its own, which is what makes the cast below
            // valid.
            mFlTool.addView(item);
            FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) item.getLayoutParams();
            TextView title = item.findViewById(R.id.item_home_tv);
            TextView msgTv = item.findViewById(R.id.item_home_red_msg_tv);

            title.setText(gridItem.getName());
            // A count of "0" hides the red badge; any other string is shown as it is.
            if (gridItem.getNums().equals("0")) {
                msgTv.setVisibility(View.GONE);
            } else {
                msgTv.setVisibility(View.VISIBLE);
                msgTv.setText(gridItem.getNums() + "");
            }
            ImageView logo = item.findViewById(R.id.item_home_iv);
            item.getLayoutParams().width = mToolItemSize;
            item.getLayoutParams().height = mToolItemSize;

            // Icons use the tile size divided by 1.6, truncated: a 269 px tile gives 168 px icons.
            logo.getLayoutParams().width = (int) (mToolItemSize / 1.6);
            logo.getLayoutParams().height = (int) (mToolItemSize / 1.6);

            ImageUtils.loadImageSimple(AppContext.getInstance(), logo, (int) (mToolItemSize / 1.6), (int) (mToolItemSize / 1.6), gridItem.getIco(), 90.0F, 2);
            lp.width = mToolItemSize;
            // The bean rides in the tag so one shared listener can serve every tile.
            item.setTag(gridItem);
            item.setOnClickListener(onItemClicked);
        }

    }

    /**
     * When the top container is hidden, the scroll view gets a 48dp top margin; otherwise its
     * margins are cleared. Visibility is set even when the layout params are missing.
     */
    private void showTopContainer() {
        mLlTopContainer.setVisibility(mIsTopHidden ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSvContainer.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (mIsTopHidden) {
            lp.setMargins(0, DensityUtils.dip2px(activity, 48.0F), 0, 0);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }
    }

    private void openDataDetail() {
        // Opens CloudMainActivity with the data tab's index passed as tab_index.
        Intent jumpIntent = new Intent(activity, CloudMainActivity.class);
        jumpIntent.putExtra("tab_index", CloudMainTab.CLOUD_DATA.getIndex());
        activity.startActivity(jumpIntent);
    }

    private void openNews() {
        // Without a notice the banner is hidden and nothing opens.
        if (mShopHome == null || mShopHome.getPlatformShopNotice() == null) {
            mLlNews.setVisibility(View.GONE);
            return;
        }
        LinkUtils.openLink(activity, mShopHome.getPlatformShopNotice().getLink());
    }

    /**
     * Picks the record page from the shop type cached by loadShopHome. Type 3 opens the combined
     * page with BUNDLE_KEY_TYPE 2, and type 1 opens the both-list page. Type 2 opens the record
     * page with BUNDLE_KEY_TYPE 1. -1, 0 or any other value opens nothing.
     */
    private void openVerifyRecord() {
        switch (UserManager.getCloudShopType()) {
            case 3:
                HashMap<String, Object> coParams = new HashMap<String, Object>() {
                    {
                        put("BUNDLE_KEY_TYPE", 2);
                    }
                };
                LsSimpleBackActivity.startPage(activity, coParams, SimpleBackPage.CLOUD_COMMON_TOGETHER);
                break;
            case 1:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDORDERVERIFYBOTHLIST);
                break;
            case 2:
                HashMap<String, Object> params = new HashMap<String, Object>() {
                    {
                        put("BUNDLE_KEY_TYPE", 1);
                    }
                };
                LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUD_ORDER_VERIFY_RECORD);
                break;
        }
    }

    private void openService() {
        if (mShopHome == null || mShopHome.getCustomerService() == null) {
            return;
        }
        // An "h5" type, compared case-insensitively, opens the service URL; any other type shows a
        // contact dialog with the service name and phone.
        if ("h5".equalsIgnoreCase(mShopHome.getCustomerService().getType())) {
            LinkUtils.openLink(activity, mShopHome.getCustomerService().getUrl());
        } else {
            ContactFragmentDialog.newInstance(mShopHome.getCustomerService().getName(), mShopHome.getCustomerService().getPhone()).show(activity.getSupportFragmentManager(), "contact");
        }
    }

    private void toggleIntroduce() {
    }

    private void openCapture() {
        // Request code 1001 is distinct from the permission request code 1002.
        startActivityForResult(new Intent(activity, CaptureHomeActivity.class), 1001);
    }

    @Override
    public void onSegmentSelected(View view, int currentIndex) {
        // Switches the counter source and redraws with the current period, so changing tab keeps
        // the selected period.
        mOperationIndex = currentIndex;
        showOperationData(mDataPeriod);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty result array, which Android delivers when the request is interrupted, is
            // handled like a denial.
            if (grantResults.length == 0
                    || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(activity, getString(R.string.need_permission), Toast.LENGTH_LONG).show();
                // After a denial the flag stays false, so the next scan asks again; after a grant
                // it becomes true, so later scans open the capture screen directly.
                mCameraPermissionDenied = false;
            } else {
                mCameraPermissionDenied = true;
                openCapture();
            }
        }
    }

    @Subscriber(tag = "code_check_success")
    public void acceptEventBus(AndroidBUSBean bean) {
    }

    @Subscriber(tag = "start_check")
    public void acceptStartCheckEventBus(AndroidBUSBean bean) {

        // The same permission gate as startScan, triggered by an event instead of a click.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mCameraPermissionDenied) {
            requestCameraPermissions();
        } else {
            openCapture();
        }
    }
}
