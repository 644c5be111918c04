/*
 * Draws a copy of the section header that owns the topmost visible row over the top edge of a
 * RecyclerView, so the current section's title stays in view while scrolling. On each onDrawOver
 * pass, getWrappedAdapter unwraps the adapter and findHeaderPosition walks back to the owning
 * header. A freshly bound holder is then measured, laid out and painted onto the canvas, shifted
 * up when the next header scrolls into it. The painted area and header position are kept for the
 * IPinnedHeaderDecoration getters.
 */
package cn.dordator.shequadmin.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.widget.itemdecoration.IPinnedHeaderDecoration;
import cn.dordator.shequadmin.widget.refreshrecyclerview.adapter.RefreshRecyclerViewAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;


public class PinnedHeaderDecorationImp extends RecyclerView.ItemDecoration implements IPinnedHeaderDecoration {

    /**
     * Area the pinned header covers, in the RecyclerView's coordinates, reduced by any push-up
     * offset. It is null when no header precedes the first visible row, and is reused between
     * frames rather than reallocated.
     */
    public Rect headerRect = null;
    /**
     * Adapter position of the header last drawn. It starts at -1 and keeps its old value when no
     * header is found.
     */
    public int pinnedPosition = -1;

    @Override
    public int getPinnedHeaderPosition() {
        return pinnedPosition;
    }

    @Override
    public Rect getPinnedHeaderRect() {
        return headerRect;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With any other adapter, or with no children, nothing is drawn and both fields keep their
        // earlier values.
        if (getWrappedAdapter(parent) instanceof BaseSectionedRecyclerViewAdapter && parent.getChildCount() > 0) {
            BaseSectionedRecyclerViewAdapter spinnedAdapter = (BaseSectionedRecyclerViewAdapter) getWrappedAdapter(parent);
            View firstVisibleChild = parent.getChildAt(0);
            // A child with no adapter position yields -1 here, so findHeaderPosition returns -1
            // and headerRect is cleared.
            int firstVisibleItemPosition = parent.getChildAdapterPosition(firstVisibleChild);
            int pinnerdHeaderPosition = findHeaderPosition(firstVisibleItemPosition, spinnedAdapter);
            if (pinnerdHeaderPosition >= 0) {
                pinnedPosition = pinnerdHeaderPosition;
                // The holder is created and bound anew on every draw and is never attached to the
                // list; it is only measured and painted.
                final LsBaseRecyclerAdapterHolder pinnedHeaderViewHolder = spinnedAdapter.onCreateViewHolder(parent, spinnedAdapter.getItemViewType(pinnerdHeaderPosition));
                spinnedAdapter.onBindViewHolder(pinnedHeaderViewHolder, pinnerdHeaderPosition);
                View pinnedHeader = pinnedHeaderViewHolder.itemView;
                measureAndLayoutHeader(parent, pinnedHeader);
                int offset = 0;
                // Example: a 60px header and the first header child at top 40 give offset 40 - 60
                // = -20, so the copy is drawn 20px higher, as if pushed out. A top of 0 or less,
                // or of 60 or more, leaves the offset at 0.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (spinnedAdapter.isSectionHeaderPosition(parent.getChildAdapterPosition(child))) {
                        int top = child.getTop();
                        if (top < pinnedHeader.getHeight() && top > 0) {
                            offset = top - pinnedHeader.getHeight();
                        }
                        break;
                    }
                }
                int saveCount = c.save();
                // The cast requires the RecyclerView's layout params to be
                // PtrFrameLayout.LayoutParams; the left margin lines the copy up with the list.
                ViewGroup.MarginLayoutParams layoutParams = (PtrFrameLayout.LayoutParams) parent.getLayoutParams();
                if (layoutParams != null) {
                    c.translate(layoutParams.leftMargin, offset);
                } else {
                    throw new NullPointerException("RecyclerView.LayoutParams is null in PinnedHeaderItemDecoration");
                }
                c.clipRect(0, 0, parent.getWidth(), pinnedHeader.getMeasuredHeight());
                pinnedHeader.draw(c);
                c.restoreToCount(saveCount);
                if (headerRect == null) {
                    headerRect = new Rect();
                }
                // The height includes the negative offset, so the example above yields a 40px-tall
                // rect.
                headerRect.set(0, 0, parent.getWidth(), pinnedHeader.getMeasuredHeight() + offset);
            } else {
                headerRect = null;
            }
        }
    }

    /**
     * Measures the header to the list's width minus its horizontal margins, for example 1080 - 16
     * - 16 = 1048px, then lays it out at the origin. A header with no pending layout request is
     * left as is.
     */
    private void measureAndLayoutHeader(RecyclerView parent, View pinnedHeader) {
        if (pinnedHeader.isLayoutRequested()) {
            ViewGroup.MarginLayoutParams layoutParams = (PtrFrameLayout.LayoutParams) parent.getLayoutParams();
            if (layoutParams != null) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(
                        parent.getMeasuredWidth() - layoutParams.leftMargin - layoutParams.rightMargin, View.MeasureSpec.EXACTLY);
                int heightSpec;
                // A fixed header height forces the header to that height. Wrap or match
                // values leave it unspecified, so the header takes its own height.
                ViewGroup.LayoutParams headerParams = pinnedHeader.getLayoutParams();
                if (headerParams != null && headerParams.height > 0) {
                    heightSpec = View.MeasureSpec.makeMeasureSpec(headerParams.height, View.MeasureSpec.EXACTLY);
                } else {
                    heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                }
                pinnedHeader.measure(widthSpec, heightSpec);
                pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            } else {
                throw new NullPointerException("RecyclerView.LayoutParams is null in PinnedHeaderItemDecoration");
            }
        }
    }

    /**
     * Scans backward from position to the nearest section header, that position included. Example:
     * with headers at 0 and 5, position 7 checks 7, 6 and 5 and returns 5. A negative position, or
     * no header at or before it, returns -1.
     */
    private int findHeaderPosition(int position, BaseSectionedRecyclerViewAdapter spinnedAdapter) {
        while (position >= 0) {
            if (spinnedAdapter.isSectionHeaderPosition(position))
                return position;
            position--;
        }
        return -1;
    }

    /**
     * Unwraps one level of RefreshRecyclerViewAdapter so that the sectioned adapter inside it can
     * be recognized. Any other adapter is returned unchanged.
     */
    public RecyclerView.Adapter getWrappedAdapter(RecyclerView parent) {
        if (parent.getAdapter() instanceof RefreshRecyclerViewAdapter) {
            return ((RefreshRecyclerViewAdapter) (parent.getAdapter())).getWrappedAdapter();
        } else {
            return parent.getAdapter();
        }
    }

}
