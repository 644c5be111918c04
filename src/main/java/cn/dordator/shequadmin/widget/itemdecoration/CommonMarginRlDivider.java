/*
 * Gives every item an inset of margin pixels on its left and right through getItemOffsets; it
 * draws nothing of its own.
 */
package cn.dordator.shequadmin.widget.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonMarginRlDivider extends RecyclerView.ItemDecoration {
    public int margin;

    /**
     * margin stays 0, so items get no inset until the field is set.
     */
    public CommonMarginRlDivider() {
    }

    public CommonMarginRlDivider(int margin) {
        this.margin = margin;
    }

    /**
     *
     * @param outRect 边界
     * @param view 这个View
     * @param parent RecyclerView
     * @param state RecyclerView 的状态
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Top and bottom stay 0, so vertical spacing is unchanged.
        outRect.set(margin, 0, margin, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

}
