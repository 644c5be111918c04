/*
 * Shows the LuYang home page by placing a LuYangHomeFragment in R.id.container with the soft
 * keyboard kept hidden. On creation it broadcasts "close", checks for an app update and hands any
 * "JPJSON" push payload of the launching intent to AppContext.handlePushMessage; a later intent
 * gets the same handling, and the home fragment's onCodeCheckSuccess is called. It registers on
 * EventBus together with the base class's broadcasts, so a "main_finish" event closes it. Back
 * presses go through handleBackPress, which asks for a second press and exits on two presses
 * within 2000 ms.
 */
package cn.dordator.shequadmin;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.features.street.home.LuYangHomeFragment;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.utils.UpdateUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Main screen of a LuYang (district) shop: the street home page in its LuYang form.
 */
public class LuYangMainActivity extends BaseActivity {
    public int backPressCount;
    public long lastBackPressTime;
    public long currentBackPressTime;
    public LuYangHomeFragment homeFragment;

    /**
     * Two presses within 2000 ms exit the program.
     */
    public void handleBackPress() {
        backPressCount++;
        if (backPressCount < 2) {
            Toast.makeText(this, "再点一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        currentBackPressTime = System.currentTimeMillis();
        // Press at 0 ms shows the toast; a press at 1500 ms exits, while one at 3000 ms shows the
        // toast again, resets the count to 1 and restarts the window, so it counts as a new first
        // press.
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
        // Kept in the field so onNewIntent can reach the same fragment later.
        homeFragment = new LuYangHomeFragment();
        replaceFragment(R.id.container, homeFragment);
        super.initWidget();
    }

    /**
     * Called only while registered, between registerBroadcast and unregisterBroadcast.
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

        sendBroadcast(new Intent("close"));

        // 监测APP更新
        UpdateUtils.checkForUpdate(this);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        // A null intent, or one without a non-empty "JPJSON" extra, is ignored.
        if (intent == null)
            return;
        String json = intent.getStringExtra("JPJSON");
        if (!StringUtils.isEmpty(json)) {
            try {
                AppContext.handlePushMessage(this, new JSONObject(json));
            } catch (JSONException e) {
                // Malformed push JSON is printed and otherwise dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
        if (homeFragment != null) {
            homeFragment.onCodeCheckSuccess();
        }
        super.onNewIntent(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.street_activity_main;
    }
}
