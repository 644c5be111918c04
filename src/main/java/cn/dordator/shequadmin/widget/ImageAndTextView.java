/*
 * TextView that draws an optional bitmap at its left edge and shifts the text right past it. The
 * bitmap comes from an iconSrc resource attribute in the namespace below and is decoded once, in
 * the constructor.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ImageAndTextView extends TextView {
    public final String namespace = "http://cn.dordator.shequadmin";
    public int iconResId = 0;
    public Bitmap icon;

    public ImageAndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing attribute yields 0, which leaves icon null so onDraw draws only the text.
        iconResId = attrs.getAttributeResourceValue(namespace, "iconSrc", 0);
        if (iconResId > 0) {
            icon = BitmapFactory.decodeResource(getResources(), iconResId);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (icon != null) {
            Rect src = new Rect();
            Rect dst = new Rect();
            src.left = 0;
            src.top = 0;
            src.right = icon.getWidth();
            src.bottom = icon.getHeight();
            int iconWidth = (int) getTextSize();
            dst.left = 0;
            // Centres an icon of text-size height vertically in the measured height.
            dst.top = (int) ((this.getMeasuredHeight() - getTextSize()) / 2);
            dst.bottom = dst.top + iconWidth;
            // Keeps the icon's aspect ratio: a 64x32 bitmap with a 40px text size draws 40px high
            // and 80px wide.
            dst.right = (int) (icon.getWidth() / (0.0f + icon.getHeight()) * iconWidth);
            canvas.drawBitmap(icon, src, dst, getPaint());
            // Moves the canvas origin past the icon plus an 8px gap before TextView draws its
            // text.
            canvas.translate(dst.right + 8, 0);
        }
        super.onDraw(canvas);
    }

}
