/*
 * A dialog that offers order verification and coupon verification from a view inflated out of
 * street_home_dialog. Callers construct it, then call setVerifyClickListener and
 * setClickListeners, which both return this for chaining, and then show it. Until
 * setClickListeners runs, the two text views have no click handling. A tap reports "order_verify"
 * or "coupon_verify" to the listener. onCreate places the window full width near the top of the
 * screen.
 */
package cn.dordator.shequadmin.features.street.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.DensityUtils;

public class StreetHomeDialogBuilder extends Dialog implements DialogInterface, View.OnClickListener {

    public TextView orderVerifyView;
    public TextView couponVerifyView;
    public View contentView;
    public KJBitmap bitmap = AppContext.getInstance().getBitmapLoader();
    public OnVerifyClickListener verifyClickListener;

    public StreetHomeDialogBuilder(Context context) {
        // Uses the dialog_untran theme.
        this(context, R.style.dialog_untran);
        initViews(context);
    }

    /**
     * The two views must be looked up here before setClickListeners runs, or it would hit null
     * fields.
     */
    private void initViews(Context context) {
        contentView = View.inflate(context, R.layout.street_home_dialog, null);
        orderVerifyView = (TextView) contentView.findViewById(R.id.order_verify);
        couponVerifyView = (TextView) contentView.findViewById(R.id.coupon_verify);
        setContentView(contentView);
    }

    public StreetHomeDialogBuilder setVerifyClickListener(OnVerifyClickListener verifyClickListener) {
        this.verifyClickListener = verifyClickListener;
        return this;
    }

    public StreetHomeDialogBuilder setClickListeners() {
        orderVerifyView.setOnClickListener(this);
        couponVerifyView.setOnClickListener(this);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_verify:
                if (verifyClickListener != null) {
                    verifyClickListener.onVerify("order_verify");
                    dismiss();
                }
                break;
            case R.id.coupon_verify:
                if (verifyClickListener != null) {
                    verifyClickListener.onVerify("coupon_verify");
                    dismiss();
                }
                break;
            default:
                break;
        }
        // Closes the dialog for any click, including when no listener is set. The isShowing check
        // skips a second dismiss after one of the branches above has already closed it.
        if (this.isShowing())
            dismiss();
    }

    public interface OnVerifyClickListener {
        void onVerify(String type);
    }


    /**
     * Views are inflated during construction, so the fields are ready before show or any setter is
     * called.
     */
    public StreetHomeDialogBuilder(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is full width with wrapping height and pinned top-left. The y offset comes
        // from DensityUtils.dip2px with 48f.
        WindowManager.LayoutParams params = this.getWindow()
                .getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With TOP gravity, y is the distance from the top edge. At a density of 3, 48dp gives 144
        // pixels of space above the dialog.
        params.y = DensityUtils.dip2px(getContext(), 48f);
        this.getWindow().setAttributes(params);
        this.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
        // Enter and exit animations come from the MultiMenuAnimation style.
        this.getWindow().setWindowAnimations(R.style.MultiMenuAnimation);
    }

    @Override
    public void show() {
        super.show();
    }
}
