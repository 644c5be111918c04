/*
 * Builds the fresh-shop main screen from the MainTab values and keeps each tab's red dot, number
 * view and count in three arrays indexed by tab position. EventBus subscribers, called on the main
 * thread, update the order, product and comment counts through updateBadge, switch to the order
 * tab or close the screen. Registration follows registerBroadcast and unregisterBroadcast, so
 * events arrive only between those calls. onCreate sends the "close" broadcast, starts the update
 * check and routes a "JPJSON" push payload through AppContext.handlePushMessage; onNewIntent
 * routes later intents the same way. Two back presses within 2000 ms end the process.
 */
package cn.dordator.shequadmin;

import android.content.Intent;
import android.os.Bundle;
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
import cn.dordator.shequadmin.utils.UpdateUtils;
import cn.dordator.shequadmin.widget.MainTab;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Main screen of a fresh (sxg) shop: the five MainTab tabs. The pages post the counts shown on the
 * order, product and comment tabs (a negative count lowers the shown one) and ask for the order
 * tab.
 */
public class FreshMainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    @BindView(id = android.R.id.tabhost)
    public LsFragmentTabHost mTabHost;

    public View[] redDots;
    public TextView[] badgeViews;
    public int[] badgeCounts;

    public int backPressCount;
    public long lastBackPressTime;
    public long currentBackPressTime;

    /**
     * Shows (View.VISIBLE) or hides the red dot of a tab.
     */
    public void setRedDotVisibility(int index, int visibility) {
        // The null check covers calls made before initWidget has built the arrays.
        if (redDots == null || index >= redDots.length)
            return;
        redDots[index].setVisibility(visibility);
    }

    /**
     * An absolute count, or a negative change of the shown one; 0 hides the number.
     */
    private void updateBadge(int index, int num) {
        // A negative num changes the kept count and never takes it below 0. With 5 shown, -2 gives
        // 3 and -7 gives 0 (hidden). A positive num such as 4 replaces the count outright, and 0
        // hides the number.
        badgeCounts[index] = num < 0 ? Math.max(0, badgeCounts[index] + num) : num;
        String text = badgeCounts[index] > 0 ? String.valueOf(badgeCounts[index]) : "";
        badgeViews[index].setText(text);
        badgeViews[index].setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.sehquadmin.orderwait.num")
    private void orderWaitNum(Integer num) {
        // MainTab.getId is used directly as the index into arrays filled in values() order.
        updateBadge(MainTab.FRESH_ORDER.getId(), num);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.sehquadmin.productwarn.num.change")
    private void productWarnNum(Integer num) {
        updateBadge(MainTab.FRESH_PRODUCT.getId(), num);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.sehquadmin.commentnew.num")
    private void commentNewNum(Integer num) {
        updateBadge(MainTab.FRESH_COMMENT.getId(), num);
    }

    /**
     * The home page asks for the order tab; the order page applies the status itself.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.sehquadmin.orde.changetab")
    private void changeTab(Bundle bundle) {
        // The bundle is not read here; the order page applies the status itself.
        mTabHost.setCurrentTab(MainTab.FRESH_ORDER.getId());
    }

    @Subscriber(tag = "main_finish")
    private void mainFinish(EventBusCommonBean bean) {
        finish();
    }

    /**
     * Two presses within 2000 ms exit the program.
     */
    public void handleBackPress() {
        // Same two-press rule as the cloud screen: a gap over 2000 ms resets the count to 1 and
        // restarts the timer from this press.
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
            // Ends the whole process, not only this activity.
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
        MainTab[] mainTabs = MainTab.values();
        final int count = mainTabs.length;
        redDots = new View[count];
        badgeViews = new TextView[count];
        // All counts start at 0, so a negative change that arrives before any count still leaves
        // 0.
        badgeCounts = new int[count];
        for (int i = 0; i < count; i++) {
            final MainTab mainTab = mainTabs[i];
            TabHost.TabSpec tab = mTabHost.newTabSpec(getString(mainTab.getTitleRes()));
            View tabIndicator = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.tab_indicator, null);
            redDots[i] = tabIndicator.findViewById(R.id.tab_red);
            badgeViews[i] = (TextView) tabIndicator.findViewById(R.id.tab_mes);

            TextView title = (TextView) tabIndicator.findViewById(R.id.tab_title);
            ImageView icon = (ImageView) tabIndicator.findViewById(R.id.iv_tab);
            icon.setImageDrawable(getResources().getDrawable(mainTab.getIconRes()));
            title.setText(getString(mainTab.getTitleRes()));
            title.setGravity(Gravity.CENTER);
            tab.setIndicator(tabIndicator);
            // The empty View only satisfies TabSpec; each tab shows the fragment class passed to
            // addTab.
            tab.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return new View(FreshMainActivity.this);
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

    private void handleIntent(Intent intent) {
        if (intent == null)
            return;
        // Only a push payload is handled here; malformed JSON is logged and ignored.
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
    public void onNewIntent(Intent intent) {
        // Intents delivered to an existing instance get the same payload handling as the first
        // one.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_operation_mamage;
    }
}
