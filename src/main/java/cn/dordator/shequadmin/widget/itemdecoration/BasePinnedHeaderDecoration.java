/*
 * Draws a pinned copy of the current section header over the top of a RecyclerView whose adapter
 * is a BaseSectionedRecyclerViewAdapter. On each onDrawOver it walks back from the first visible
 * item to the nearest header position. It then has the adapter create and bind a holder for that
 * position, sizes the view with measureAndLayoutHeader and paints it at the top. While the next
 * visible header pushes into it, the pinned copy is shifted up. Its bounds and position are stored
 * in public fields for IPinnedHeaderDecoration, so they reflect the last draw.
 */
package cn.dordator.shequadmin.widget.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.widget.BaseSectionedRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;

/**
 * Item Decoration 基类，主要负责悬停 Item 的 ViewHolder 创建与绑定、位置绘制与测量
 * 不需要做什么操作，插在 RecyclerView 上即可
 */

public class BasePinnedHeaderDecoration extends RecyclerView.ItemDecoration implements IPinnedHeaderDecoration{

    /**
     * Null until a header is first drawn, reset to null when no header precedes the first visible
     * item, and otherwise reused across frames.
     */
    public Rect pinnedHeaderRect = null;
    /**
     * Unlike pinnedHeaderRect, this keeps its old value when no header is found.
     */
    public int pinnedHeaderPosition = -1;

    @Override
    public Rect getPinnedHeaderRect() {
        return pinnedHeaderRect;
    }

    @Override
    public int getPinnedHeaderPosition() {
        return pinnedHeaderPosition;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if(!(getRecyclerAdapter(parent) instanceof BaseSectionedRecyclerViewAdapter) || parent.getChildCount() <= 0) {
            return;
        }
        BaseSectionedRecyclerViewAdapter adapter = (BaseSectionedRecyclerViewAdapter) getRecyclerAdapter(parent);
        // A child with no adapter position gives -1, and findHeaderPosition then returns -1
        // without looping.
        int firstVisibleItemAdapterPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int nextHeaderPosition = findHeaderPosition(firstVisibleItemAdapterPosition, adapter);
        if(nextHeaderPosition < 0){
            pinnedHeaderRect = null;
            return;
        }
        pinnedHeaderPosition = nextHeaderPosition;
        // A holder is created and bound on every draw rather than cached between frames.
        LsBaseRecyclerAdapterHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(nextHeaderPosition));
        adapter.onBindViewHolder(holder, nextHeaderPosition);
        View header = holder.itemView;
        measureAndLayoutHeader(parent, header);

        int top = 0;
        // Only the first header among the visible children can push the pinned one. If that
        // header's top lies strictly between 0 and the pinned height, the pinned header moves up
        // by the overlap. For example, height 48 and top 30 give top = -18.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);

            if(!adapter.isSectionHeaderPosition(position))
                continue;

            int viewTop = view.getTop();
            int topMax = header.getHeight();
            if(viewTop < topMax  && viewTop > 0){
                top = viewTop - topMax;
            }
            // 只有第一个可见的头部会把悬停头部顶上去
            break;
        }
        c.save();
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) header.getLayoutParams();
        if (lp == null)
            throw new NullPointerException("RecyclerView.LayoutParams is null in PinnedHeaderItemDecoration");
        c.translate(lp.leftMargin, top);
        c.clipRect(0, 0, parent.getWidth(), header.getMeasuredHeight());
        header.draw(c);
        c.restore();

        if(pinnedHeaderRect == null)
            pinnedHeaderRect = new Rect();
        // The rect covers only the part still on screen: with height 48 and top -18 it is 30 px
        // tall.
        pinnedHeaderRect.set(0, 0, parent.getWidth(), header.getMeasuredHeight() + top);

    }

    /**
     * Measures and places the header only when it reports a pending layout. The width is exactly
     * the parent's measured width minus the horizontal margins. A positive lp.height is used
     * exactly, while MATCH_PARENT and WRAP_CONTENT, both negative, fall to UNSPECIFIED.
     */
    public void measureAndLayoutHeader(RecyclerView parent, View header) {
        if (header.isLayoutRequested()) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) header.getLayoutParams();
            if (lp == null)
                throw new NullPointerException("RecyclerView.LayoutParams is null in PinnedHeaderItemDecoration");
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth() - lp.leftMargin - lp.rightMargin, View.MeasureSpec.EXACTLY);
            int heightSpec;
            if (lp.height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    /**
     * 从指定初始位置向前遍历查询出最近的头部需要显示的头部位置
     * @param anchorPosition 初始位置
     * @param adapter RecyclerView.Adapter
     * @return 找到的头部位置，如果未找到，就返回 -1
     */
    private int findHeaderPosition(int anchorPosition, BaseSectionedRecyclerViewAdapter adapter){
        // Cost grows with the distance back to the previous header; a negative anchor returns -1
        // at once.
        int position = anchorPosition;
        while (position >= 0){
            if(adapter.isSectionHeaderPosition(position))
                return position;
            position--;
        }
        return -1;
    }

    public RecyclerView.Adapter getRecyclerAdapter(RecyclerView list){
        return list.getAdapter();
    }
}
