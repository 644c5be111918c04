/*
 * Builds a titleless, non-cancelable progress dialog with one text line, capped at 360 dp wide on
 * screens wider than that. Static helpers act on a possibly null WaitDialog (as DialogHelper can
 * return) and report whether it was null. Two other helpers forward hide and dismiss requests to a
 * Context that implements DialogControl.
 */
package cn.dordator.shequadmin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dordator.shequadmin.R;

import org.kymjs.kjframe.utils.DensityUtils;

public class WaitDialog extends Dialog {

    public TextView waitingText;

    public WaitDialog(Context context) {
        super(context);
        initView(context);
    }

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public WaitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        // Non-cancelable by default; DialogHelper.createCancelableWaitDialog turns it back on.
        setCancelable(false);
        // Must come before setContentView, as Android requires window features to be requested
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        View mainView = inflater.inflate(R.layout.dialog_wait, null);
        waitingText = (TextView) mainView.findViewById(R.id.waiting_tv);
        setContentView(mainView);
    }

    public void hideWaitingText() {
        waitingText.setVisibility(View.GONE);
    }

    public void setWaitingTextRes(int textId) {
        waitingText.setText(textId);
    }

    public void setWaitingMessage(String text) {
        waitingText.setText(text);
    }

    @Override
    public void onBackPressed() {
        // super cancels only when the dialog is cancelable, but the dismiss below runs either way,
        // so back always closes this dialog.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: at density 3, 360 dp is 1080 px; on a 1440 px wide screen the width becomes
        // 1080, while on a 1080 px screen the theme width stays.
        int width = DensityUtils.dip2px(getContext(), 360.0F);

        // The width is changed only when the value from DensityUtils.dip2px is below the one from
        // DensityUtils.getScreenW. Otherwise the theme width stays.
        if (width < DensityUtils.getScreenW(getContext())) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = width;
            getWindow().setAttributes(params);
        }
    }

    /**
     * Returns false when a dialog was given and dismissed, true when the argument is null.
     */
    public static boolean dismissIfShowing(WaitDialog waitDialog) {
        if (waitDialog != null) {
            waitDialog.dismiss();
            return false;
        }
        return true;
    }

    /**
     * hide keeps the dialog object for a later show, unlike dismiss; returns false when a dialog
     * was given, true for null.
     */
    public static boolean hideIfShowing(WaitDialog waitDialog) {
        if (waitDialog != null) {
            waitDialog.hide();
            return false;
        }
        return true;
    }

    /**
     * Same return rule: false when a dialog was given and shown, true when null.
     */
    public static boolean showIfNotNull(WaitDialog waitDialog) {
        if (waitDialog != null) {
            waitDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Does nothing unless the Context implements DialogControl, e.g. an Activity that owns the
     * wait dialog.
     */
    public static void dismissWaitDialog(Context context) {
        if (context instanceof DialogControl) {
            ((DialogControl) context).dismissWaitDialog();
        }
    }

    public static void hideWaitDialog(Context context) {
        if (context instanceof DialogControl) {
            ((DialogControl) context).hideWaitDialog();
        }
    }
}
