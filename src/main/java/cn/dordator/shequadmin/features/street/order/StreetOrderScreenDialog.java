/*
 * Builds a dropdown dialog that lists shops as radio buttons and reports the tapped shop's id
 * through a listener. Callers chain it: construct it, call build() first, since build() creates
 * the dialog and radio group that the setters and show() use, then call setShops,
 * setResultListener and show(). checkedId is shared between setShops, the button click handler and
 * show(). setShops points it at the first button, a tap records the tapped button's view id, and
 * show() re-checks that button before displaying.
 */
package cn.dordator.shequadmin.features.street.order;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.StreetShop;

import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

public class StreetOrderScreenDialog implements View.OnClickListener {

	public Context context;
	public Display display;
	public Dialog dialog;
	public RadioGroup radioGroup;

	public OnChooseMenuDialogResultClickListener resultListener;
	public boolean singleChoice = false;
	public int checkedId = 0;

	public interface OnChooseMenuDialogResultClickListener {
		public abstract void onResultClick(int id);
	}

    /**
     * Only captures the context and the default display, whose width build() uses; no views exist
     * until build() runs.
     */
    public StreetOrderScreenDialog(Context mContext) {
        context = mContext;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public StreetOrderScreenDialog build() {
		View view = LayoutInflater.from(context).inflate(
				cn.dordator.shequadmin.R.layout.dialog_street_order_screen, null);
		// Gives the inflated content at least the full display width, matching the match-parent
		// window width set below.
		view.setMinimumWidth(display.getWidth());
        radioGroup = view.findViewById(R.id.rg_coupon_list);
		dialog = new Dialog(context, R.style.dialog_untran);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Anchors the window at the top-left. With x at 0 and a match-parent width, only y moves
		// it, set below to the 48 value from DensityUtils.dip2px.
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		window.setWindowAnimations(R.style.MultiMenuAnimation);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = DensityUtils.dip2px(context, 48);
		window.setAttributes(wl);

        WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Caps the window height at 270dp, converted to pixels. Screens shorter than that get a
		// wrap-content window instead. For example, at a density of 2 the cap is 540px, so a
		// 1920px-tall screen gets a 540px-high window.
		if (dm.heightPixels < DensityUtils.dip2px(context, 270)) {
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					DensityUtils.dip2px(context, 270));
		}
		return this;
	}

	public void dismiss() {
		// Does nothing when build() has not run or the dialog is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		} else {
			return false;
		}
	}

	public StreetOrderScreenDialog setCancelable(boolean cancel) {
		// Needs build() first, because dialog stays null until then; the same holds for
		// setCanceledOnTouchOutside.
		dialog.setCancelable(cancel);
		return this;
	}

	public StreetOrderScreenDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public StreetOrderScreenDialog setSingleChoice(boolean singleChoices) {
		singleChoice = singleChoices;
		return this;
	}

	public StreetOrderScreenDialog setResultListener(
			OnChooseMenuDialogResultClickListener listener) {
		this.resultListener = listener;
		return this;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public StreetOrderScreenDialog setShops(List<StreetShop> shops) {
		// Clears the group so repeated calls replace the list instead of appending. radioGroup
		// exists only after build().
		radioGroup.removeAllViews();
		int padding = DensityUtils.dip2px(context, 10);
		if (shops != null && shops.size() > 0) {
			for (int i = 0; i < shops.size(); i++) {
                final StreetShop shop = shops.get(i);
                final RadioButton rb = new RadioButton(context);
				// View ids are position plus one, so index 0 gets id 1. These ids only drive which
				// button is checked; the listener receives shop.getId() instead.
				rb.setId(i + 1);
				rb.setPadding(padding, padding, padding, padding);
				rb.setText(shop.getName());
				rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				// Hides the standard radio circle; the checkbox selector set on the right below
				// marks the selection instead.
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setBackground(context.getResources().getDrawable(
						R.drawable.street_bk_selector));
				rb.setTextColor(context.getResources().getColorStateList(
						R.color.street_screen_select));
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.street_checkbox_selector);
				// setCompoundDrawables draws using the drawable's own bounds, so they are set to
				// its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
		
				rb.setCompoundDrawables(null, null, drawable, null);
				rb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Stores the view id (position plus one) so the next show() re-checks this
						// button.
						checkedId = view.getId();
						if (resultListener != null) {
							resultListener
                                    .onResultClick(shop.getId());
							dismiss();
						}
					}
				});
				radioGroup.addView(rb, new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT));
			}
			// After a non-empty list, the first button is the default. A null or empty list leaves
			// the group empty and checkedId unchanged.
			checkedId = 1;
		}

		return this;
	}

	public void show() {
		// Re-applies checkedId on every show, so a reopened dialog highlights the last tapped
		// shop.
		radioGroup.check(checkedId);
		dialog.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}

	}

}
