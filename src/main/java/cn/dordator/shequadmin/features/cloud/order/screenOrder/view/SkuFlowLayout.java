/*
 * Arranges child views left to right and wraps them onto a new row when the next child would pass
 * the width inside the padding. onMeasure measures every visible child, forces a 10 pixel margin
 * on each side and sums row widths and heights to size the layout. onLayout then regroups the
 * children into rows, records each row's width and height in the shared lists, and places each row
 * from the left padding or right-aligned according to gravity. Placement depends on the measured
 * sizes and margins that onMeasure leaves on the children, so a measure pass must come first.
 */
package cn.dordator.shequadmin.features.cloud.order.screenOrder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SkuFlowLayout extends ViewGroup {
    public static final String TAG = "FlowLayout";

    /**
     * Chooses row alignment from the GRAVITY constants; its default of 0 is GRAVITY_LEFT.
     */
    public int gravity;
    /**
     * 存放所有的View
     */
    public List<List<View>> rows = new ArrayList<>();
    /**
     * 存放每一行的高度
     */
    public List<Integer> rowHeights = new ArrayList<>();
    /**
     * 存放每一行的宽度
     */
    public List<Integer> rowWidths = new ArrayList<>();
    /**
     * 存放每一行的View
     */
    public List<View> currentRow = new ArrayList<>();

    public SkuFlowLayout(Context context) {
        this(context, null);
    }

    public SkuFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkuFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children added without params get margin-capable params, which onMeasure and onLayout cast
     * to MarginLayoutParams.
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Rebuilds rows, rowHeights and rowWidths as parallel lists where index i holds row i's views,
     * height and width, then walks them to place children top to bottom. Row heights include
     * vertical margins, so each row's top is the previous top plus that row's tallest child with
     * its margins.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared first so a repeat layout pass does not append rows to those from the previous
        // pass.
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();
        currentRow.clear();
        // 布局宽度
        int width = getWidth();
        // 行宽
        int lineWidth = 0;
        // 行高
        int lineHeight = 0;
        // 得到内部元素个数
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Wraps when the child plus its horizontal margins would push the row past the inner
            // width; the finished row is stored and the new row starts from this child's height.
            // Example: inner width 300 and children 100 wide with 10 margins: two fill 240, the
            // third would reach 360, so it opens a second row.
            if (childWidth + lineWidth + layoutParams.leftMargin + layoutParams.rightMargin > width
                    - getPaddingLeft() - getPaddingRight()) {
                rowHeights.add(lineHeight);
                rows.add(currentRow);
                rowWidths.add(lineWidth);
                lineHeight = childHeight + layoutParams.topMargin + layoutParams.bottomMargin;
                lineWidth = 0;
                currentRow = new ArrayList<View>();
            }
            lineWidth += childWidth + layoutParams.leftMargin + layoutParams.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + layoutParams.topMargin + layoutParams.bottomMargin);
            currentRow.add(child);
        }
        // The last open row is stored after the loop because the wrap branch only stores a row
        // once a later child overflows it.
        rowHeights.add(lineHeight);
        rowWidths.add(lineWidth);
        rows.add(currentRow);

        // 设置子View的位置
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = rows.size();
        for (int i = 0; i < lineNum; i++) {
            currentRow = rows.get(i);
            lineHeight = rowHeights.get(i);
            lineWidth = rowWidths.get(i);
            // Only the horizontal start of each row depends on gravity; vertical placement is the
            // same for every value.
            switch (gravity) {
                case GRAVITY_NONE:
                    left = getPaddingLeft();
                    break;
                case GRAVITY_LEFT:
                    left = getPaddingLeft();
                    break;
                case GRAVITY_RIGHT:
                    // Example: width 500, lineWidth 200 and paddingRight 10 give left 290.
                    left = width - lineWidth - getPaddingRight();
                    break;
            }


            for (int j = 0; j < currentRow.size(); j++) {
                View child = currentRow.get(j);
                if (child.getVisibility() == View.GONE)
                    continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // Each child sits inside its margins, so its box is offset by leftMargin and
                // topMargin from the running position.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);

                // Advances past the child and both horizontal margins, matching the width summed
                // for the row.
                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            top += lineHeight;
        }
    }

    /**
     * Sizes the layout with the same wrap rule as onLayout but against the spec's size rather than
     * getWidth, then adds padding unless the parent fixed that dimension with EXACTLY.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // 如果是warp_content设置为我们计算的值
        // 否则直接设置为用户输入的值
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // A gone child takes no space, but if it is the last child the open row must still be
            // added to the totals here, since the closing step further down is skipped by
            // continue.
            if (child.getVisibility() == GONE) {
                if (i == cCount - 1) {// 最后一个,换行
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            // 测量子View的宽高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Every margin is overwritten with 10 on each measure, so margins from layout XML
            // never apply; onLayout reads these values back.
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // On wrap the finished row adds its width to the running maximum and its height to the
            // total, and this child opens the next row.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                // 换行，新行从当前控件开始
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                // 叠加行宽
                lineWidth += childWidth;
                // 得到最大行高
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 最后一个控件
            if (i == cCount - 1) {
                // The final row is folded in at the last child, since no later child triggers the
                // wrap branch for it.
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // Example: content rows 240 wide with padding 8 on each side give 256 under AT_MOST or
        // UNSPECIFIED, while an EXACTLY spec of 400 gives 400.
        width = modeWidth != MeasureSpec.EXACTLY ? width + getPaddingLeft() + getPaddingRight() : sizeWidth;
        height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    /**
     * Values for gravity; GRAVITY_NONE starts rows at the left padding just like GRAVITY_LEFT.
     */
    public static final int GRAVITY_NONE = -1;
    public static final int GRAVITY_LEFT = 0;// 默认居左
    public static final int GRAVITY_RIGHT = 1;// 居右

    /**
     * Converts params from another parent into MarginLayoutParams so the casts in measure and
     * layout hold.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }
}
