/*
 * Shows a bottom-anchored dialog that lists coupons as radio buttons and reports the confirmed
 * choice to a listener. Selection happens in two stages. A radio click writes only the pending
 * temp fields. The confirm button copies them into the committed fields and then calls onResult.
 * show() resets the pending fields from the committed ones, so a choice the user clicked but never
 * confirmed is dropped. Call create() right after the constructor, because setCoupons, setTitle,
 * setCancelable, setConfirmEnabled and show all use the views and dialog it builds.
 */
package cn.dordator.shequadmin.features.cloud.printerSetModule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dordator.shequadmin.R;

import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

public class ChooseHongbaoDialog implements View.OnClickListener {

    public Context context;

    public Dialog dialog;

    public RadioGroup couponGroup;

    public Display display;

    public TextView titleView;

    public Button confirmButton;

    /**
     * Committed choice: the id and title of the last confirmed or preset coupon; -1 and an empty
     * title mean nothing has been chosen yet.
     */
    public int selectedCouponId = -1;
    public String selectedCouponName = "";

    /**
     * Pending choice, written by radio clicks; it becomes the committed choice only when the
     * confirm button is pressed.
     */
    public int tempCouponId = -1;
    public String tempCouponName = "";

    /**
     * View id of the checked radio, which is the coupon's list index plus one; -1 makes
     * RadioGroup.check clear the selection.
     */
    public int checkedId = -1;

    public int tempCheckedId = -1;

    public OnFreshChooseHongbaoDialogResultClickListener resultListener;

    public ChooseHongbaoDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ChooseHongbaoDialog create() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.v_choose_coupon_dialog, null);
        // The display-width minimum, together with the left-bottom gravity and zero x/y offsets
        // below, makes the dialog span the bottom edge of the screen.
        view.setMinimumWidth(display.getWidth());
        titleView = (TextView) view.findViewById(R.id.tv_title);
        couponGroup = (RadioGroup) view.findViewById(R.id.rg_coupon_list);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        dialog = new Dialog(context, R.style.BuyProDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public ChooseHongbaoDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ChooseHongbaoDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setConfirmEnabled(boolean enable) {
        confirmButton.setEnabled(enable);
    }

    /**
     * Rebuilds the list from scratch: each coupon becomes a radio plus a 1px divider inset by the
     * 10dp padding. Radio ids are the index plus one, so the third coupon gets id 3 and no radio
     * uses 0 or -1. If several coupons report isChecked, the last one becomes the committed
     * selection.
     */
    public ChooseHongbaoDialog setCoupons(final List<HongBao> coupons) {
        couponGroup.removeAllViews();
        final int padding = DensityUtils.dip2px(context, 10);
        if (coupons != null && coupons.size() > 0) {
            for (int i = 0; i < coupons.size(); i++) {
                final HongBao hongBao = coupons.get(i);
                RadioButton radio = new RadioButton(context);
                radio.setId(i + 1);
                radio.setPadding(padding, padding, padding, padding);
                radio.setText(hongBao.getTitle());
                radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                radio.setTextColor(context.getResources().getColor(
                        R.color.main_black));
                // Hides the default radio circle so the selector drawable on the right shows the
                // checked state; setBounds is needed because setCompoundDrawables uses the bounds
                // as given.
                radio.setButtonDrawable(android.R.color.transparent);
                Drawable checkDrawable = context.getResources().getDrawable(
                        R.drawable.checkbox_selector);
                checkDrawable.setBounds(0, 0,
                        checkDrawable.getMinimumWidth(),
                        checkDrawable.getMinimumHeight());
                radio.setCompoundDrawables(null, null, checkDrawable, null);
                // A radio click only stages the choice; the committed fields stay the same until
                // confirm is pressed.
                radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tempCheckedId = view.getId();
                        tempCouponId = hongBao.getId();
                        tempCouponName = hongBao.getTitle();
                    }
                });
                couponGroup.addView(radio, new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                View divider = new View(context);
                divider.setBackgroundColor(context.getResources().getColor(
                        R.color.divider_color));
                RadioGroup.LayoutParams lpDivider = new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lpDivider.setMargins(padding, 0, padding, 0);
                couponGroup.addView(divider, lpDivider);
                if (hongBao.isChecked()) {
                    checkedId = radio.getId();
                    selectedCouponId = hongBao.getId();
                    selectedCouponName = hongBao.getTitle();
                }
                // Re-checks the committed id after each add; checkedId is not reset at the start,
                // so with no flagged coupon the earlier committed id stays in effect.
                couponGroup.check(checkedId);
            }
        }
        return this;
    }

    public ChooseHongbaoDialog setOnResultClickListener(OnFreshChooseHongbaoDialogResultClickListener listener) {
        this.resultListener = listener;
        return this;
    }

    public ChooseHongbaoDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Copies the committed choice into the pending fields and re-checks its radio before showing,
     * so an earlier unconfirmed click does not carry over.
     */
    public void show() {
        tempCheckedId = checkedId;
        tempCouponId = selectedCouponId;
        tempCouponName = selectedCouponName;
        couponGroup.check(checkedId);
        dialog.show();
    }

    /**
     * Only the confirm button routes here, since radios have their own listeners. Pending values
     * are committed before the listener runs, so the callback receives the new choice; the dialog
     * closes afterwards.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == confirmButton.getId()) {
            checkedId = tempCheckedId;
            selectedCouponId = tempCouponId;
            selectedCouponName = tempCouponName;
            if (resultListener != null) {
                this.resultListener.onResult(selectedCouponId, selectedCouponName);
            }
            dismiss();
        }
    }

    public interface OnFreshChooseHongbaoDialogResultClickListener {
        void onResult(int couponId, String couponName);
    }

}
