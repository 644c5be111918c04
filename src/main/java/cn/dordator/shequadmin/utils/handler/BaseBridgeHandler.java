/*
 * Gives bridge handlers the current foreground activity from the KJFrame activity stack. It
 * returns null when there is no top activity or that activity is already destroyed, so callers
 * must check the result.
 */
package cn.dordator.shequadmin.utils.handler;

import android.app.Activity;

import com.smallbuer.jsbridge.core.BridgeHandler;

import org.kymjs.kjframe.ui.KJActivityStack;

/**
 * 基础Handler
 */

public abstract class BaseBridgeHandler extends BridgeHandler {

    public Activity getActivity() {
        Activity activity = KJActivityStack.create().topActivity();
        if (activity == null || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }
}
