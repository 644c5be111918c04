/*
 * Builds one shared, full-screen Android dialog from an inflated layout with a title bar, message
 * area, custom panel and two buttons, restyled through chainable setters that return this. The
 * static show helpers get the shared object from getInstance, set every part they rely on, wire
 * buttons that run the caller's listener and dismiss, then call show. On show, the OnShowListener
 * reveals parentPanel and plays an entrance animation chosen by Effectstype, and show starts any
 * auto-dismiss timer. dismiss hides both buttons, stops the timer and clears the dismiss listener
 * and tag, so the reused object starts from a known state. The static fields instance and
 * appContext hold the shared dialog and its context; onDetachedFromWindow clears them so the next
 * getInstance builds a fresh dialog.
 */
package cn.dordator.shequadmin.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.dialog.effects.BaseEffects;
import cn.dordator.shequadmin.widget.dialog.effects.ColorUtils;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * nifty Dialog Effects
 *
 * 亮色彩色Dialog
 *
 */
public class NiftyDialogBuilder extends Dialog implements DialogInterface{
	/**
	 * Replaced by getInstance whenever a different context asks, and set to null by
	 * onDetachedFromWindow only while it still refers to the detaching dialog.
	 */
	public static NiftyDialogBuilder instance; // 弹出Dialog始终保持只有1个
	/**
	 * getInstance compares it with equals to decide on reuse, and onBackPressed passes it to
	 * Utils.saveNotifyConfig. It is null exactly when instance has been cleared on detach.
	 */
	public static Context appContext; // 最近一次获取实例时使用的上下文
	public static int sDefaultValue = 1;

	public LinearLayout parentPanel; // dialog 的根布局
	public LinearLayout topPanel; // dialog顶部部分
	public LinearLayout contentPanel; // dialog中间信息展示部分
	public FrameLayout customPanel; // 自定义view部分
	public LinearLayout buttonPanel; // 按钮部分

	public TextView titleView; // title文本部分
	public TextView messageView; // 信息展示部分
	public ImageView iconView; // Icon显示
	public ImageView bgImageView;
	public ImageView closeButton;

	public Button button1; // 左侧按钮
	public Button button2; // 右侧按钮

	/**
	 * When this is null at show time, the OnShowListener stores Slidetop here. That value then
	 * stays on the shared instance for later shows until a setter changes it.
	 */
	public Effectstype effectsType = null; // 未设置时显示前使用Slidetop效果
	/**
	 * Read in two places. applyEffects uses its absolute value as the animation length, and
	 * setAutoDismissDelay adds it to the delay. With the default -1, a 3000 ms delay becomes 2999
	 * ms.
	 */
	public int duration = -1; // 动画时长，-1时使用动画默认时长
	/**
	 * A single flag written by both setDismissable and setDismissOnTouchOutside, so the later of
	 * the two calls wins. The mainLayout click handler checks it before dismissing.
	 */
	public boolean cancelable = true; // 是否允许dialog通过点击空白部分消失

	public RelativeLayout mainLayout;
	public View rootView;
	public View titleDivider;

	/**
	 * These four defaults are read only by applyDefaultColors; the show helpers pass their own
	 * colors instead.
	 */
	public final String titleColor = "#FFFFFFFF"; // 未设置颜色时默认title绘制颜色
	public final String dividerColor = "#11000000"; // 未设置颜色时默认分割线绘制颜色
	public final String messageColor = "#FFFFFFFF"; // 未设置颜色时默认信息文字展示颜色
	public final String panelColor = "#FFE74C3C"; // 未设置颜色时默认dialog背景颜色

	/**
	 * The value "first_verify" makes the close button and the back key save a notify config before
	 * closing. dismiss resets it to "", so it must be set again for each showing.
	 */
	public String tag = "";

	/**
	 * Created by setAutoDismissDelay, started only in show, and cancelled and set to null in
	 * dismiss, so it covers at most one showing.
	 */
	public CountDownTimer autoDismissTimer; // 用于自动消失的计时器

	/**
	 * 带title的单按钮dialog，可设置消失监听
	 *
	 * @param context
	 * @param title
	 * @param msg
	 * @param okText
	 * @param ok
	 * @param dismissListener
	 * @return
	 */
	public static NiftyDialogBuilder showOneButtonWithDismiss(Activity context, String title, String msg, String okText,
			View.OnClickListener ok, OnDismissListener dismissListener) {
		// The returned object may already carry settings from an earlier dialog, so everything
		// below overwrites the parts this helper relies on.
		final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
		// This dismiss listener is cleared when the dialog closes, so later dialogs from the same
		// Activity do not call it.
		dialog.setOnDismissListener(dismissListener);

		// setDismissOnTouchOutside is called twice in this chain. The later true wins, so both
		// outside touches and taps on mainLayout close the dialog.
		dialog.setDismissOnTouchOutside(false)
				.setButtonPanelPaddingEach(0, 0, 0, 0)
				.setPanelPadding(0, 15, 0, 0)
				.setContentPaddingEach(15, 0, 15, 10)
				.setButtonsPaddingEach(0, 0, 0, 0)
				.setMessageTextSize(16)
				.setMessageLineSpacing(0f, 1.3f)
				.setPanelBackgroundResource(R.drawable.border_grey_ra7)
				.setTitleText(title)
				.setTitleColor("#333333")
				.setTitleBackgroundColor("#f5f5f5")
				.setEffectsType(Effectstype.SlideBottom)
				.setDividerColorValue("#00000000")
				.setMessageTextColor("#999999")
				.setDismissOnTouchOutside(true)
				.setDuration(300)
				.setButton1BackgroundResource(R.drawable.border_solid_wite_both)
				.setButton1TextColor("#0096ff")// 蓝
				.setMessage(msg)
				.setButton1Text(okText)
				.setButton1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the caller's listener runs, so a dialog it
						// opens through getInstance with the same Activity stays shown. Dismiss
						// also triggers any listener set with setOnDismissListener.
						dialog.dismiss();
						// A null listener is skipped, but the dialog has already been dismissed
						// above.
						if (ok != null) {
							ok.onClick(v);
						}
					}
				}).show();
		// The caller gets the shared instance back, and later show calls with the same Activity
		// will reconfigure this same object.
		return dialog;
	}

	/**
	 * 带title的两个按钮dialog
	 *
	 * @param context
	 * @param title
	 * @param msg
	 * @param open 左边按钮的标题
	 * @param okListener
	 * @param cancel 右边按钮的标题
	 * @param cancelListener
	 * @return
	 */
	public static NiftyDialogBuilder showTwoButtons(Activity context, final String title, final String msg, final String open,
			final View.OnClickListener okListener, final String cancel, final View.OnClickListener cancelListener) {
		// button1 is the left button with the open text and okListener; button2 is the right one
		// with the cancel text and cancelListener.
		final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);

		dialog.setDismissOnTouchOutside(false)
				.setButtonPanelPaddingEach(0, 0, 0, 0)
				.setPanelPadding(0, 15, 0, 0)
				.setContentPaddingEach(15, 0, 15, 10)
				.setButtonsPaddingEach(0, 0, 0, 0)
				.setMessageTextSize(16)
				.setMessageLineSpacing(0f, 1.3f)
				.setPanelBackgroundResource(R.drawable.border_grey_ra7)
				.setTitleText(title)
				.setTitleColor("#333333")
				.setTitleBackgroundColor("#f5f5f5")
				.setEffectsType(Effectstype.SlideBottom)
				.setDividerColorValue("#00000000")
				.setMessageTextColor("#999999")
				.setDismissOnTouchOutside(true)
				.setDuration(300)
				.setButton1BackgroundResource(R.drawable.border_solid_wite_left)
				.setButton2BackgroundResource(R.drawable.border_solid_wite_right)
				.setButton1TextColor("#0096ff")// 蓝
				.setButton2TextColor("#0096ff")// 蓝
				.setMessage(msg)
				.setButton1Text(open)
				.setButton2Text(cancel)
				.setButton1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener runs before dismiss. A dialog it opens through getInstance
						// with the same Activity is this same object, so the dismiss that follows
						// closes it again.
						if (okListener != null) {
							okListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).setButton2Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cancelListener != null) {
							cancelListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).show();
		return dialog;
	}

	/**
	 * 没有title的两个按钮dialog
	 *
	 * @param message
	 * @param okChoice 左边按钮的标题
	 * @param okListener
	 * @param cancel 右边按钮的标题
	 * @param cancelListener
	 * @return
	 */
	public static NiftyDialogBuilder showOneButton(Activity context, CharSequence message, String okChoice, View.OnClickListener okListener, String cancel,
			View.OnClickListener cancelListener) {
		// No title is set here, so the title bar is hidden.
		NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
		// The null title makes setViewVisible hide topPanel. The title colors are still written
		// and stay on the instance for later helpers that show a title.
		dialog.setDismissOnTouchOutside(false)
				.setButtonPanelPaddingEach(0, 0, 0, 0)
				.setPanelPadding(0, 15, 0, 0)
				.setContentPaddingEach(15, 0, 15, 10)
				.setButtonsPaddingEach(0, 0, 0, 0)
				.setMessageTextSize(16)
				.setMessageLineSpacing(0f, 1.3f)
				.setPanelBackgroundResource(R.drawable.border_grey_ra7)
				.setTitleText(null)
				.setTitleColor("#333333")
				.setTitleBackgroundColor("#f5f5f5")
				.setEffectsType(Effectstype.SlideBottom)
				.setDividerColorValue("#00000000")
				.setMessageTextColor("#999999")
				.setDismissOnTouchOutside(true)
				.setDuration(300)
				.setButton1BackgroundResource(R.drawable.border_solid_wite_left)
				.setButton2BackgroundResource(R.drawable.border_solid_wite_right)
				.setButton1TextColor("#0096ff")// 蓝
				.setButton2TextColor("#0096ff")
				.setMessage(message)
				.setButton1Text(okChoice)
				.setButton2Text(cancel)
				.setButton1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Here dismiss comes before the listener, in the same order as
						// showOneButtonWithDismiss and the reverse of the titled two-button
						// helper.
						dialog.dismiss();
						if (okListener != null) {
							okListener.onClick(v);
						}
					}
				}).setButton2Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (cancelListener != null) {
							cancelListener.onClick(v);
						}
					}
				}).show();
		return dialog;
	}

	/**
	 * 没有title的单按钮dialog
	 *
	 * @param context
	 * @param title 信息内容
	 * @param msg 按钮的标题
	 * @param listener
	 * @return
	 */
	public static NiftyDialogBuilder showSingleButton(Activity context, final String title, final String msg,
			final View.OnClickListener listener) {
		// The parameter named title becomes the message text and msg becomes the button label.
		// Only button1 is configured, so button2 stays in whatever visibility the instance has,
		// and dismiss sets that to GONE.
		final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);

		// This variant does not set the title colors, so a later titled dialog still sets its own.
		dialog.setDismissOnTouchOutside(false)
				.setButtonPanelPaddingEach(0, 0, 0, 0)
				.setPanelPadding(0, 15, 0, 0)
				.setContentPaddingEach(15, 0, 15, 10)
				.setButtonsPaddingEach(0, 0, 0, 0)
				.setMessageTextSize(16)
				.setMessageLineSpacing(0f, 1.3f)
				.setPanelBackgroundResource(R.drawable.border_grey_ra7)
				.setTitleText(null)
				.setEffectsType(Effectstype.SlideBottom)
				.setDividerColorValue("#11000000")
				.setMessageTextColor("#333333")
				.setDismissOnTouchOutside(true)
				.setDuration(300)
				.setButton1BackgroundResource(R.drawable.border_solid_wite_left)
				.setButton1TextColor("#0096ff")
				.setMessage(title)
				.setButton1Text(msg)
				.setButton1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick(v);
						}
						// The listener runs first and dismiss follows, so a dialog the listener
						// opens through getInstance with the same Activity would be closed by this
						// dismiss.
						dialog.dismiss();
					}
				}).show();
		return dialog;
	}

	/**
	 * 没有title的单按钮dialog，可设置消失监听
	 *
	 * @param context
	 * @param okText 信息内容
	 * @param msg 按钮的标题
	 * @param listener
	 * @param dismissListener
	 * @return
	 */
	public static NiftyDialogBuilder showSingleButtonWithDismiss(Activity context, String okText, String msg, final View.OnClickListener listener, OnDismissListener dismissListener) {
		// okText fills the message and msg labels the single button.
		final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
		// Set before show and cleared inside dismiss, so dismissListener fires at most for this
		// one showing.
		dialog.setOnDismissListener(dismissListener);

		dialog.setDismissOnTouchOutside(false)
				.setButtonPanelPaddingEach(0, 0, 0, 0)
				.setPanelPadding(0, 15, 0, 0)
				.setContentPaddingEach(15, 0, 15, 10)
				.setButtonsPaddingEach(0, 0, 0, 0)
				.setMessageTextSize(16)
				.setMessageLineSpacing(0f, 1.3f)
				.setPanelBackgroundResource(R.drawable.border_grey_ra7)
				.setTitleText(null)
				.setEffectsType(Effectstype.SlideBottom)
				.setDividerColorValue("#11000000")
				.setMessageTextColor("#333333")
				.setDismissOnTouchOutside(true)
				.setDuration(300)
				.setButton1BackgroundResource(R.drawable.border_solid_wite_left)
				.setButton1TextColor("#0096ff")// 蓝
				.setMessage(okText)
				.setButton1Text(msg)
				.setButton1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick(v);
						}
						// This dismiss also runs the dismissListener registered above, after the
						// button's own listener has returned.
						dialog.dismiss();
					}
				}).show();
		return dialog;
	}

	/**
	 * 没有title的两个按钮dialog
	 *
	 * @param context
	 * @param title 信息内容
	 * @param msg 左边按钮的标题
	 * @param openListener
	 * @param cancel 右边按钮的标题
	 * @param cancelListener
	 * @return
	 */
	public static NiftyDialogBuilder showFourButtons(Activity context, final String title, final String msg,
			final View.OnClickListener openListener, final String cancel, final View.OnClickListener cancelListener) {
		// Despite the name, only two buttons are configured. title is shown as the message, msg
		// labels the left button and cancel labels the right one.
		final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
		dialog.setDismissOnTouchOutside(false)
				.setButtonPanelPaddingEach(0, 0, 0, 0)
				.setPanelPadding(0, 15, 0, 0)
				.setContentPaddingEach(15, 0, 15, 10)
				.setButtonsPaddingEach(0, 0, 0, 0)
				.setMessageTextSize(16)
				.setMessageLineSpacing(0f, 1.3f)
				.setPanelBackgroundResource(R.drawable.border_grey_ra7)
				.setTitleText(null)
				.setEffectsType(Effectstype.SlideBottom)
				.setDividerColorValue("#11000000")
				.setMessageTextColor("#333333")
				.setDismissOnTouchOutside(true)
				.setDuration(300)
				.setButton1BackgroundResource(R.drawable.border_solid_wite_left)
				.setButton2BackgroundResource(R.drawable.border_solid_wite_right)
				.setButton1TextColor("#0096ff")// 蓝
				.setButton2TextColor("#0096ff")
				.setMessage(title)
				.setButton1Text(msg)
				.setButton2Text(cancel)
				.setButton1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (openListener != null) {
							openListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).setButton2Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cancelListener != null) {
							cancelListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).show();
		return dialog;
	}

	/**
	 * 没有title的两个按钮dialog，右边为黄色按钮
	 *
	 * @param context
	 * @param title 信息内容
	 * @param msg 左边按钮的标题
	 * @param openListener
	 * @param cancel 右边按钮的标题
	 * @param cancelListener
	 * @return
	 */
	public static NiftyDialogBuilder showSixButtons(Activity context, final String title, final String msg, final View.OnClickListener openListener,
			final String cancel, final View.OnClickListener cancelListener) {
		final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);

		// setPanelPadding is never called here, so parentPanel keeps whatever padding an earlier
		// helper left on the shared instance. setBgImageResource(0) makes the background image
		// view visible.
		dialog.setDismissOnTouchOutside(false)
				.setBgImageResource(0)
				.setButtonPanelPaddingEach(10, 5, 10, 10)
				.setContentPaddingEach(15, 15, 15, 0)
				.setButtonsPaddingEach(0, 10, 0, 10)
				.setMessageTextSize(16)
				.setBgImageResource(0)
				.setMessageLineSpacing(0f, 1.3f)
				.setPanelBackgroundResource(R.drawable.border_grey_ra7)
				.setTitleText(null)
				.setEffectsType(Effectstype.SlideBottom)
				.setDividerColorValue("#11000000")
				.setMessageTextColor("#999999")
				.setDismissOnTouchOutside(true)
				.setDuration(300)
				.setButton1BackgroundResource(R.drawable.border_wite)
				.setButton2BackgroundResource(R.drawable.border_solid_yellow)
				.setButton1TextColor("#999999")
				.setButton2TextColor("#ffffff")
				.setButton1Margins(10, 0, 5, 0)
				.setButton2Margins(5, 0, 10, 0)
				.setMessage(title)
				.setButton1Text(msg)
				.setButton2Text(cancel)
				.setButton1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (openListener != null) {
							openListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).setButton2Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cancelListener != null) {
							cancelListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).show();
		return dialog;
	}

	/**
	 * 带title的两个按钮dialog，右边为黄色按钮
	 *
	 * @param context
	 * @param title
	 * @param msg
	 * @param okText 左边按钮的标题
	 * @param okListener
	 * @param cancelText 右边按钮的标题
	 * @param cancelListener
	 * @return
	 */
	public static NiftyDialogBuilder showTitledYellowButtons(Activity context, final String title, final String msg, final String okText,
			final View.OnClickListener okListener, final String cancelText, final View.OnClickListener cancelListener) {
		// Same layout as showSixButtons, but with a visible title bar on a light grey background
		// above the message.
		final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);

		dialog.setDismissOnTouchOutside(false)
				.setBgImageResource(0)
				.setButtonPanelPaddingEach(10, 5, 10, 10)
				.setContentPaddingEach(15, 15, 15, 0)
				.setButtonsPaddingEach(0, 10, 0, 10)
				.setMessageTextSize(16)
				.setBgImageResource(0)
				.setMessageLineSpacing(0f, 1.3f)
				.setPanelBackgroundResource(R.drawable.border_grey_ra7)
				.setTitleText(title)
				.setTitleBackgroundColor("#f5f5f5")
				.setTitleColor("#333333")
				.setEffectsType(Effectstype.SlideBottom)
				.setDividerColorValue("#11000000")
				.setMessageTextColor("#999999")
				.setDismissOnTouchOutside(true)
				.setDuration(300)
				.setButton1BackgroundResource(R.drawable.border_wite)
				.setButton2BackgroundResource(R.drawable.border_solid_yellow)
				.setButton1TextColor("#999999")
				.setButton2TextColor("#ffffff")
				.setButton1Margins(10, 0, 5, 0)
				.setButton2Margins(5, 0, 10, 0)
				.setMessage(msg)
				.setButton1Text(okText)
				.setButton2Text(cancelText)
				.setButton1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (okListener != null) {
							okListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).setButton2Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cancelListener != null) {
							cancelListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).show();
		return dialog;
	}

	/**
	 * 带title的单个黄色按钮dialog，点击空白部分不消失
	 *
	 * @param context
	 * @param title
	 * @param msg
	 * @param okText
	 * @param okListener
	 * @return
	 */
	public static NiftyDialogBuilder showTitledYellowButton(Activity context, final String title, final CharSequence msg, final String okText,
			final View.OnClickListener okListener) {
		final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);

		// Only setDismissOnTouchOutside(false) is called here, so cancelable is false and neither
		// outside touches nor mainLayout taps close the dialog. The back key follows whatever
		// setCancelable state the instance already has.
		dialog.tintPanelBackgroundColor("#33ffffff")
				.setButtonPanelPaddingEach(10, 5, 10, 10)
				.setContentPaddingEach(15, 0, 15, 0)
				.setButtonsPaddingEach(0, 10, 0, 10)
				.setMessageTextSize(16)
				.setDividerColorValue("#33ffffff")
				.setMessageLineSpacing(0f, 1.3f)
				.setPanelBackgroundResource(R.drawable.border_grey_ra7)
				.setEffectsType(Effectstype.SlideBottom)
				.setMessageTextColor("#999999")
				.setDismissOnTouchOutside(false)
				.setDuration(300)
				.setButton1BackgroundResource(R.drawable.border_solid_yellow)
				.setButton1TextColor("#ffffff")
				.setButton1Margins(50, 0, 50, 10)
				.setMessage(msg)
				.setTitleText(title)
				.setPanelPadding(0, 20, 0, 0)
				.setTitleColor("#000000")
				.setTitleBackgroundColor("#00000000")
				.setButton1Text(okText)
				.setButton1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (okListener != null) {
							okListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).show();
		return dialog;
	}

	/**
	 * 没有title的单个黄色按钮dialog
	 *
	 * @param context
	 * @param msg
	 * @param okText
	 * @param okListener
	 * @return
	 */
	public static NiftyDialogBuilder showSingleYellowButton(Activity context, final String msg, final String okText,
			final View.OnClickListener okListener) {
		// The same style as the two yellow-button helper, with one centred button that has 50 dp
		// side margins.
		final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);

		dialog.setDismissOnTouchOutside(false)
				.setBgImageResource(0)
				.setButtonPanelPaddingEach(10, 5, 10, 10)
				.setContentPaddingEach(15, 15, 15, 0)
				.setButtonsPaddingEach(0, 10, 0, 10)
				.setMessageTextSize(16)
				.setBgImageResource(0)
				.setMessageLineSpacing(0f, 1.3f)
				.setPanelBackgroundResource(R.drawable.border_grey_ra7)
				.setTitleText(null)
				.setEffectsType(Effectstype.SlideBottom)
				.setDividerColorValue("#11000000")
				.setMessageTextColor("#999999")
				.setDismissOnTouchOutside(true)
				.setDuration(300)
				.setButton1BackgroundResource(R.drawable.border_solid_yellow)
				.setButton1TextColor("#ffffff")
				.setButton1Margins(50, 0, 50, 10)
				.setMessage(msg)
				.setButton1Text(okText)
				.setButton1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (okListener != null) {
							okListener.onClick(v);
						}
						dialog.dismiss();
					}
				}).show();
		return dialog;
	}

	/**
	 * 用于显示一段时间后自动消失的dialog（3s）
	 *
	 * @param context message
	 */
	public static void showTimedMessage(Activity context, CharSequence message) {
		// setAutoDismissDelay runs before anything else, so it adds the duration left on the
		// instance. A fresh instance gives 3000 + (-1) = 2999 ms; after a helper that set 300, it
		// gives 3300 ms. Buttons, effect and touch settings are not set here and keep their
		// previous state.
		NiftyDialogBuilder.getInstance(context)
				.setAutoDismissDelay(3000)
				.setMessageTextSize(16)
				.setTitleText(null)
				.setMessageLineSpacing(0f, 1.3f)
				.setMessageTextColor("#333333")
				.setPanelBackgroundResource(R.drawable.border_grey_ra7)
				.setMessage(message)
				.show();
	}

	/**
	 * initViews runs inside the constructor, so every view field is non-null once construction
	 * returns.
	 */
	public NiftyDialogBuilder(Context context) {
		super(context);
		initViews(context);
	}

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		initViews(context);
	}

	/**
	 * The Effectstype supplies the animator. A duration of -1 keeps the animator's own length, and
	 * any other value is made positive, so -300 plays for 300 ms.
	 */
	private void applyEffects(Effectstype type) {
		BaseEffects animator = type.getAnimator();
		if (duration != -1) {
			animator.setDuration(Math.abs(duration));
		}

		// Only mainLayout is animated, and parentPanel is made visible just before this call in
		// the OnShowListener.
		animator.start(mainLayout);
	}

	/**
	 * 初始化显示内容
	 *
	 * @param context
	 */
	private final void initViews(final Context context) {
		// Inflated without a parent and then passed to setContentView, so the dialog's own layout
		// parameters apply.
		rootView = View.inflate(context, R.layout.dialog_layout, null);
		parentPanel = (LinearLayout) rootView.findViewById(R.id.parentPanel);
		mainLayout = (RelativeLayout) rootView.findViewById(R.id.main);
		topPanel = (LinearLayout) rootView.findViewById(R.id.topPanel);
		buttonPanel = (LinearLayout) rootView.findViewById(R.id.butPanel);
		contentPanel = (LinearLayout) rootView.findViewById(R.id.contentPanel);
		customPanel = (FrameLayout) rootView.findViewById(R.id.customPanel);
		titleView = (TextView) rootView.findViewById(R.id.alertTitle);
		messageView = (TextView) rootView.findViewById(R.id.message);
		iconView = (ImageView) rootView.findViewById(R.id.icon);
		bgImageView = (ImageView) rootView.findViewById(R.id.bg_img);
		closeButton = (ImageView) rootView.findViewById(R.id.bg_close);
		titleDivider = rootView.findViewById(R.id.titleDivider);
		button1 = (Button) rootView.findViewById(R.id.button1);
		button2 = (Button) rootView.findViewById(R.id.button2);
		setContentView(rootView);
		// Uses the context passed to the constructor to save the notify config, whereas
		// onBackPressed uses appContext.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("first_verify".equals(getTag(NiftyDialogBuilder.this))) {
					Utils.saveNotifyConfig(context, true, UserManager.getUserId());
				}
				dismiss();
			}
		});
		// Runs on each show. It reveals the panel, fills in the Slidetop default when no effect
		// has been chosen, then animates.
		this.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				getParentPanel(NiftyDialogBuilder.this).setVisibility(View.VISIBLE);

				if (getEffectsType(NiftyDialogBuilder.this) == null) {
					assignEffectsType(NiftyDialogBuilder.this, Effectstype.Slidetop);
				}

				playEffects(NiftyDialogBuilder.this, getEffectsType(NiftyDialogBuilder.this));
			}
		});
		// Taps on mainLayout close the dialog only while the cancelable flag is true.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCancelableFlag(NiftyDialogBuilder.this)) {
					dismiss();
				}
			}
		});
	}

	/**
	 * Only null hides the view. An empty string or a boxed resource id counts as present, so the
	 * view stays visible.
	 */
	private void setViewVisible(View view, Object o) {
		if (o == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This and the static accessors below take the dialog explicitly and read or write its fields;
	 * the listeners in initViews call them with NiftyDialogBuilder.this.
	 */
	public static String getTag(NiftyDialogBuilder dialog) {
		return dialog.tag;
	}

	public static LinearLayout getParentPanel(NiftyDialogBuilder dialog) {
		return dialog.parentPanel;
	}

	public static Effectstype getEffectsType(NiftyDialogBuilder dialog) {
		return dialog.effectsType;
	}

	public static Effectstype assignEffectsType(NiftyDialogBuilder dialog, Effectstype type) {
		dialog.effectsType = type;
		return type;
	}

	/**
	 * Delegates to the private applyEffects, which lets the anonymous OnShowListener start the
	 * animation through a static call.
	 */
	public static void playEffects(NiftyDialogBuilder dialog, Effectstype type) {
		dialog.applyEffects(type);
	}

	public static boolean isCancelableFlag(NiftyDialogBuilder dialog) {
		return dialog.cancelable ? true : false;
	}

	/**
	 * Returns the shared dialog. A new one is built only when none exists or the context differs
	 * from the one used last, so the same Activity gets the same object back until its window is
	 * removed. Anything set on it before stays until it is overwritten, including button listeners,
	 * effect, duration, margins and custom view. That is why each show method sets every part it
	 * relies on.
	 */
	public static NiftyDialogBuilder getInstance(Context context) {
		// Double-checked under the class lock. The first test short-circuits on null, so
		// appContext is read only while instance is set, and onDetachedFromWindow clears the two
		// together.
		if (instance == null || !appContext.equals(context)) {
			synchronized (NiftyDialogBuilder.class) {
				if (instance == null || !appContext.equals(context)) {
					// The dialog_untran style is used for every shared instance. An older instance
					// is not dismissed here; it just stops being the shared one.
					instance = new NiftyDialogBuilder(context, R.style.dialog_untran);
				}
			}
		}
		// Updated on every call, even when the existing instance is reused.
		appContext = context;
		return instance;
	}

	/**
	 * 设置使用默认Title颜色、分割线颜色、信息文字颜色、Dialog背景颜色
	 */
	public void applyDefaultColors() {
		// title
		titleView.setTextColor(Color.parseColor(titleColor));
		// divider
		titleDivider.setBackgroundColor(Color.parseColor(dividerColor));
		// message
		messageView.setTextColor(Color.parseColor(messageColor));
		// panel
		parentPanel.setBackgroundColor(Color.parseColor(panelColor));
	}

	/**
	 * Any earlier timer is cancelled first, so only the newest delay applies. The tick interval is
	 * 1 ms, and onTick does nothing.
	 */
	public NiftyDialogBuilder setAutoDismissDelay(int delay) {
		if (autoDismissTimer != null) {
			autoDismissTimer.cancel();
		}
		// Uses the duration set at this moment; a setDuration called later does not change this
		// timer.
		autoDismissTimer = new AutoDismissCountDownTimer(delay + this.duration, 1);
		return this;
	}

	/**
	 * Always makes the image view visible, including for resource 0, which the yellow-button
	 * helpers pass.
	 */
	public NiftyDialogBuilder setBgImageResource(int id) {
		bgImageView.setVisibility(View.VISIBLE);
		bgImageView.setImageResource(id);
		return this;
	}

	/**
	 * Width and height are in dp and are converted to pixels for the new LinearLayout parameters.
	 */
	public NiftyDialogBuilder setBgImageSize(int width, int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), width),
				DensityUtils.dip2px(getContext(), height));
		bgImageView.setLayoutParams(params);
		return this;
	}

	public NiftyDialogBuilder setButton1Listener(View.OnClickListener listener) {
		button1.setOnClickListener(listener);
		return this;
	}

	/**
	 * Setting text is what makes a button visible again after dismiss has hidden it.
	 */
	public NiftyDialogBuilder setButton1Text(CharSequence text) {
		button1.setVisibility(View.VISIBLE);
		button1.setText(text);
		return this;
	}

	public NiftyDialogBuilder setButton1TextColor(String textColor) {
		button1.setTextColor(Color.parseColor(textColor));
		return this;
	}

	public NiftyDialogBuilder setButton2Listener(View.OnClickListener listener) {
		button2.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setButton2Text(CharSequence text) {
		button2.setVisibility(View.VISIBLE);
		button2.setText(text);
		return this;
	}

	public NiftyDialogBuilder setButton2TextColor(String textColor) {
		button2.setTextColor(Color.parseColor(textColor));
		return this;
	}

	/**
	 * Passing null to setViewVisible sets the button to GONE.
	 */
	public NiftyDialogBuilder hideButton1() {
		setViewVisible(button1, null);
		return this;
	}

	public NiftyDialogBuilder hideButton2() {
		setViewVisible(button2, null);
		return this;
	}

	public NiftyDialogBuilder hideTitleBar() {
		setViewVisible(topPanel, null);
		return this;
	}

	public NiftyDialogBuilder setButton1BackgroundColor(String color) {
		button1.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder setButton1BackgroundResource(int resId) {
		button1.setBackgroundResource(resId);
		return this;
	}

	public NiftyDialogBuilder setButton2BackgroundColor(String color) {
		button2.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder setButton2BackgroundResource(int resId) {
		button2.setBackgroundResource(resId);
		return this;
	}

	public NiftyDialogBuilder setButtonsBackgroundResource(int resId) {
		button1.setBackgroundResource(resId);
		button2.setBackgroundResource(resId);
		return this;
	}

	/**
	 * The same dp value is applied to all four sides of both buttons.
	 */
	public NiftyDialogBuilder setButtonsPadding(int padding) {
		this.button1.setPadding(DensityUtils.dip2px(getContext(), padding), DensityUtils.dip2px(getContext(), padding), DensityUtils.dip2px(getContext(), padding),
				DensityUtils.dip2px(getContext(), padding));
		this.button2.setPadding(DensityUtils.dip2px(getContext(), padding), DensityUtils.dip2px(getContext(), padding), DensityUtils.dip2px(getContext(), padding),
				DensityUtils.dip2px(getContext(), padding));
		return this;
	}

	/**
	 * Edits the button's existing layout parameters in place, so the change takes effect on the
	 * next layout. Margins are not reset on dismiss and carry over to later helpers that do not
	 * set them.
	 */
	public NiftyDialogBuilder setButton1Margins(int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) button1.getLayoutParams();
		params.setMargins(DensityUtils.dip2px(getContext(), left), DensityUtils.dip2px(getContext(), top), DensityUtils.dip2px(getContext(), right),
				DensityUtils.dip2px(getContext(), bottom));
		return this;
	}

	public NiftyDialogBuilder setButton2Margins(int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) button2.getLayoutParams();
		params.setMargins(DensityUtils.dip2px(getContext(), left), DensityUtils.dip2px(getContext(), top), DensityUtils.dip2px(getContext(), right),
				DensityUtils.dip2px(getContext(), bottom));
		return this;
	}

	/**
	 * Left, top, right and bottom are given in dp, and both buttons receive the same padding.
	 */
	public NiftyDialogBuilder setButtonsPaddingEach(int left, int top, int right, int bottom) {
		this.button1.setPadding(DensityUtils.dip2px(getContext(), left), DensityUtils.dip2px(getContext(), top), DensityUtils.dip2px(getContext(), right),
				DensityUtils.dip2px(getContext(), bottom));
		this.button2.setPadding(DensityUtils.dip2px(getContext(), left), DensityUtils.dip2px(getContext(), top), DensityUtils.dip2px(getContext(), right),
				DensityUtils.dip2px(getContext(), bottom));
		return this;
	}

	public NiftyDialogBuilder setButtonPanelPadding(int padding) {
		buttonPanel.setPadding(DensityUtils.dip2px(getContext(), padding), DensityUtils.dip2px(getContext(), padding), DensityUtils.dip2px(getContext(), padding),
				DensityUtils.dip2px(getContext(), padding));
		return this;
	}

	public NiftyDialogBuilder setButtonPanelPaddingEach(int left, int top, int right, int bottom) {
		buttonPanel.setPadding(DensityUtils.dip2px(getContext(), left), DensityUtils.dip2px(getContext(), top), DensityUtils.dip2px(getContext(), right),
				DensityUtils.dip2px(getContext(), bottom));
		return this;
	}

	/**
	 * 设置dialog时显示右上角的X图标
	 *
	 * @return
	 */
	public NiftyDialogBuilder showCloseButton() {
		// Neither dismiss nor any helper hides this icon again, so it stays visible on the shared
		// instance once shown.
		closeButton.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 设置当前dialog的tag，主要用于判断消息的分类
	 *
	 * @param tag
	 * @return
	 */
	public NiftyDialogBuilder setTag(String tag) {
		// dismiss clears it, so it has to be set on each showing that needs the first_verify
		// handling.
		this.tag = tag;
		return this;
	}

	public NiftyDialogBuilder setContentPadding(int padding) {
		contentPanel.setPadding(DensityUtils.dip2px(getContext(), padding), DensityUtils.dip2px(getContext(), padding), DensityUtils.dip2px(getContext(), padding),
				DensityUtils.dip2px(getContext(), padding));
		return this;
	}

	public NiftyDialogBuilder setContentPaddingEach(int left, int top, int right, int bottom) {
		contentPanel.setPadding(DensityUtils.dip2px(getContext(), left), DensityUtils.dip2px(getContext(), top), DensityUtils.dip2px(getContext(), right),
				DensityUtils.dip2px(getContext(), bottom));
		return this;
	}

	/**
	 * The filter is applied to the drawable set at call time. A later setPanelBackgroundResource
	 * replaces that drawable with a new one.
	 */
	public NiftyDialogBuilder tintPanelBackground(int colorValue) {
		final Drawable background = parentPanel.getBackground();
		background.setColorFilter(ColorUtils.getColorFilter(colorValue));
		return this;
	}

	public NiftyDialogBuilder tintPanelBackgroundColor(String color) {
		final Drawable background = parentPanel.getBackground();
		background.setColorFilter(ColorUtils.getColorFilter(Color.parseColor(color)));
		return this;
	}

	@Override
	public void dismiss() {
		// The framework dismissal runs first, and the shared instance is then reset for its next
		// use.
		super.dismiss();

		// Both buttons start hidden for the next showing, so only buttons whose text a helper sets
		// will appear.
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);

		// Stops a pending auto-dismiss so it cannot fire against a later showing of the same
		// instance.
		if (autoDismissTimer != null) {
			autoDismissTimer.cancel();
			autoDismissTimer = null;
		}

		// The dismiss listener and tag belong to the dialog just closed, so they are cleared
		// before the instance is reused.
		setOnDismissListener(null);
		tag = "";
	}

	public NiftyDialogBuilder setDividerColorResource(int id) {
		titleDivider.setBackgroundColor(getContext().getResources().getColor(id));
		return this;
	}

	public NiftyDialogBuilder setDividerColorValue(String color) {
		titleDivider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	/**
	 * Affects the next animation and any setAutoDismissDelay called after this; a timer that
	 * already exists keeps its length.
	 */
	public NiftyDialogBuilder setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	/**
	 * Returns 0 if button1 is null, but initViews assigns it during construction.
	 */
	public int getButton1Id() {
		if (button1 != null) {
			return button1.getId();
		}
		return 0;
	}

	public NiftyDialogBuilder setEffectsType(Effectstype type) {
		effectsType = type;
		return this;
	}

	public int getButton2Id() {
		if (button2 != null) {
			return button2.getId();
		}
		return 0;
	}

	public NiftyDialogBuilder setIconResource(int id) {
		iconView.setImageResource(id);
		return this;
	}

	public NiftyDialogBuilder setIconDrawable(Drawable drawable) {
		iconView.setImageDrawable(drawable);
		return this;
	}

	public NiftyDialogBuilder setMessageResource(int id) {
		// The id is boxed to an Integer, which is never null, so contentPanel is always made
		// visible here.
		setViewVisible(contentPanel, id);
		messageView.setText(id);
		return this;
	}

	public NiftyDialogBuilder setMessageSpanned(Spanned msg) {
		setViewVisible(contentPanel, msg);
		messageView.setText(msg);
		return this;
	}

	public NiftyDialogBuilder setMessage(CharSequence msg) {
		// A null message hides the whole contentPanel, while an empty string keeps it visible with
		// no text.
		setViewVisible(contentPanel, msg);
		messageView.setText(msg);
		return this;
	}

	public NiftyDialogBuilder setMessageColorResource(int id) {
		messageView.setTextColor(getContext().getResources().getColor(id));
		return this;
	}

	public NiftyDialogBuilder setMessageTextColor(String color) {
		messageView.setTextColor(Color.parseColor(color));
		return this;
	}

	/**
	 * 设置是否可以取消dialog
	 *
	 * @param cancelable
	 * @return
	 */
	public NiftyDialogBuilder setDismissable(boolean cancelable) {
		// Also calls Dialog.setCancelable, so this flag governs both the back key and taps on
		// mainLayout.
		this.cancelable = cancelable;
		this.setCancelable(cancelable);
		return this;
	}

	/**
	 * 设置点击dialog外部时是否消失
	 *
	 * @param cancelable
	 * @return
	 */
	public NiftyDialogBuilder setDismissOnTouchOutside(boolean cancelable) {
		// Writes the same cancelable field as setDismissable. For example, setDismissable(false)
		// followed by this call with true lets taps on mainLayout close the dialog again.
		this.cancelable = cancelable;
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder setMessageGravity(int gravity) {
		messageView.setGravity(gravity);
		return this;
	}

	/**
	 * Any existing child is removed first, so the panel holds only this view. dismiss does not
	 * clear it, so it stays for later showings.
	 */
	public NiftyDialogBuilder setCustomView(View customView, Context context) {
		if (customPanel.getChildCount() > 0) {
			customPanel.removeAllViews();
		}
		customPanel.addView(customView);
		return this;
	}

	/**
	 * The resource is inflated without a parent, so its root layout parameters are not applied
	 * inside customPanel.
	 */
	public NiftyDialogBuilder setCustomLayout(int customViewResId, Context context) {
		View customView = View.inflate(context, customViewResId, null);
		if (customPanel.getChildCount() > 0) {
			customPanel.removeAllViews();
		}
		customPanel.addView(customView);
		return this;
	}

	public NiftyDialogBuilder setMessageLineSpacing(float add, float mult) {
		messageView.setLineSpacing(add, mult);
		return this;
	}

	/**
	 * Works the same way as setMessageGravity by setting the message view's gravity.
	 */
	public NiftyDialogBuilder setMessageAlignment(int alignment) {
		messageView.setGravity(alignment);
		return this;
	}

	/**
	 * The size is read as sp, so it follows the user's font scale.
	 */
	public NiftyDialogBuilder setMessageTextSize(int textSize) {
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		return this;
	}

	/**
	 * 设置title，为null时隐藏title部分
	 *
	 * @param title
	 * @return
	 */
	public NiftyDialogBuilder setTitleText(CharSequence title) {
		// null hides the title bar, while an empty string shows an empty bar.
		setViewVisible(topPanel, title);
		titleView.setText(title);
		return this;
	}

	public NiftyDialogBuilder setPanelBackgroundResource(int resourceId) {
		parentPanel.setBackgroundResource(resourceId);
		return this;
	}

	/**
	 * The four values are the left, top, right and bottom padding in dp, in that order.
	 */
	public NiftyDialogBuilder setPanelPadding(int padding, int padding2, int padding3, int padding4) {
		parentPanel.setPadding(DensityUtils.dip2px(getContext(), padding), DensityUtils.dip2px(getContext(), padding2), DensityUtils.dip2px(getContext(), padding3),
				DensityUtils.dip2px(getContext(), padding4));
		return this;
	}

	public NiftyDialogBuilder setTitleBackgroundColor(String color) {
		topPanel.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder setTitleColorResource(int color) {
		titleView.setTextColor(getContext().getResources().getColor(color));
		return this;
	}

	public NiftyDialogBuilder setTitleColor(String color) {
		titleView.setTextColor(Color.parseColor(color));
		return this;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed consults the setCancelable value from setDismissable before closing
		// a showing dialog. The config is saved through appContext, the context of the latest
		// getInstance call.
		if ("first_verify".equals(tag)) {
			Utils.saveNotifyConfig(appContext, true, UserManager.getUserId());
		}
		// Dismisses only a dialog that is showing and cancelable; the config save above happens
		// either way.
		if (isShowing()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs once per dialog object on its first show, making the window fill the screen so
		// mainLayout can receive taps around the panel.
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// The dialog window spans the whole screen.
		localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(localLayoutParams);
	}

	@Override
	public void onDetachedFromWindow() {
		// Checks identity so that an older, replaced instance detaching does not clear the newer
		// shared one.
		super.onDetachedFromWindow();
		synchronized (NiftyDialogBuilder.class) {
			if (instance == this) {
				instance = null;
				appContext = null;
			}
		}
	}

	@Override
	public void show() {
		// The timer starts after the window is shown. It is cleared on dismiss, so a later show
		// auto-dismisses only if setAutoDismissDelay is called again.
		super.show();
		if (autoDismissTimer != null) {
			autoDismissTimer.start();
		}
	}

	/**
	 * An inner class bound to its dialog; when the countdown finishes it closes that dialog
	 * through the overridden dismiss.
	 */
	public class AutoDismissCountDownTimer extends CountDownTimer {
		public AutoDismissCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Calls the overridden dismiss, so buttons, timer, listener and tag are reset just as
			// with a manual close.
			NiftyDialogBuilder.this.dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
