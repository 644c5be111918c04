/*
 * Shows toasts in two ways. One path uses plain short toasts, some throttled through the shared
 * lastToastTime. The other path posts to the main looper and reuses a single static Toast whose
 * custom view is inflated from a layout on every call. Because the dialog toasts are posted to the
 * main thread, they can be requested from any thread.
 */
package cn.dordator.shequadmin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordator.shequadmin.Log;
import cn.dordator.shequadmin.R;

public class ToastUtils {
	/**
	 * Time in milliseconds of the most recent showThrottled call, whether or not that call
	 * displayed a toast.
	 */
	public static long lastToastTime = 0;
	/**
	 * One Toast instance shared by both dialog-style methods, created lazily from the application
	 * context.
	 */
	public static Toast toast = null;
	public static final int DEFAULT_DURATION = 1000;

	public static void showNoNetwork(Context context) {
		ToastUtils.showThrottled(context, "当前无可用网络");
	}

	public static void showNoMoreData(Context context) {
		ToastUtils.showThrottled(context, "没有更多数据");
	}

	/**
	 * The timestamp is updated even when the toast is suppressed, so closely spaced calls keep
	 * suppressing each other. For example, with calls at 0, 800 and 1600 ms, the first shows (if
	 * the previous call was over 1 s earlier), and the next two are dropped because each gap is
	 * 800 ms.
	 */
	public static void showThrottled(Context context, String msg) {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - ToastUtils.lastToastTime) > 1000) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		ToastUtils.lastToastTime = currentTime;
	}

	public static void showToast(Context cxt, String text) {
		Toast.makeText(cxt, text, Toast.LENGTH_SHORT).show();
	}

	public static Toast getToast() {
		return toast;
	}

	public static Toast setToast(Toast toast) {
		ToastUtils.toast = toast;
		return ToastUtils.toast;
	}

	public static void showLongToast(Context context, final String message) {
		showDialogToast(context, message, Toast.LENGTH_LONG);
	}

	/**
	 * Empty messages and messages containing the given phrase are ignored. Each call replaces the
	 * shared toast's view, duration and position before showing it.
	 */
	public static void showDialogToast(final Context context, final String message, final int default_duration) {
		if (TextUtils.isEmpty(message)||message.contains("参数错误")) {
			return;
		}
		Handler mainHander = new Handler(Looper.getMainLooper());
		mainHander.post(new Runnable() {
			@Override
			public void run() {
				if(context == null){
					return;
				}
				if (getToast() == null) {
					setToast(new Toast(context.getApplicationContext()));
				}
				View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_toast, null);
				TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
				tvMsg.setText(message);
				getToast().setGravity(Gravity.BOTTOM, 1, 80);
				getToast().setMargin(0, 0.1f);
				getToast().setDuration(default_duration);
				getToast().setView(view);
				getToast().show();

			}
		});

	}

	/**
	 * The message text is looked up and logged right away on the calling thread, while the toast
	 * itself is built later on the main thread.
	 */
	public static void showDialogToastRes(final Context context, final int messageRes, final int duration) {
		Handler mainHander = new Handler(Looper.getMainLooper());
		mainHander.post(new Runnable() {
			@Override
			public void run() {
				if(context == null){
					return;
				}
				View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_toast, null);
				TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
				tvMsg.setText(messageRes);
				if (getToast() == null) {
					setToast(new Toast(context.getApplicationContext()));
				}
				getToast().setGravity(Gravity.BOTTOM, 1, 80);
				getToast().setMargin(0, 0.1f);
				getToast().setDuration(duration);
				getToast().setView(view);
				getToast().show();

			}
		});

		Log.verbose("ToastUtils", context.getResources().getString(messageRes));
	}

}
