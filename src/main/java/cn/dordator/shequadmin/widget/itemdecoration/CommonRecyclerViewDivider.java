/*
 * Draws a one-pixel line under every item. getItemOffsets reserves dividerHeight below each item,
 * and onDraw fills that gap. The line is inset leftOffset from the item's left edge and
 * rightOffset from its right edge, in the given color or #e6e6e6.
 */
package cn.dordator.shequadmin.widget.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonRecyclerViewDivider extends RecyclerView.ItemDecoration {
    public Context context;
    public int leftOffset;
    public int rightOffset;

    /**
     * 分割线高度 单位px
     */
    public int dividerHeight;

    public Paint paint;

    public CommonRecyclerViewDivider(Context context, int leftOffset, int rightOffset) {
        this(context, leftOffset, rightOffset, "#e6e6e6");
    }

    public CommonRecyclerViewDivider(Context context, int leftOffset, int rightOffset, String colorStr) {
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        this.context = context;

        // Fixed at 1 px here; both getItemOffsets and onDraw read this field on every pass, so a
        // later change to it applies to spacing and drawing alike.
        dividerHeight = 1;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(colorStr));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    //画线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            // Example: a child spanning x 0 to 1080 with offsets 48 and 0 gets a line from 48 to
            // 1080, one pixel below its bottom.
            int dividerleft = child.getLeft() + leftOffset;
            int dividerright = child.getRight() - rightOffset;
            int dividertop = child.getBottom();
            int dividerbottom = dividertop + dividerHeight;
            c.drawRect(dividerleft, dividertop, dividerright, dividerbottom, paint);
        }
    }
}
