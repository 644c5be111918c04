/*
 * Software settings page covering the version row, the push switch and the image cache row. When
 * the view is created, it compares the saved download version code with the installed one to set
 * updateAvailable and the update marker. It then shows the version name, push state and cache
 * size. Tapping the version row replays the saved update JSON when an update exists, and otherwise
 * counts rapid taps to toggle the test group setting. The push switch flips the stored preference
 * and the cloud push channel together, and the cache row clears images in the background.
 */
package cn.dordator.shequadmin.features.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dordator.shequadmin.AppConfig;
import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.UpdateUtils;
import cn.dordator.shequadmin.utils.Utils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.SystemTool;

public class MyUserSoftFragment extends BaseFragment {
    @BindView(id = R.id.update_icon)
    public LinearLayout updateIcon;
    @BindView(id = R.id.ll_bb)
    public LinearLayout mLlbb;
    @BindView(id = R.id.tv_bb)
    public TextView mTvbb;
    @BindView(id = R.id.tv_hc)
    public TextView mTvhc;
    @BindView(id = R.id.ll_hc, click = true)
    public LinearLayout mLlhc;
    @BindView(id = R.id.tgl_push, click = true)
    public ToggleButton mTogglePush;
    /**
     * Set only in onViewCreated and read by the version row listener; nothing here resets it to
     * false.
     */
    public boolean updateAvailable;
    /**
     * Time of the previous version row tap in milliseconds; starting at 0 makes the first tap
     * always reset clickCount.
     */
    public long lastClickTime = 0L;
    /**
     * Number of consecutive taps that each followed the previous one within 1500 ms.
     */
    public int clickCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_soft;
    }

    @Override
    public void onViewCreated(View view) {
        if (PreferenceHelper.readInt(activity,
                AppConfig.APK_DOWNLOAD_VERSION_ACTION,
                AppConfig.APK_DOWNLOAD_VERSION_ACTION) > UpdateUtils.getVersionCode(activity)) {
            updateAvailable = true;
            updateIcon.setVisibility(View.VISIBLE);
        } else {
            updateIcon.setVisibility(View.GONE);
        }
        mTvbb.setText("当前版本V"+ SystemTool.getAppVersionName(activity));
        // The version row is wired here rather than through a BindView click, so its taps never
        // reach onClick.
        mLlbb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateAvailable) {
                    // The update response is rebuilt from JSON saved in preferences and handled
                    // through the app's message handler rather than fetched again; a parse failure
                    // is only printed.
                    AppContext.getInstance().getMessageHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                UpdateUtils.handleUpdateResponse(new JSONObject(PreferenceHelper.readString(activity, AppConfig.UPDATE_JSON_ACTION, AppConfig.UPDATE_JSON_ACTION)), activity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Six quick taps on the version row toggle the test group setting
                    long time = System.currentTimeMillis();
                    // Trace: the first tap resets the count to 0 and each later tap within 1500 ms
                    // adds one, so seven quick taps reach 6. A gap of 1500 ms or more starts over.
                    if (time - lastClickTime < 1500) {
                        clickCount++;
                    } else {
                        clickCount = 0;
                    }
                    lastClickTime = time;
                    if(clickCount>=6){
                        // A true result means the test group setting is now on, and a false one
                        // means it is off.
                        if(Utils.toggleDevelopConfig(activity)){
                            showToast("你已加入测试组账号");
                        }else{
                            showToast("你已退出测试组账号");
                        }
                        // Resetting means another chain of quick taps is needed to toggle the
                        // setting back.
                        clickCount=0;
                    }
                }
            }
        });
        mTogglePush.setChecked(Utils.isPushEnabled(activity));
        updateCacheSize();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mTogglePush.getId()) {
            // The state is read before toggling, so isOpen is the old value. The switch shows its
            // inverse, an enabled channel is turned off and a disabled one is turned on.
            boolean isOpen = Utils.isPushEnabled(activity);
            Utils.togglePushConfig(activity);
            mTogglePush.setChecked(!isOpen);
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            if (isOpen) {
                pushService.turnOffPushChannel(new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                    }
                });
            } else {
                pushService.turnOnPushChannel(new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                    }
                });
            }
        }
        if (id == mLlhc.getId()) {
            // Clearing runs on the shared thread pool, and the label is set to 0K right away
            // without waiting for the clear to finish.
            AppContext.getInstance().getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    ImageUtils.clearImageCache(AppContext.getInstance());
                }
            });
            mTvhc.setText("当前缓存0K");
        }
    }

    private void updateCacheSize() {
        long cacheSize = ImageUtils
                .getImageCacheSize(AppContext.getInstance());
        // The size is treated as kilobytes. Above 1024 it is divided and rounded, e.g. 2560
        // becomes 2.5 and shows 3M, while exactly 1024 still shows 1024K.
        if (cacheSize > 1024) {
            mTvhc.setText("当前缓存" + Math.round(cacheSize / 1024F) + "M");
        } else {
            mTvhc.setText("当前缓存" + cacheSize + "K");
        }
    }
}
