/*
 * Opens the path named in the page's JSON data through LinkUtils, using the foreground activity
 * from BaseBridgeHandler. No reply is sent to the page.
 */
package cn.dordator.shequadmin.utils.handler;

import android.content.Context;

import cn.dordator.shequadmin.Log;
import cn.dordator.shequadmin.utils.LinkUtils;

import com.smallbuer.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectHandler extends BaseBridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        Log.debug("redirect", data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing path becomes the empty default, and invalid JSON only prints a stack
            // trace.
            String path = jsonObject.optString("path", "");
            LinkUtils.openUrl(getActivity(), path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
