/*
 * Full-width, focusable popup that wraps a supplied content view, using a transparent background
 * and the popwin animation. adjustHeight caps its height at five rows.
 */
package cn.dordator.shequadmin.multiimagepicker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.dordator.shequadmin.R;

public class ImageFolderWindows extends PopupWindow {
    public View contentView; // 内容布局
    public Context context; // 上下文对象

    public ImageFolderWindows(Activity context, View contentView) {
        super(context);

        this.context = context;
        this.contentView = contentView;

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setAnimationStyle(R.style.popwin_anim_style);

        setBackgroundDrawable(context.getResources().getDrawable(
                android.R.color.transparent));

        setContentView(this.contentView);
    }

    /**
     * 设置popup的高度
     *
     * @param itemNum
     *            显示项的数目
     */
    public void adjustHeight(int itemNum) {
        // Up to five items, the popup wraps its content. Beyond that it is fixed at five times
        // image_folder_height, so a 60px dimension gives 300px.
        if (itemNum <= 5.0F) {
            setHeight(LayoutParams.WRAP_CONTENT);
        } else {
            float size = context.getResources().getDimension(
                    R.dimen.image_folder_height);
            setHeight(Math.round(size
                    * 5.0F));
        }
    }

    public void showAt(View anchor, int gravity, int x, int y) {
        // Shows the popup in the anchor's window at the given gravity and offsets.
        showAtLocation(anchor, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
