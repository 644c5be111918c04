/*
 * A TextView that draws its left compound drawable and its text as one horizontally centered
 * block, by shifting the canvas before the normal drawing.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class LsLeftDrawableCenterTextView extends TextView {
    public LsLeftDrawableCenterTextView(Context context) {
        super(context);
    }

    public LsLeftDrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();

        if (drawables != null) {

            Drawable drawableLeft = drawables[0];

            if (drawableLeft != null) {

                // The block width is text width plus icon width plus padding. Example: a view 300
                // wide with text 100, icon 24 and padding 8 gives a block of 132, so the canvas
                // shifts by 84.
                float textWidth = getPaint().measureText(getText().toString());
                int margin = getCompoundDrawablePadding();
                int height = drawableLeft.getIntrinsicWidth();

                float bodyWidth = textWidth + height + margin;

                // 将左侧图标与文字整体水平居中
                canvas.translate((getWidth() - bodyWidth) / 2, 0);

            }

        }
        // Text size is set to 15 scaled pixels on every draw, overriding any size given in XML or
        // code.
        setTextSize(15);
        super.onDraw(canvas);
    }
}
