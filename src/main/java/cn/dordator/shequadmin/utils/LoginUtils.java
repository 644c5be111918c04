/*
 * Gates an action on login through a JumpLoginResultListener. Each require method first sets the
 * listener's activity and flags. It then calls the listener back at once if UserManager reports a
 * login, or else hands it to startLoginPage. startLoginPage keeps the listener in the static
 * pendingListener and opens the LOGIN page in mode 8. Only one listener waits per process, and
 * each new request replaces the previous one.
 */
package cn.dordator.shequadmin.utils;

import android.app.Activity;

import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.HashMap;

public class LoginUtils {

    public static LoginUtils instance = null;
    /**
     * Holds the listener from the latest startLoginPage or setPendingListener call; nothing here
     * clears it.
     */
    public static JumpLoginResultListener pendingListener;

    public static void requireLogin(Activity context, boolean loginMode,
                                    JumpLoginResultListener lsListener) {
        lsListener.setActivity(context);
        // loginMode goes into the listener's login-succeeded flag, and this entry always sets the
        // login-required flag to false.
        lsListener.setLoginSucceeded(loginMode);
        lsListener.setLoginRequired(false);
        if (UserManager.isLoggedIn()) {
            lsListener.onLoginSuccess();
        } else {
            startLoginPage(context, lsListener);
        }
    }

    public static void requireLoginWithFlags(Activity context,
                                             boolean loginMode, boolean isAlreadyLoggedIn,
                                             JumpLoginResultListener lsListener) {
        lsListener.setActivity(context);
        lsListener.setLoginSucceeded(loginMode);
        // The isAlreadyLoggedIn argument is stored as the listener's login-required flag.
        lsListener.setLoginRequired(isAlreadyLoggedIn);
        if (UserManager.isLoggedIn()) {
            lsListener.onLoginSuccess();
        } else {
            startLoginPage(context, lsListener);
        }
    }

    public static void requireLoginWithTitle(Activity context,
                                             boolean loginMode, boolean isAlreadyLoggedIn,String title,
                                             JumpLoginResultListener lsListener) {
        lsListener.setActivity(context);
        lsListener.setLoginSucceeded(loginMode);
        lsListener.setLoginRequired(isAlreadyLoggedIn);
        // As requireLoginWithFlags, with the title also stored as the listener's tag.
        lsListener.setTag(title);
        if (UserManager.isLoggedIn()) {
            lsListener.onLoginSuccess();
        } else {
            startLoginPage(context, lsListener);
        }
    }

    public static void requireLoginThenCancel(Activity context,
                                              boolean loginMode, boolean isAlreadyLoggedIn,
                                              JumpLoginResultListener lsListener) {
        lsListener.setActivity(context);
        lsListener.setLoginSucceeded(loginMode);
        lsListener.setLoginRequired(isAlreadyLoggedIn);
        if (UserManager.isLoggedIn()) {
            // Unlike the other entries, an existing login calls onLoginCancelled rather than
            // onLoginSuccess.
            lsListener.onLoginCancelled();
        } else {
            startLoginPage(context, lsListener);
        }
    }

    public static JumpLoginResultListener getPendingListener() {
        return pendingListener;
    }

    public static void startLoginPage(Activity context,
                                      JumpLoginResultListener listener) {
        HashMap<String, Object> loginPageConfig = new HashMap<>();
        loginPageConfig.put("MODE", 8);
        // The listener is stored before the page is started, so it is already in place when the
        // login page starts.
        pendingListener = listener;
        LsSimpleBackActivity.startPage(context, loginPageConfig, SimpleBackPage.LOGIN);
    }

    public static void setPendingListener(JumpLoginResultListener listener) {
        LoginUtils.pendingListener = listener;
    }

}
