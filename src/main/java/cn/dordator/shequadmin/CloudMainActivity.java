/*
 * Builds the cloud-shop main screen and routes what it was opened with. initWidget creates one
 * indicator per CloudMainTab value and keeps that tab's red dot and number view in two arrays
 * indexed by tab position, which setTabRedVisibility and setTabMessageText later change. onCreate
 * sends the "close" broadcast, starts the update check and passes the start intent to
 * handleIntent; onNewIntent passes each later intent the same way. handleIntent selects a tab from
 * "tab_index", sends a "JPJSON" payload to AppContext.handlePushMessage and opens a "BROWSER_PATH"
 * link. EventBus registration follows registerBroadcast and unregisterBroadcast, so a
 * "main_finish" event closes the screen.
 */
package cn.dordator.shequadmin;

import android.content.Intent;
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
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.LsFragmentTabHost;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.utils.UpdateUtils;
import cn.dordator.shequadmin.widget.maintab.CloudMainTab;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Main screen of a cloud shop: the four CloudMainTab tabs (home, data, news, mine). The extra
 * "tab_index" selects a tab, "JPJSON" is a push payload to open, "BROWSER_PATH" a link to open.
 */
public class CloudMainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    @BindView(id = android.R.id.tabhost)
    public LsFragmentTabHost mTabHost;

    public View[] redDots;
    public TextView[] badgeViews;

    public int backPressCount;
    public long lastBackPressTime;
    public long currentBackPressTime;

    /**
     * Shows or hides the red dot of a tab; showing it hides the tab's number.
     */
    public void setTabRedVisibility(int index, int visible) {
        // The arrays are filled by initWidget; an index past the last tab does nothing.
        if (index >= redDots.length)
            return;
        redDots[index].setVisibility(visible);
        // Only showing the dot hides the number; hiding the dot leaves the number as it was.
        if (index < badgeViews.length && visible == View.VISIBLE) {
            badgeViews[index].setVisibility(View.GONE);
        }
    }

    /**
     * Shows a number on a tab; "" or null hides it. Showing it hides the red dot.
     */
    public void setTabMessageText(int index, String text) {
        if (index >= badgeViews.length)
            return;

        badgeViews[index].setText(text);
        badgeViews[index].setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Both the TextView and the View minimum sizes are set to 20 dp, so a one-digit number
        // still gets a badge of at least 20 × 20 dp.
        badgeViews[index].setMinHeight(DensityUtils.dip2px(this, 20));
        badgeViews[index].setMinWidth(DensityUtils.dip2px(this, 20));
        badgeViews[index].setMinimumHeight(DensityUtils.dip2px(this, 20));
        badgeViews[index].setMinimumWidth(DensityUtils.dip2px(this, 20));
        // Text of two or more characters, such as "12", gets 7 dp of side padding so the badge
        // widens around it; one character, "" or null clears the padding.
        if (text != null && text.length() > 1) {
            badgeViews[index].setPadding(DensityUtils.dip2px(this, 7), 0, DensityUtils.dip2px(this, 7), 0);
        } else {
            badgeViews[index].setPadding(0, 0, 0, 0);
        }
        if (!TextUtils.isEmpty(text)) {
            setTabRedVisibility(index, View.GONE);
        }
    }

    /**
     * Two presses within 2000 ms exit the program.
     */
    public void handleBackPress() {
        // First press: the count becomes 1, a toast shows and the time is kept. With presses at 0
        // ms and 2500 ms the gap is over 2000, so the second press only restarts the count at 1; a
        // third press at 3000 ms is 500 ms later and exits.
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
            // System.exit ends the whole process, not only this activity.
            this.finish();
            backPressCount = 0;
            System.exit(0);//退出程序
        }
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterBroadcast() {
        super.unregisterBroadcast();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initWidget() {
        // 设置软键盘不自动弹出
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        CloudMainTab[] mainTabs = CloudMainTab.values();
        // The arrays are sized by the number of CloudMainTab values, so index i is the tab at
        // position i, the same position that setCurrentTab and the badge setters use.
        final int count = mainTabs.length;
        redDots = new View[count];
        badgeViews = new TextView[count];
        for (int i = 0; i < count; i++) {
            final CloudMainTab mainTab = mainTabs[i];
            TabHost.TabSpec tab = mTabHost.newTabSpec(getString(mainTab.getTitleResId()));
            View tabIndicator = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.tab_indicator, null);
            redDots[i] = tabIndicator.findViewById(R.id.tab_red);
            badgeViews[i] = (TextView) tabIndicator.findViewById(R.id.tab_mes);

            TextView title = (TextView) tabIndicator.findViewById(R.id.tab_title);
            ImageView icon = (ImageView) tabIndicator.findViewById(R.id.iv_tab);
            icon.setImageDrawable(getResources().getDrawable(mainTab.getIconResId()));
            title.setText(getString(mainTab.getTitleResId()));
            title.setGravity(Gravity.CENTER);
            tab.setIndicator(tabIndicator);
            // The content view is an empty placeholder; what the user sees is the fragment class
            // passed to addTab.
            tab.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return new View(CloudMainActivity.this);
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

        // Sends the "close" action to any receiver registered for it.
        sendBroadcast(new Intent("close"));

        // 监测APP更新
        UpdateUtils.checkForUpdate(this);
        handleIntent(getIntent());
    }

    private void handleIntent(final Intent intent) {
        if (intent == null)
            return;
        // Runs after the tabs are in place; a missing or unknown index changes nothing.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Defaults to -1 when the extra is absent, which the range check below rejects.
                int tabIndex = intent.getIntExtra("tab_index", -1);
                if (tabIndex >= CloudMainTab.CLOUD_HOME.getIndex() && tabIndex <= CloudMainTab.CLOUD_MINE.getIndex()) {
                    mTabHost.setCurrentTab(tabIndex);
                }
            }
        });
        // Malformed JSON is only logged; the tab and link handling still run.
        String json = intent.getStringExtra("JPJSON");
        if (!StringUtils.isEmpty(json)) {
            try {
                AppContext.handlePushMessage(this, new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String browserPath = intent.getStringExtra("BROWSER_PATH");
        if (!StringUtils.isEmpty(browserPath)) {
            LinkUtils.openUrl(this, browserPath);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Intents delivered to an existing instance are routed the same way as the one that
        // created it.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_operation_mamage;
    }

    @Subscriber(tag = "main_finish")
    private void mainFinish(EventBusCommonBean bean) {
        finish();
    }
}
