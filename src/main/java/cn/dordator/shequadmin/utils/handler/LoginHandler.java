/*
 * Handles the page's login request. It takes the foreground activity from BaseBridgeHandler and
 * asks LoginUtils to require a login. The page then receives the current token as JSON, and both
 * listener callbacks produce that same reply.
 */
package cn.dordator.shequadmin.utils.handler;

import android.app.Activity;
import android.content.Context;

import cn.dordator.shequadmin.Log;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.utils.JumpLoginResultListener;
import cn.dordator.shequadmin.utils.LoginUtils;

import com.smallbuer.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends BaseBridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        Log.debug("login", data);
        Activity activity = getActivity();
        // With no live foreground activity nothing happens, and the page's callback is never
        // invoked.
        if (activity != null) {
            LoginUtils.requireLogin(activity, true, new JumpLoginResultListener() {
                // A user already signed in is reported through onLoginSuccess.
                @Override
                public void onLoginSuccess() {
                    // Delegating here makes a login success and a jump send identical replies.
                    onJumpLogin();
                }

                @Override
                public void onJumpLogin() {
                    // The token is read when this callback fires, not when the request arrived, so
                    // it reflects UserManager's state at that moment.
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
            });
        }
    }
}
