/*
 * Reads a phone field from the page's JSON data and passes it to PhoneUtils together with the
 * application instance instead of an activity. The callback is never answered.
 */
package cn.dordator.shequadmin.utils.handler;

import android.content.Context;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.Log;
import cn.dordator.shequadmin.utils.PhoneUtils;

import com.smallbuer.jsbridge.core.BridgeHandler;
import com.smallbuer.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCallHandler extends BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        Log.debug("phone call", data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString yields an empty string when phone is absent, and the call still goes to
            // PhoneUtils. Data that is not a JSON object only prints a stack trace.
            String phone = jsonObject.optString("phone");
            PhoneUtils.callPhone(phone, AppContext.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
