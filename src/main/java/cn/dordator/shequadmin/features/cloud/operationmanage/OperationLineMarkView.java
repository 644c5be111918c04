/*
 * Chart marker for MPAndroidChart that shows the highlighted entry's y value as an integer inside
 * a grey bubble with an arrow pointing at the point. getOffsetForDrawingAtPoint picks the
 * placement. The bubble goes below the point when there is not enough room above it, and above it
 * otherwise. Horizontally it sits flush-right near the right edge, centred in the middle, or
 * left-aligned near the left edge. draw builds an outline path with the same choices, shifts it by
 * that offset, fills and strokes it, then draws the marker layout translated by the same offset.
 */
package cn.dordator.shequadmin.features.cloud.operationmanage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dordator.shequadmin.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * marker view匹配操作导图显示,支持动态部分超出动态数据边界时的mark显示
 */

public class OperationLineMarkView extends MarkerView {
    /**
     * The arrow is ARROW_SIZE wide at its base. Pointing up, it rises 0.75 × 20 = 15 px; pointing
     * down, it drops 20 − ARROW_INSET = 15 px.
     */
    public final static int ARROW_SIZE = 20;
    public final static float ARROW_INSET = 5f;
    /**
     * Also added to the upward offset, so the bubble sits STROKE_WIDTH higher when drawn above the
     * point.
     */
    public final static float STROKE_WIDTH = 2f;
    public TextView contentView;

    public OperationLineMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tv_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates, e.g. 12.9 shows "12". The text is set before super.refreshContent,
        // which measures and lays out the view, so the size reflects the new text.
        contentView.setText("" + (int) e.getY());
        super.refreshContent(e, highlight);
    }

    /**
     * 根据{@link #getOffsetForDrawingAtPoint(float,float)}中的偏移值再绘制marker
     */
    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        Paint strokePaint = new Paint();
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.parseColor("#6a6a6a"));

        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#6a6a6a"));

        ViewGroup parent = getChartView();
        float markWidth = getWidth();
        float markHeight = getHeight();

        MPPointF mpPointF = getOffsetForDrawingAtPoint(posX, posY);

        // The saved count is restored at the end so the translate below does not leak into later
        // chart drawing.
        int numsOfSavedCanvas = canvas.save();

        Path markPath = new Path();

        // This must match the check in getOffsetForDrawingAtPoint. Here the bubble lies below the
        // point with the arrow on its top edge, tip at y = −15 in path coordinates.
        if (posY <= markHeight + ARROW_SIZE) {

            markPath = new Path();
            markPath.moveTo(0, 0);

            //最右边
            if (posX > parent.getWidth() - markWidth) {
                // Right case: the offset is −markWidth, so the tip at x = markWidth lands exactly
                // on posX. For example, with a parent 400 px wide, a 100 px marker and posX 350,
                // the box spans 250–350.
                markPath.lineTo(markWidth - ARROW_SIZE, 0f);
                markPath.lineTo(markWidth, -1f * ARROW_SIZE * 0.75f);
                markPath.lineTo(markWidth , 0f);
            } else {

                //中间
                if (posX > markWidth / 2) {
                    // Middle case: the offset is −markWidth/2, so the tip at the box centre lands
                    // on posX. ARROW_SIZE / 2 is integer division, giving 10.
                    markPath.lineTo(markWidth / 2 - ARROW_SIZE / 2, 0f);
                    markPath.lineTo(markWidth / 2, -1f * ARROW_SIZE * 0.75f);
                    markPath.lineTo(markWidth / 2 + ARROW_SIZE / 2, 0f);
                } else {
                    //最左边
                    markPath.lineTo(0f, -1f * ARROW_SIZE * 0.75f);
                    // Left case: the offset is 0, so the tip at x = 0 is posX and the arrow leans
                    // right.
                    markPath.lineTo(ARROW_SIZE, 0f);
                }
            }
            // These lines close the rectangle from the arrow's last point around to the origin.
            markPath.lineTo(markWidth + 0f, 0f);
            markPath.lineTo(markWidth + 0f, markHeight + 0f);
            markPath.lineTo(0f, markHeight + 0f);
            markPath.lineTo(0f, 0f);

            // The path is moved by the same offset that getOffsetForDrawingAtPoint returned, so the
            // outline lines up with the content drawn after it.
            markPath.offset(mpPointF.x + posX, mpPointF.y + posY);
        } else {

            // Bubble above the point with the arrow on the bottom edge, tip at markHeight + 15.
            // With the y offset of −markHeight − 22, the tip lands at posY − 7, just above the
            // point.
            markPath.moveTo(0f, 0f);
            markPath.lineTo(markWidth + 0f, 0f);
            markPath.lineTo(markWidth + 0f, markHeight + 0);
            // 底部
            if (posX > parent.getWidth() - markWidth) {
                // As in the top case, the tip's x matches the horizontal offset: markWidth,
                // markWidth/2 or 0.
                markPath.lineTo(markWidth, markHeight + ARROW_SIZE - ARROW_INSET);
                markPath.lineTo(markWidth - ARROW_SIZE, markHeight + 0);
                markPath.lineTo(0f, markHeight + 0f);
            } else {
                if (posX > markWidth / 2) {
                    markPath.lineTo(markWidth / 2 + ARROW_SIZE / 2, markHeight + 0);
                    markPath.lineTo(markWidth / 2, markHeight + ARROW_SIZE - ARROW_INSET);
                    markPath.lineTo(markWidth / 2 - ARROW_SIZE / 2, markHeight + 0);
                    markPath.lineTo(0f, markHeight + 0f);
                } else {
                    markPath.lineTo(ARROW_SIZE, markHeight + 0);
                    markPath.lineTo(0f, markHeight + ARROW_SIZE - ARROW_INSET);
                    markPath.lineTo(0f, markHeight + 0f);
                }
            }
            markPath.lineTo(0f, 0f);
            markPath.offset(mpPointF.x + posX, mpPointF.y + posY);
        }

        // Fill and stroke share one colour, so the stroke only smooths the rounded joins.
        canvas.drawPath(markPath, fillPaint);
        canvas.drawPath(markPath, strokePaint);

        canvas.translate(posX + mpPointF.x, posY + mpPointF.y);
        // Draws the inflated marker layout at the same offset as the outline.
        draw(canvas);

        canvas.restoreToCount(numsOfSavedCanvas);
    }

    /** 对marker图片偏移数据赋值，坐标系向下为y正轴方向，向右为x正轴方向*/
    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // Both axes of the returned point are overwritten below, so any offset set earlier has no
        // effect.
        MPPointF mpPointF = getOffset();

        ViewGroup parent = getChartView();

        float markWidth = getWidth();
        float markHeight = getHeight();

        // For example, with markHeight 60, any posY up to 80 puts the marker below the point.
        if (posY <= markHeight + ARROW_SIZE) {
            mpPointF.y = ARROW_SIZE;
        } else {
            mpPointF.y = -markHeight - ARROW_SIZE - STROKE_WIDTH;
        }
        // With a parent 400 px wide and a 100 px marker, posX above 300 gives −100. Above 50 it
        // gives −50, otherwise 0.
        if (posX > parent.getWidth() - markWidth) {
            mpPointF.x = -markWidth;
        } else {
            mpPointF.x = 0f;

            if (posX > markWidth / 2) {
                mpPointF.x = -markWidth / 2;
            }
        }
        return mpPointF;
    }

}
