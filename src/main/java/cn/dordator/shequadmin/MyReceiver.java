/*
 * Plays looping alert sounds chosen from assets by a notification type, and asks the server for
 * printable data for an order, then sends that data to the printer. Both player and httpClient are
 * static, so every receiver instance shares one MediaPlayer and one HTTP client. Print requests
 * carry the shop id from UserManager and use the token-bearing parameter type. The Base64 printer
 * payload from the response is passed to PrintUtil.
 */
package cn.dordator.shequadmin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;

import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.datamanage.DataManage;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrintUtil;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;

public class MyReceiver extends BroadcastReceiver {
    public static final String TAG = "JPush";
    // 加载mp3文件
    public static MediaPlayer player;
    public static KJHttp httpClient;

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras();
    }

    /**
     * A sound that is playing is paused, rewound and stopped before the player is reused. A
     * missing player is created instead.
     */
    private void playOrderSound(Context context, String notificationType) {
        if (null != player) {
            if (player.isPlaying()) {
                player.pause();
                player.seekTo(0);
                player.stop();
            }
        } else {
            player = new MediaPlayer();
        }
        AssetFileDescriptor mp3 = null;
        try {
            // Java matches switch labels by value, so "weixin_order" picks its own file even
            // though default is listed first. "online_msg", "pingtuan" and any unknown type all
            // play player.mp3.
            switch (notificationType) {
                case "online_msg":
                default:
                    mp3 = context.getAssets().openFd("player.mp3");
                    break;
                case "weixin_order":
                    mp3 = context.getAssets().openFd("weixin_order.mp3");
                    break;
                case "pingtuan":
                    mp3 = context.getAssets().openFd("player.mp3");
                    break;
                case "food_order":
                    mp3 = context.getAssets().openFd("food_order.mp3");
                    break;
                case "take_order":
                    mp3 = context.getAssets().openFd("take_order.mp3");
                    break;
                case "online_yuyue":
                    mp3 = context.getAssets().openFd("online_yuyue.mp3");
                    break;
            }
            // reset() returns the player to the idle state, which setDataSource requires. The
            // asset's offset and length select the mp3 inside the packaged file.
            player.reset();
            player.setDataSource(mp3.getFileDescriptor(), mp3.getStartOffset(),
                    mp3.getLength());
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Playback starts asynchronously once preparation completes and repeats until the
            // player is stopped. Any failure is printed, and the finally block still closes the
            // asset descriptor.
            player.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mp3 != null) {
                try {
                    mp3.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 发送打印请求
     * */
    public static void printOrder(String order_id) {
        // Sends shop_id, order_id and is_multi_printer "1" as GET parameters to the "printer" API
        // path, with a token.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        params.put("order_id", order_id);
        params.put("is_multi_printer", "1");
        DataManage.dispatchRequest(URLs.buildApiUrl("printer", ""), getParamType(true), httpClient, params, DataManage.METHOD_GET, new JsonHttpCallBack() {
            @Override
            public void onJsonSuccess(JSONObject jsonObject) {
                try {
                    // Reads data.printer from the response as a Base64 string. A missing key is
                    // printed as a JSONException. IO errors from printing and error responses end
                    // with no further action.
                    String base64 = jsonObject.getJSONObject("data").getString("printer");
                    // 连接打印机，发送打印内容：
                    PrintUtil.getInstance().sendBase64Data(base64);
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
     * true selects WITHTOKEN and false selects SIMPLE, the same mapping as
     * OperationManageMainActivity.getHttpParamType.
     */
    public static HttpParamsFactory.HttpParamType getParamType(boolean isWithToken) {
        return isWithToken ? HttpParamsFactory.HttpParamType.WITHTOKEN : HttpParamsFactory.HttpParamType.SIMPLE;
    }

    private void handleBundle(Context context, Bundle bundle) {


    }


}
