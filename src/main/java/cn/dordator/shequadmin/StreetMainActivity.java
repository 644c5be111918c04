/*
 * Hosts a StreetHomeFragment in R.id.container and, like the other main activities, ends the
 * process on a second back press within two seconds. "JPJSON" push payloads from the launch intent
 * and from onNewIntent go to AppContext.handlePushMessage. Each new intent also calls
 * onCodeCheckSuccess on the home fragment once the fragment exists. A "main_finish" EventBus event
 * finishes the activity while it is registered.
 */
package cn.dordator.shequadmin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.features.street.home.StreetHomeFragment;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.utils.UpdateUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class StreetMainActivity extends BaseActivity {
    public int backPressCount;
    public long lastBackPressTime;
    public long currentBackPressTime;
    public StreetHomeFragment homeFragment;

    /**
     * Trace: a press at t=0 toasts and records 0. A press at t=1500 is within 2000 ms, so finish()
     * runs and System.exit(0) ends the process. Had it come at t=2100, the toast would repeat and
     * the count would restart at 1.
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
     * Runs the base initData, then handles a non-empty "JPJSON" extra from the launch intent. Bad
     * JSON is printed and ignored.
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
            // The fragment is created by reflection. Any failure becomes an
            // IllegalArgumentException that propagates out of initWidget.
            homeFragment = StreetHomeFragment.class.newInstance();
            replaceFragment(R.id.container, homeFragment);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(
                    "generate fragment error. by value : HomeFragment");
        }
        super.initWidget();
    }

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

        // Broadcasts action "close" before the update check and intent handling run.
        sendBroadcast(new Intent("close"));

        // 监测APP更新
        UpdateUtils.checkForUpdate(this);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        // A null intent returns early. Otherwise parsing works the same way as in
        // handleIntentExtras.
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
        handleIntent(intent);
        // homeFragment stays null until initWidget sets it. The order is: the push payload is
        // handled, then the fragment is notified, then the base class receives the intent.
        if (homeFragment != null) {
            homeFragment.onCodeCheckSuccess();
        }
        super.onNewIntent(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.street_activity_main;
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
    }
}
