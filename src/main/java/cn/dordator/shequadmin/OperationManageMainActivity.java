/*
 * Main screen with a tab bar built from the OperationManageMainTab enum, with one fragment class
 * per tab. Each tab has a red dot and a numeric badge that callers set by tab index. Intents at
 * launch or through onNewIntent can select a tab with "tab_index" and can carry a "JPJSON" push
 * payload for AppContext.handlePushMessage. While registered on the default EventBus,
 * "EVENT_REFRESH_MSG" triggers an unread-message fetch and "main_finish" closes the activity. A
 * KJHttp client backs request, and a second back press within two seconds exits the process.
 */
package cn.dordator.shequadmin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.datamanage.DataManage;
import cn.dordator.shequadmin.features.cloud.operationmanage.OperationMessagePresenter;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.LsFragmentTabHost;
import cn.dordator.shequadmin.utils.UpdateUtils;
import cn.dordator.shequadmin.widget.maintab.OperationManageMainTab;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.Request;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OperationManageMainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    @BindView(id = android.R.id.tabhost)
    public LsFragmentTabHost mTabHost;
    /**
     * Created in onCreate with the SIMPLE factory type, but only if it is still null. sendRequest
     * passes it to every dispatch.
     */
    public KJHttp httpClient;

    /**
     * Indexed by tab position. Both arrays are sized and filled in initWidget, so setRedDotVisible
     * and setBadgeText rely on initWidget having run.
     */
    public View[] redDots;
    public TextView[] badgeViews;

    public int backPressCount;
    public long lastBackPressTime;
    public long currentBackPressTime;

    /**
     * Builds the URL from restName and the path segments, hands everything to
     * DataManage.dispatchRequest and returns its Request.
     */
    private Request<byte[]> sendRequest(String restName, HttpParamsFactory.HttpParamType type,
                                        Map<String, Object> params, int syncTiming, HttpCallBack handler, String... pathParams) {
        return DataManage.dispatchRequest(URLs.buildApiUrl(restName, pathParams), type, httpClient, params, syncTiming, handler);
    }

    public Request<byte[]> request(String restName, Map<String, Object> params, boolean isWithToken, HttpCallBack handler, String... pathParams) {
        // Always passes 0 as syncTiming. isWithToken true selects WITHTOKEN parameters and false
        // selects SIMPLE.
        return sendRequest(restName, getHttpParamType(isWithToken), params, 0, handler, pathParams);
    }

    private HttpParamsFactory.HttpParamType getHttpParamType(boolean isWithToken) {
        return isWithToken ? HttpParamsFactory.HttpParamType.WITHTOKEN : HttpParamsFactory.HttpParamType.SIMPLE;
    }

    public void setRedDotVisible(int index, int visible) {
        // An index at or past the array length is ignored.
        if (index >= redDots.length)
            return;
        redDots[index].setVisibility(visible);
        // Showing a red dot hides that tab's badge, so the dot and the number replace each other.
        if (index < badgeViews.length && visible == View.VISIBLE) {
            badgeViews[index].setVisibility(View.GONE);
        }
    }

    public void setBadgeText(int index, String text) {
        if (index >= badgeViews.length)
            return;

        badgeViews[index].setText(text);
        // Null or empty text hides the badge. Both the TextView minimum and the View minimum are
        // set to 20dp, which keeps a single character in at least a 20dp box.
        badgeViews[index].setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        badgeViews[index].setMinHeight(DensityUtils.dip2px(this, 20));
        badgeViews[index].setMinWidth(DensityUtils.dip2px(this, 20));
        badgeViews[index].setMinimumHeight(DensityUtils.dip2px(this, 20));
        badgeViews[index].setMinimumWidth(DensityUtils.dip2px(this, 20));
        // Text of two or more characters, such as "12", gets 7dp side padding so the badge widens
        // beyond the box. A single character, such as "5", gets no padding.
        if (text != null && text.length() > 1) {
            badgeViews[index].setPadding(DensityUtils.dip2px(this, 7), 0, DensityUtils.dip2px(this, 7), 0);
        } else {
            badgeViews[index].setPadding(0, 0, 0, 0);
        }
        // 显示数字时隐藏红点
        if (!TextUtils.isEmpty(text)) {
            // Passing GONE only hides the dot, because setRedDotVisible changes the badge only for
            // VISIBLE. The badge just shown therefore stays visible.
            setRedDotVisible(index, View.GONE);
        }
    }

    /**
     * The first press toasts and records the time. A later press more than 2000 ms after that
     * toasts again and restarts the count at 1. A press at most 2000 ms after it finishes the
     * activity and calls System.exit(0).
     */
    public void handleBackPress() {
        backPressCount++;
        if (backPressCount < 2) {
            Toast.makeText(this, "再点一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        currentBackPressTime = System.currentTimeMillis();
        if (currentBackPressTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "再点一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            backPressCount = 1;
        } else {
            this.finish();
            backPressCount = 0;
            System.exit(0);//退出程序
        }
    }

    /**
     * Runs the base initData, then forwards a non-empty "JPJSON" extra from the launch intent as a
     * JSONObject. Parse errors are printed and skipped.
     */
    private void handleIntentExtras() {
        super.initData();
        Intent intent = getIntent();
        String json = intent.getStringExtra("JPJSON");
        if (!StringUtils.isEmpty(json)) {
            try {
                AppContext.handlePushMessage(this, new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void unregisterBroadcast() {
        super.unregisterBroadcast();
        EventBus.getDefault().unregister(this);


    }

    @Override
    public void initData() {
        handleIntentExtras();
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        EventBus.getDefault().register(this);
    }

    @Override
    public void initWidget() {
        // 设置软键盘不自动弹出
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Tab changes are reported to onTabChanged, which takes no action.
        mTabHost.setOnTabChangedListener(this);
        // setShowDividers exists only from API 11, so older versions skip it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        View tabIndicator;
        OperationManageMainTab[] mainTabs = OperationManageMainTab.values();
        final int count = mainTabs.length;
        // Both arrays are sized to the enum count before the loop. A tab's position in values() is
        // therefore also its index into redDots and badgeViews and its TabHost position.
        redDots = new View[count];
        badgeViews = new TextView[count];
        for (int i = 0; i < count; i++) {
            //Tab按钮添加文字和图片
            final OperationManageMainTab mainTab = mainTabs[i];
            // Each tab is tagged with its localized title string.
            TabHost.TabSpec tab = mTabHost.newTabSpec(getString(mainTab.getTitleResId()));
            tabIndicator = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.tab_indicator, null);
            // Each indicator is inflated from tab_indicator. Its red dot and badge views are kept
            // so they can be updated by index later.
            redDots[i] = tabIndicator.findViewById(R.id.tab_red);
            badgeViews[i] = (TextView) tabIndicator.findViewById(R.id.tab_mes);

            TextView title = (TextView) tabIndicator
                    .findViewById(R.id.tab_title);
            ImageView icon = (ImageView) tabIndicator
                    .findViewById(R.id.iv_tab);
            icon.setImageDrawable(getResources().getDrawable(mainTab.getIconResId()));

            title.setText(getString(mainTab.getTitleResId()));
            title.setGravity(Gravity.CENTER);
            tab.setIndicator(tabIndicator);
            // The factory returns an empty View. The fragment class passed to addTab is what gets
            // registered for the tab.
            tab.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return new View(OperationManageMainActivity.this);
                }
            });
            mTabHost.addTab(tab, mainTab.getFragmentClass(), null);
        }
        super.initWidget();
    }

    @Override
    public void onTabChanged(String tabId) {


    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Broadcasts action "close" before the update check and intent handling run.
        sendBroadcast(new Intent("close"));

        // 监测APP更新
        UpdateUtils.checkForUpdate(this);
        handleIntent(getIntent());
        // Only created when null, so an existing client is kept.
        if (httpClient == null) {
            httpClient = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
    }

    private void handleIntent(final Intent intent) {
        if (intent == null)
            return;
        // The Handler is created on the main thread, so the tab switch runs after the current
        // onCreate or onNewIntent call returns. Only indexes from CLOUD_OPERATION_HOME's index to
        // CLOUD_OPERATION_MINE's index are applied. A missing extra reads as -1 and is checked
        // against the same range.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int tab_index = intent.getIntExtra("tab_index", -1);
                if (tab_index >= OperationManageMainTab.CLOUD_OPERATION_HOME.getIndex() && tab_index <= OperationManageMainTab.CLOUD_OPERATION_MINE.getIndex()) {
                    getTabHost(OperationManageMainActivity.this).setCurrentTab(tab_index);
                }
            }
        });
        // A non-empty payload is parsed and forwarded. Malformed JSON is printed and skipped.
        String json = intent.getStringExtra("JPJSON");
        if (!StringUtils.isEmpty(json)) {
            try {
                AppContext.handlePushMessage(this, new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static accessor for the tab host, used by the Runnable posted in handleIntent.
     */
    public static LsFragmentTabHost getTabHost(OperationManageMainActivity activity) {
        return activity.mTabHost;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent can switch the tab and deliver a push payload. getIntent() is not replaced,
        // so handleIntentExtras still reads the launch intent.
        handleIntent(intent);
        super.onNewIntent(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_operation_mamage;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Subscriber(tag = "EVENT_REFRESH_MSG")
    private void refreshMsg(EventBusCommonBean bean) {
        // Each event creates a new OperationMessagePresenter and fetches unread messages with a
        // null argument.
        new OperationMessagePresenter(this).fetchUnreadMessages(null);
    }

    @Subscriber(tag = "main_finish")
    private void mainFinish(EventBusCommonBean bean) {
        finish();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
    }
}
