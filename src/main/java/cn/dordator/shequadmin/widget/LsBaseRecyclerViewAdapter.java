/*
 * Abstract RecyclerView adapter over a list of Entity items. Subclasses supply the layout per view
 * type and fill rows in bindItem, which also receives whether the list is scrolling, tracked by a
 * scroll listener added in the constructor. Items whose isSelected() is true are shown as a fixed
 * "加载完毕" footer row and are never bound. Other rows get click and long-click listeners that report
 * the item at the bound position. The list helpers differ in whether and how they notify the view,
 * so callers of setItems or appendItems must refresh it themselves.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 数据适配器
 *
 * @param <T>
 */
public abstract class LsBaseRecyclerViewAdapter<T extends Entity> extends RecyclerView.Adapter<LsBaseRecyclerAdapterHolder> {

    /**
     * View type for footer items; it differs from the 0 that RecyclerView's default
     * getItemViewType returns.
     */
    public static final int TYPE_FOOTER = 10;
    /**
     * The data.
     */
    public List<T> items;
    /**
     * if scrolling or idle
     */
    public boolean scrolling;

    /**
     * Gets the data.
     *
     * @return the data
     */
    public List<T> getItems() {
        return items;
    }

    public List<T> getItemsSafe() {
        // A new empty list is returned when items is null but is not stored, so additions to it do
        // not reach the adapter.
        return items == null ? new ArrayList<T>() : items;
    }

    public T getItem(int position) {
        // Returns null for a null or empty list; otherwise List.get throws for a position out of
        // range.
        if (items == null || items.isEmpty())
            return null;
        return items.get(position);
    }


    public Context context;


    public LsBaseRecyclerViewAdapter() {
    }

    /**
     * A List argument is kept by reference, so later changes by the caller show up in the adapter;
     * other collections are copied and null becomes an empty list.
     */
    public LsBaseRecyclerViewAdapter(RecyclerView rv, final Collection<T> items) {
        if (items == null)
            this.items = new ArrayList<T>();
        else if (items instanceof List<?>)
            this.items = (List<T>) items;
        else
            this.items = new ArrayList<T>(items);
        context = rv.getContext();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle state, dragging or settling, counts as scrolling.
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    public abstract void bindItem(LsBaseRecyclerAdapterHolder helper, T item, int position, boolean scrolling);

    public abstract int getItemLayoutId(int viewType);

    /**
     * Replace items.
     *
     * @param items the items
     * @return this adapter
     */
    public LsBaseRecyclerViewAdapter<T> replaceItems(final Collection<T> items) {
        if (items == null)
            this.items = new ArrayList<T>();
        else if (items instanceof List<?>)
            this.items = (List<T>) items;
        else
            this.items = new ArrayList<T>(items);

        notifyDataSetChanged();
        return this;
    }

    /**
     * 添加新的Items，已存在的跳过
     *
     * @param items
     */
    public void addNewItems(List<T> items) {
        // Removes duplicates from the caller's list in place; i-- keeps the element that shifts
        // into slot i from being skipped. Example: [a, b, c] with b already present becomes [a,
        // c], and c is still checked. this.items must not be null.
        for (int i = 0; i < items.size(); i++) {
            if (containsEntity(this.items, items.get(i))) {
                items.remove(i);
                i--;
            }
        }
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * 追加items，不刷新界面
     *
     * @param items
     */
    public void appendItems(List<T> items) {
        if (this.items == null)
            this.items = new ArrayList<>();
        // Notifies nothing; the caller must refresh the view.
        this.items.addAll(items);

    }

    /**
     * Adds the items.
     *
     * @param items   the items
     * @param refresh 数据为空时，true则刷新当前界面
     */
    public void addItems(List<T> items, boolean refresh) {
        // With no list yet, the view is notified only when refresh is true.
        if (this.items == null) {
            this.items = new ArrayList<T>();
            this.items.addAll(items);
            if (refresh) {
                notifyDataSetChanged();

            }
            return;
        }
        this.items.addAll(items);
        // The new range starts at the old size: 10 existing plus 5 added gives size 15, so 5 items
        // are inserted at 10.
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());

    }

    /**
     * Prepend items.
     *
     * @param items the items
     */
    public void prependItems(final List<T> items) {
        this.items.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Clear items.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Sets the data.
     *
     * @param items the data to set
     */
    public void setItems(List<T> items) {
        // Keeps the reference and does not notify.
        this.items = items;
    }

    public void setItemsNotify(List<T> items, boolean refresh) {
        this.items = items;
        if (refresh)
            notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // items must not be null here.
        return items.size();
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }

    public static interface OnItemLongClickListener {
        void onItemLongClick(View view, Object o, int position);
    }

    public OnItemLongClickListener longClickListener;
    public OnItemClickListener clickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isSelected() ? TYPE_FOOTER : super.getItemViewType(position);
    }

    public View.OnClickListener createClickListener(final int position) {
        // The position is fixed when the row is bound; the item is looked up at click time, so if
        // the list changes without a rebind, another item may be reported.
        return new View.OnClickListener() {

            @Override
            public void onClick(@Nullable View v) {

                if (clickListener != null && v != null) {
                    clickListener.onItemClick(v, items.get(position), position);
                }

            }
        };

    }


    public View.OnLongClickListener createLongClickListener(final int position) {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null && v != null) {
                    longClickListener.onItemLongClick(v, items.get(position), position);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        };
    }

    @Override
    public void onBindViewHolder(LsBaseRecyclerAdapterHolder helper, int position) {
        T item = items.get(position);
        // Footer items get neither bindItem nor listeners.
        if (item.isSelected())
            return;
        bindItem(helper, item, position, scrolling);
        helper.itemView.setOnClickListener(createClickListener(position));
        helper.itemView.setOnLongClickListener(createLongClickListener(position));
    }

    @Override
    public LsBaseRecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_FOOTER == viewType) {
            TextView v = new TextView(context);
            // The footer is a full-width TextView 40dp high, built in code instead of inflated.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 40f));
            v.setText("加载完毕");
            v.setTextColor(context.getResources().getColor(R.color.content_color_gray));
            v.setGravity( Gravity.CENTER);
            v.setBackgroundColor(Color.parseColor("#FAFAFA"));
            v.setLayoutParams(lp);
            return new LsBaseRecyclerAdapterHolder(v);
        } else {
            View view = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
            return new LsBaseRecyclerAdapterHolder(view);
        }
    }

    public boolean isSameEntity(T o, T other){
        // Id 0 never matches, so items with id 0 are never treated as duplicates.
        return other.getId() != 0 && other.getId() == o.getId();
    }

    public boolean containsEntity(Collection<T> c, T key) {
        int size = c.size();
        if (key == null)
            return false;
        // Casts the collection to List for indexed access.
        for (int i = 0; i < size; i++)
            if (isSameEntity((T) ((List) c).get(i), key))
                return true;
        return false;
    }

    /**
     * 移除某个Item
     *
     * @param item
     */
    public boolean removeItem(final T item) {
        if (items != null) {
            // List.remove(Object) removes the first element equal to item; no notification is
            // sent.
            return items.remove(item);
        }
        return false;
    }
}
