/*
 * Shows a short toast centred on screen whose custom layout holds an icon, a title and a subtitle.
 * When no icon is given, icon_info_error is used.
 */
package cn.dordator.shequadmin.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordator.shequadmin.R;

public class InfoToastUtil {
	/**
	 * 自定义字体吐司
	 * 
	 * @param cxt
	 * @param icon
	 * @param title
	 * @param tip
	 */
	public static void showInfoToast(Context cxt, Drawable icon, String title,
			String tip) {
		// Inflated with no parent, because the view is handed to the Toast as its whole content.
		View rootView = LayoutInflater.from(cxt).inflate(
				R.layout.v_info_toast, null);
		((ImageView) rootView.findViewById(R.id.iv_info)).setImageDrawable(icon == null?cxt.getResources().getDrawable(R.drawable.icon_info_error):icon);
		((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
		((TextView) rootView.findViewById(R.id.tv_sub_title)).setText(tip);
		// A new Toast is built on every call, so calls in quick succession each show their own
		// toast.
		Toast toast = new Toast(cxt);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(rootView);
		toast.show();
	}

}
