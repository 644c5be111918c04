/*
 * A small tip popup that shows the given text, 120 dp wide with a height that wraps its content,
 * and closes when the user touches outside it. build must run before showAt; showAt does nothing
 * before that or while the popup is already showing.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dordator.shequadmin.R;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 帮助页弹窗
 */
public class ExplainPopupWindow {
    public Context context;
    public View contentView;
    public String text;
    public PopupWindow popupWindow;

    public ExplainPopupWindow(Context context, String text) {
        this.context = context;
        this.text = text;

    }

    public ExplainPopupWindow build() {
        contentView = View.inflate(context, R.layout.view_tip_pop, null);
        ((TextView) contentView.findViewById(R.id.tv_content)).setText(text);
        popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(DensityUtils.dip2px(context, 120));
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background is set so that touches outside the window can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        return this;
    }

    public void showAt(View view) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // From Android N on, the popup is placed by screen coordinates, just below the
                // anchor and 70 dp to the left of it: an anchor at x = 300 px on a 3x screen gives
                // 300 - 210 = 90.
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x - DensityUtils.dip2px(context, 70), y + view.getHeight());
            } else {
                popupWindow.showAsDropDown(view);
            }
        }
    }
}
