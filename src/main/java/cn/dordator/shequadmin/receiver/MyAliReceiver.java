/*
 * Reacts to Alibaba push notifications for the shop. An arriving notification may start a looping
 * alert sound, and for order types it fetches printable data for that order and sends it to the
 * printer. Opening the notification stops the sound and passes its extras to the top activity or
 * relaunches the app. The MediaPlayer and KJHttp sit in static fields shared by every receiver
 * instance, and onNotification creates http lazily before printOrder first needs it.
 */
package cn.dordator.shequadmin.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.AppStart;
import cn.dordator.shequadmin.MainActivity;
import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.datamanage.DataManage;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrintUtil;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.ui.KJActivityStack;

public class MyAliReceiver extends MessageReceiver {
    public static final String RECEIVER_TAG = "receiver";
    public static final String RECEIVER_ID = "receiver";
    /**
     * One shared player, so a new alert replaces the previous one instead of overlapping it, and
     * onNotificationOpened can stop it.
     */
    public static MediaPlayer player;
    /**
     * Built on the first order notification; printOrder depends on it being set beforehand.
     */
    public static KJHttp http;

    private void playSound(Context context, String type) {
        // A playing sound is stopped before the player is reused, and reset below then returns it
        // to the idle state for the new source.
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                player.seekTo(0);
                player.stop();
            }
        } else {
            player = new MediaPlayer();
        }
        int soundIndex = -1;
        try {
            // The type is mapped first to an index and then the index to an asset file; unknown
            // types such as fuwu_order get -1 and fall to the default asset.
            switch (type) {
                case "online_msg":
                    soundIndex = 0;
                    break;
                case "weixin_order":
                    soundIndex = 1;
                    break;
                case "pingtuan":
                    soundIndex = 2;
                    break;
                case "food_order":
                    soundIndex = 3;
                    break;
                case "take_order":
                    soundIndex = 4;
                    break;
                case "online_yuyue":
                    soundIndex = 5;
                    break;
                default:
                    soundIndex = -1;
                    break;
            }
            AssetFileDescriptor assetFileDescriptor = null;

            switch (soundIndex) {
                case 0:
                    assetFileDescriptor = context.getAssets().openFd("player.mp3");
                    break;

                case 1:
                    assetFileDescriptor = context.getAssets().openFd("weixin_order.mp3");
                    break;
                case 2:
                    // online_msg, pingtuan and unknown types all share player.mp3.
                    assetFileDescriptor = context.getAssets().openFd("player.mp3");
                    break;
                case 3:
                    assetFileDescriptor = context.getAssets().openFd("food_order.mp3");
                    break;
                case 4:
                    assetFileDescriptor = context.getAssets().openFd("take_order.mp3");
                    break;
                case 5:
                    assetFileDescriptor = context.getAssets().openFd("online_yuyue.mp3");
                    break;
                default:
                    assetFileDescriptor = context.getAssets().openFd("player.mp3");
                    break;
            }
            player.reset();
            // An asset descriptor points into the package file, so the offset and length select
            // just this sound.
            player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            // Closing right after setDataSource is allowed because the player keeps its own
            // reference to the data.
            assetFileDescriptor.close();
            // Preparation runs in the background, and onPrepared starts playback once it finishes.
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

            // The sound repeats until the player is stopped, which happens in
            // onNotificationOpened.
            player.setLooping(true);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 打印机打印订单
     */
    public static void printOrder(String orderId) {
        // Requests printable data for one order of the current shop from the printer endpoint with
        // the token attached; is_multi_printer is always sent as "1".
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        params.put("order_id", orderId);
        params.put("is_multi_printer", "1");
        DataManage.dispatchRequest(URLs.buildApiUrl("printer", ""), MyAliReceiver.getParamType(true), http, params, DataManage.METHOD_GET,
                new JsonHttpCallBack() {

                    @Override
                    public void onJsonSuccess(JSONObject jsonObject) {
                        try {
                            // Expects {"data":{"printer":...}} and sends that string to the
                            // printer as base64; if a key is missing, the JSONException trace is
                            // printed and nothing is printed on the printer.
                            String printer = jsonObject.getJSONObject("data").getString("printer");
                            PrintUtil.getInstance().sendBase64Data(printer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                        }
                    }

                    @Override
                    public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {

                    }


                });
    }

    /**
     * true selects token-bearing parameters, false selects the plain ones.
     */
    public static HttpParamsFactory.HttpParamType getParamType(boolean isNeedToken) {
        return isNeedToken ? HttpParamsFactory.HttpParamType.WITHTOKEN : HttpParamsFactory.HttpParamType.SIMPLE;
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.e("MyMessageReceiver",
                "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
        try {
            // Gson turns the extras map into a JSON string so that JSONObject can read it. Every
            // value arrives as a string, and optBoolean still reads "true" as true, while a
            // missing has_voice reads as false.
            JSONObject json = new JSONObject(new Gson().toJson(extraMap));
            String type = json.optString("type");
            boolean hasVoice = json.optBoolean("has_voice");
            // optString returns an empty string rather than null for a missing key, so has_voice
            // alone decides whether a sound plays.
            if (json.optString("type") != null && hasVoice) {
                playSound(context, type);
            }
            // 如果收到的是服务订单、外卖订单、到店买单、微商城订单、拼团订单则进行打印
            if ("fuwu_order".equals(json.optString("type")) || "food_order".equals(json.optString("type"))
                    || "take_order".equals(json.optString("type")) || "weixin_order".equals(json.optString("type"))
                    || "pingtuan".equals(json.optString("type"))) {
                // Builds the shared client lazily, before the printOrder call that uses it.
                if (http == null) {
                    http = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
                }
                // The push carries the order under order_no, which printOrder sends as order_id.
                printOrder(json.optString("order_no"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {

        // do nothing
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // Only a sound that is still playing is stopped and released; a player that has finished
        // stays in the static field for reuse.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
            }
        }

        try {
            // Routing: with no top activity, or a destroyed one, the app relaunches through
            // AppStart with the raw extras. A live BaseActivity handles the parsed JSON in place,
            // and any other live activity leads to MainActivity with the extras.
            Activity activity = KJActivityStack.create().topActivity();
            if (activity != null) {
                if (activity.isDestroyed()) {
                    Intent it = new Intent();
                    it.setClass(context, AppStart.class);
                    // The extras travel as the raw string under JPJSON, the same key that
                    // ThirdPushPopupActivity uses.
                    it.putExtra("JPJSON", extraMap);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This call replaces the flags set just above. NEW_TASK is needed because a
                    // receiver context has no task, and CLEAR_TOP drops any activities above an
                    // existing instance.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(it);
                } else {
                    // Malformed extras throw here and land in the catch below, so nothing is
                    // opened.
                    JSONObject json = new JSONObject(extraMap);
                    if (activity instanceof BaseActivity && !activity.isDestroyed()) {
                        AppContext.handlePushMessage((BaseActivity) activity, json);
                    } else {
                        Intent it = new Intent();
                        it.setClass(context, MainActivity.class);
                        it.putExtra("JPJSON", extraMap);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(it);
                    }
                }

            } else {
                Intent it = new Intent();
                it.setClass(context, AppStart.class);
                it.putExtra("JPJSON", extraMap);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The remaining SDK callbacks take no action.
     */
    @Override
    public void onNotificationClickedWithNoAction(Context context, String s, String s1, String s2) {

    }

    @Override
    public void onNotificationReceivedInApp(Context context, String s, String s1, Map<String, String> map, int i,
            String s2, String s3) {

    }

    @Override
    public void onNotificationRemoved(Context context, String s) {

    }
}
