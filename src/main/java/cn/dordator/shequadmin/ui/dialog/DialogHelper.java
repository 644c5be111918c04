/*
 * Static factories that build a WaitDialog with the dialog_waiting style and set its text from a
 * string resource or a plain message. Any exception during construction is printed and null is
 * returned, so callers must handle null, as the WaitDialog null-checking helpers do.
 */
package cn.dordator.shequadmin.ui.dialog;

import android.app.Activity;

import cn.dordator.shequadmin.R;

/**
 * 对话框工厂
 */
public class DialogHelper {

    public static WaitDialog createWaitDialogById(Activity atv, int textId) {
        WaitDialog waitDialog = null;
        try {
            waitDialog = new WaitDialog(atv, R.style.dialog_waiting);
            waitDialog.setWaitingTextRes(textId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waitDialog;
    }

    public static WaitDialog createWaitDialog(Activity atv, String msg) {
        WaitDialog waitDialog = null;
        try {
            waitDialog = new WaitDialog(atv, R.style.dialog_waiting);
            waitDialog.setWaitingMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waitDialog;
    }

    public static WaitDialog createCancelableWaitDialog(Activity atv, String msg) {
        WaitDialog waitDialog = null;
        try {
            waitDialog = new WaitDialog(atv, R.style.dialog_waiting);
            waitDialog.setWaitingMessage(msg);
            // WaitDialog starts non-cancelable; this turns that back on, so the back key and a
            // cancel call can close it.
            waitDialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waitDialog;
    }

}
