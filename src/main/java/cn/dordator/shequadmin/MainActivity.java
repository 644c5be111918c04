/*
 * Hosts a single CloudHomeFragment in R.id.container and serves as an exit point: a second back
 * press within two seconds finishes the activity and ends the process. Push payloads arrive as a
 * JSON string in the "JPJSON" extra and go to AppContext.handlePushMessage, both from the launch
 * intent and from intents delivered later to onNewIntent. While registered on the default
 * EventBus, a "main_finish" event closes the activity. On creation it broadcasts a "close" action
 * and starts an update check.
 */
package cn.dordator.shequadmin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.features.cloud.home.CloudHomeFragment;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.utils.UpdateUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends BaseActivity {
    /**
     * Counts presses toward the double-press exit; set back to 1 when the two-second window has
     * passed and to 0 on exit.
     */
    public int backPressCount;
    public long lastBackPressTime;
    public long currentBackPressTime;

    public CloudHomeFragment homeFragment;

    /**
     * Trace: a press at t=0 shows the toast and sets lastBackPressTime=0. A press at t=2500 is
     * more than 2000 ms later, so the toast repeats and the count restarts at 1 from t=2500. A
     * press at t=3000 is 500 ms later and exits. A gap of exactly 2000 ms also exits, because the
     * test is strictly greater.
     */
    public void handleBackPress() {
        backPressCount++;
        if (backPressCount < 2) {
            Toast.makeText(this, "再点一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else if (backPressCount >= 2) {
            currentBackPressTime = System.currentTimeMillis();
            if (currentBackPressTime - lastBackPressTime > 2000) {
                Toast.makeText(this, "再点一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                backPressCount = 1;
            } else {
                finish();
                backPressCount = 0;
                System.exit(0);//退出程序
            }
        }
    }

    /**
     * Calls the base initData first, then parses the launch intent's "JPJSON" extra. A null or
     * empty value skips the push handler, and malformed JSON is printed and dropped.
     */
    public void handleIntentExtras() {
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

        try {
            // Any failure to create or attach the fragment is rethrown as
            // IllegalArgumentException, so the exception propagates out of initWidget.
            homeFragment = CloudHomeFragment.class.newInstance();
            replaceFragment(R.id.container, homeFragment);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(
                    "generate fragment error. by value : HomeFragment");
        }
        super.initWidget();
    }

    /**
     * Runs for any event posted with tag "main_finish", but only while registered between
     * registerBroadcast and unregisterBroadcast.
     */
    @Subscriber(tag = "main_finish")
    private void mainFinish(EventBusCommonBean bean) {
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends an implicit broadcast with action "close" before the update check and intent
        // handling run.
        sendBroadcast(new Intent("close"));

        // 监测APP更新
        UpdateUtils.checkForUpdate(this);
        handleIntent(getIntent());
    }

    /**
     * A null intent returns early; otherwise the same JSONException handling applies. Both
     * onCreate and onNewIntent use it.
     */
    private void handleIntent(Intent intent) {
        if (intent == null)
            return;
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
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onNewIntent(Intent intent) {
        // The new payload is handled before the base class sees the intent. getIntent() is not
        // replaced here, so handleIntentExtras keeps reading the launch intent.
        handleIntent(intent);
        super.onNewIntent(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onResume() {

        super.onResume();
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
    }
}
