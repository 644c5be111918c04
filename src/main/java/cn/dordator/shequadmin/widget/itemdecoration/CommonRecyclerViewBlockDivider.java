/*
 * Reserves a block of blockHeight pixels below every item through getItemOffsets, then fills that
 * gap in onDraw. The block spans from the item's left edge to its right edge and uses the paint's
 * color, #F5F5F5 unless another is given.
 */
package cn.dordator.shequadmin.widget.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 提供RecycleView下划线
 */
public class CommonRecyclerViewBlockDivider extends RecyclerView.ItemDecoration {
    /**
     * 高度 单位px
     */
    public int blockHeight;
    public Paint paint;

    public CommonRecyclerViewBlockDivider(Context context) {
        // Defaults to a height of DensityUtils.dip2px(context, 12) and the color #F5F5F5.
        this(context, DensityUtils.dip2px(context, 12), "#F5F5F5");
    }

    public CommonRecyclerViewBlockDivider(Context context, int dividerHeight, String colorStr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // colorStr fails here at construction.
        paint.setColor(Color.parseColor(colorStr));
        this.blockHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, blockHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child == null) {
                return;
            }
            int dividerleft = child.getLeft();
            int dividerright = child.getRight();
            // Each block runs from the child's bottom down by blockHeight; a child ending at y=200
            // with a 36 px block fills 200 to 236.
            int dividertop = child.getBottom();
            int dividerbottom = dividertop + blockHeight;
            c.drawRect(dividerleft, dividertop, dividerright, dividerbottom, paint);
        }
    }
}
