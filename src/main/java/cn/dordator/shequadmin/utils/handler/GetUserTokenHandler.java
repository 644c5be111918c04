/*
 * Answers a web page's token request by replying with a JSON object whose token field holds
 * UserManager's current token; the incoming data is only logged.
 */
package cn.dordator.shequadmin.utils.handler;

import android.content.Context;

import cn.dordator.shequadmin.Log;
import cn.dordator.shequadmin.datamanage.UserManager;

import com.smallbuer.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserTokenHandler extends BaseBridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        Log.debug("getUserInfo", data);
        // Without a callback nothing is built or sent. If building the JSON fails, the stack trace
        // is printed and the page gets no reply.
        if (function != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", UserManager.getUserTokenString());
                function.onCallBack(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
