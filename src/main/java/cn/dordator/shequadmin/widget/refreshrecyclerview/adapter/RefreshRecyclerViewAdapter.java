/*
 * Wraps another RecyclerView adapter and shows a list of header views before its items and a list
 * of footer views after them, so each outer position is the wrapped position plus the header
 * count. getItemViewType gives each header and footer view its own type through getViewType, and
 * onCreateViewHolder maps those types back to the view itself, handing every other type to the
 * wrapped adapter. dataObserver forwards the wrapped adapter's change notifications shifted by the
 * header count. Click listeners are attached while binding and report wrapped positions. Staggered
 * full-span rows need setLayoutManager to be called first.
 */
package cn.dordator.shequadmin.widget.refreshrecyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;

import java.util.ArrayList;

/**
 * 包装刷新RecyclerView的Adapter
 * 包装自定义的Adapter并在其基础上添加头部与底部View
 * 可通过得到当前类对象的方法获取被包装的原有的Adapter，也可以通过直接替换新的Adapter
 */

public class RefreshRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer views in the order getViewType first saw them. A view's type is
     * Integer.MIN_VALUE plus its index here, far below the usual non-negative types of a wrapped
     * adapter. The list belongs to this instance and only grows, so a view keeps its type while
     * other views are added or removed, and gets it back when it is added again.
     */
    public ArrayList<View> typedViews = new ArrayList<>();

    /**
     * Header views in display order; index i is outer position i. The add, insert and remove
     * methods notify RecyclerView, but changes made straight to this list or through
     * getHeaderViews do not.
     */
    public ArrayList<View> headerViews = new ArrayList<>();

    /**
     * Footer views in display order, shown after the wrapped items; the same notification rule
     * applies as for headers.
     */
    public ArrayList<View> footerViews = new ArrayList<>();

    /**
     * Set only through setWrappedAdapter, which also moves dataObserver onto it; null while
     * nothing has been wrapped.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

    /**
     * Shifts every notification by the header count read when it arrives, e.g. with 2 headers an
     * insert at wrapped position 3 becomes an insert at outer position 5.
     */
    public RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            notifyItemRangeChanged(positionStart + getHeaderViewCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(positionStart + getHeaderViewCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            notifyItemMoved(fromPosition + getHeaderViewCount(), toPosition + getHeaderViewCount());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(positionStart + getHeaderViewCount(), itemCount);
        }
    };

    /**
     * Called from item clicks attached in onBindViewHolder; header and footer rows get no click
     * listener from this class.
     */
    public OnItemClickListener itemClickListener;

    public OnItemLongClickListener itemLongClickListener;

    /**
     * Only read in onBindViewHolder to decide whether header and footer rows need full-span layout
     * params.
     */
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Without a wrapped adapter only headers and footers are shown until setWrappedAdapter is
     * called.
     */
    public RefreshRecyclerViewAdapter() {

    }

    public RefreshRecyclerViewAdapter(RecyclerView.Adapter wrapeedAdater) {
        this.setWrappedAdapter(wrapeedAdater);
    }

    /**
     * A view already in the list is removed first, so adding it again moves it to the end instead
     * of showing it twice; null is ignored.
     */
    public void addFooterView(View footerView) {
        if (footerView == null) {
            return;
        }
        if (footerViews.contains(footerView)) {
            removeFooterView(footerView);
        }
        footerViews.add(footerView);
        notifyDataSetChanged();
    }

    /**
     * Same rule as addFooterView: an existing header is moved to the end of the header list.
     */
    public void addHeaderView(View headerView) {
        if (headerView == null) {
            return;
        }
        if (headerViews.contains(headerView)) {
            removeHeaderView(headerView);
        }
        headerViews.add(headerView);
        notifyDataSetChanged();
    }

    /**
     * The index is capped at the list size, so a large index appends; a negative index reaches
     * ArrayList.add unchanged and throws IndexOutOfBoundsException.
     */
    public void insertHeaderView(View headerView, final int index) {
        if (headerView == null) {
            return;
        }
        if (headerViews.contains(headerView)) {
            headerViews.remove(headerView);
        }
        int position = index;
        if (position > headerViews.size()) {
            position = headerViews.size();
        }
        headerViews.add(position, headerView);
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return this.wrappedAdapter;
    }

    /**
     * Throws IndexOutOfBoundsException when there are no headers.
     */
    public View getHeaderView() {
        return headerViews.get(0);
    }

    /**
     * 重写recyclerView.Adapter方法，为包装的Adapter提供准确的itemCount
     *
     * @return 头部、底部与包裹Adapter的itemCount之和
     */

    @Override
    public int getItemCount() {
        int count;
        if (wrappedAdapter != null) {
            count = getHeaderViewCount() + getFooterViewCount() + wrappedAdapter.getItemCount();
        } else {
            count = getHeaderViewCount() + getFooterViewCount();
        }
        return count;
    }

    /**
     * itemId 从头部数量之后产生
     */

    @Override
    public long getItemId(int position) {
        // Positions inside the wrapped range return the wrapped adapter's id for the shifted
        // position; header and footer positions return NO_ID.
        int headerCount = getHeaderViewCount();
        if (footerViews != null && position >= headerCount) {
            int adjPosition = position - headerCount;
            if (adjPosition < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemId(adjPosition);
            }
        }
        return RecyclerView.NO_ID;
    }


    /**
     * Header与Footer独享与数据Adapter所获取的ItemViewType
     */

    @Override
    public int getItemViewType(int position) {
        // Positions are checked in order as headers, then wrapped items, then footers.
        int headerViewCount = getHeaderViewCount();
        int itemViewType;

        if (wrappedAdapter != null) {
            int adapterCount = wrappedAdapter.getItemCount();
            if (position < headerViewCount) {
                itemViewType = getViewType(headerViews.get(position));
                return itemViewType;
            } else if (position >= headerViewCount && position < headerViewCount + adapterCount) {
                itemViewType = wrappedAdapter.getItemViewType(position - headerViewCount);
                return itemViewType;
            } else {
                // Example: with 2 headers, 5 items and position 7 (the first footer), the footer
                // index is 7 - 2 - 5 = 0.
                itemViewType = getViewType(footerViews.get(position - headerViewCount - adapterCount));
                return itemViewType;
            }
        } else {
            // Without a wrapped adapter every position is a header or a footer.
            return getViewType(position < headerViewCount ? headerViews.get(position) : footerViews.get(position - headerViewCount));
        }

    }

    /**
     * 获取Footer View 列表
     */
    public ArrayList<View> getFooterViews() {
        return footerViews;
    }


    /**
     * Returns a boxed Integer; callers that compare two of these results should unbox them first.
     */
    public Integer getFooterViewCount() {
        if (footerViews != null) {
            return footerViews.size();

        } else {
            return 0;
        }
    }

    /**
     * 以数组形式获取Header View列表
     */
    public ArrayList<View> getHeaderViews() {
        return headerViews;
    }

    public Integer getHeaderViewCount() {
        if (headerViews != null) {
            return headerViews.size();
        } else {
            return 0;
        }
    }

    /**
     * 获取最后一个Footer View 对象
     */
    public View getLastFooterView() {
        // Throws IndexOutOfBoundsException when there are no footers.
        return footerViews.get(footerViews.size() - 1);
    }

    /**
     * 判断当前position的item是否是Footer View
     */

    public boolean isFooterPosition(int position) {
        // Example: 2 headers, 5 items and 1 footer give a count of 8 and a first footer position
        // of 7, so only position 7 is a footer.
        int size = getFooterViewCount();
        int footerPosition = getItemCount() - size;
        if (size > 0 && position >= footerPosition) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前postion是否是Header View
     */

    public boolean isHeaderPosition(int position) {
        // True for positions 0 up to header count minus 1; always false when there are no headers.
        if (getHeaderViewCount() > 0 && position <= getHeaderViewCount() - 1) {
            return true;
        }
        return false;
    }

    /**
     * 获取头部或底部View的ViewType，第一次获取时为其分配（见typedViews）
     */

    public int getViewType(View view) {
        // Both contains and indexOf scan the list, so the cost grows with the number of views ever
        // typed.
        if (!typedViews.contains(view)) {
            typedViews.add(view);
        }
        return Integer.MIN_VALUE + typedViews.indexOf(view);
    }

    /**
     * 重写recyclerView.Adapter方法，为被包裹的Adapter提供准确的position
     */

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Header and footer rows need no binding beyond layout params, since their holder wraps
        // the caller's own view; nothing is bound while no adapter is wrapped.
        if (wrappedAdapter != null) {
            if (position >= getHeaderViewCount() && position < getHeaderViewCount() + wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(viewHolder, position - getHeaderViewCount());
                if (itemClickListener != null) {
                    // The listener is set again on every bind and replaces the previous one. It
                    // reports the wrapped position, not the outer position, read at the click from
                    // the last layout, as rows moved or shifted by an insert or removal are not
                    // bound again.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemClickListener.onItemClick(view, viewHolder, viewHolder.getLayoutPosition() - getHeaderViewCount());
                        }
                    });
                }

                if (itemLongClickListener != null) {
                    viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return itemLongClickListener.onItemLongClick(view, viewHolder, viewHolder.getLayoutPosition() - getHeaderViewCount());
                        }
                    });
                }
            } else {
                // Headers and footers span every column in a staggered grid and keep their own
                // height. This only takes effect after setLayoutManager has been called.
                if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager) {
                    ViewGroup.LayoutParams ownParams = viewHolder.itemView.getLayoutParams();
                    StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, ownParams != null ? ownParams.height : StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                    layoutParams.setFullSpan(true);
                    viewHolder.itemView.setLayoutParams(layoutParams);
                }
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A type below Integer.MIN_VALUE plus the typed view count can only have come from
        // getViewType; when no adapter is wrapped, any other type returns null.
        if (wrappedAdapter != null || viewType < Integer.MIN_VALUE + typedViews.size()) {
            // The types getViewType has given out belong to header and footer views, and anything
            // else goes to the wrapped adapter.
            if (viewType < Integer.MIN_VALUE + typedViews.size()) {
                // Example: with 3 typed views, type Integer.MIN_VALUE + 1 maps back to index 1,
                // and the holder reuses that exact View object.
                return new LsBaseRecyclerAdapterHolder(typedViews.get(viewType - Integer.MIN_VALUE));
            } else {
                RecyclerView.ViewHolder viewHolder = wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
                return viewHolder;
            }
        }
        return null;
    }

    /**
     * Call before the rows are bound, since layout params are only changed in onBindViewHolder.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Returns false and sends no notification when the view is not a footer.
     */
    public boolean removeFooterView(View footerView) {
        if (footerViews.contains(footerView)) {
            footerViews.remove(footerView);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Returns false and sends no notification when the view is not a header.
     */
    public boolean removeHeaderView(View headerView) {
        if (headerViews.contains(headerView)) {
            headerViews.remove(headerView);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * A null adapter is ignored and the current one stays wrapped.
     */
    public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (adapter != null) {
            if (!(adapter instanceof RecyclerView.Adapter)) {
                throw new RuntimeException("A RecyclerView.Adapter is Need");
            }
            // The old items are announced as removed at the header offset and the observer is
            // unregistered before the swap, so the old adapter stops forwarding changes into this
            // one.
            if (wrappedAdapter != null) {
                notifyItemRangeRemoved(getHeaderViewCount(), wrappedAdapter.getItemCount());
                wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            wrappedAdapter = adapter;
            wrappedAdapter.registerAdapterDataObserver(dataObserver);
            notifyItemRangeInserted(getHeaderViewCount(), wrappedAdapter.getItemCount());
        }
    }

    /**
     * Takes effect for rows bound after this call; rows already on screen keep the listener from
     * their last bind.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * position is the index in the wrapped adapter, not the outer position that includes headers.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * Same position rule as OnItemClickListener; the return value is passed back as the long-click
     * result, so true consumes the long click.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    }
}
