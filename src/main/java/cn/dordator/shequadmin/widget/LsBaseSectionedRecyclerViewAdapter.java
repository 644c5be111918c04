/*
 * Adapts a list of section beans to a sectioned RecyclerView: each element of data is one section,
 * and its getItems() list supplies that section's children. The superclass calls the count
 * methods, the onCreate* methods and the onBind* methods. Here the create methods inflate the
 * layout the subclass picks through get*LayoutId. The bind methods attach click and long-click
 * forwarding, then hand the holder to the subclass's bind*ViewHolder. data is shared public state;
 * addNewItems and setData change it and then call notifyDataSetChanged, so the whole list rebinds.
 */
package cn.dordator.shequadmin.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.bean.BaseSectionBean;
import cn.dordator.shequadmin.bean.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class LsBaseSectionedRecyclerViewAdapter<T extends BaseSectionBean> extends BaseSectionedRecyclerViewAdapter {

    public interface OnItemClickListener{
        void onHeaderClick(int section);

        void onFooterClick(int section);

        void onChildClick(int section, int position);
    }

    public interface OnItemLongClickListener{
        boolean onHeaderLongClick(int section);

        boolean onFooterLongClick(int section);

        boolean onChildLongClick(int section, int position);
    }

    /**
     * Read when a click happens, not when the row is bound, so a listener set after binding still
     * gets clicks; while it is null, clicks do nothing.
     */
    public OnItemClickListener onItemClickListener;

    public OnItemLongClickListener onItemLongClickListener;

    /**
     * Holds one element per section; the section index passed to every callback is an index into
     * this list.
     */
    public List<T> data;

    public RecyclerView recyclerView;

    /**
     * data is stored as given, even when null; initData later replaces a null list with an empty
     * one.
     */
    public LsBaseSectionedRecyclerViewAdapter(RecyclerView recyclerView, List<T> data) {
        this.data = data;
        this.recyclerView = recyclerView;
    }

    /**
     * 添加新的数据
     * @param items 传入的新数据
     */
    public void addNewItems(List<T> items){
        // Entries whose non-zero id already appears in data are removed from the passed list
        // itself. i is stepped back so the element that slides into slot i is checked too. New
        // items are compared only with data, so two new items with the same id are both added.
        // Example: data ids {1,2} and item ids {2,3,0} leave items as {3,0}.
        for(int i=0;i<items.size();i++){
            if(containsEntity(data, items.get(i))){
                items.remove(i);
                i--;
            }
        }
        this.data.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Scans the collection by index as a list and compares ids. A null entity, or an entity with
     * id 0, never matches, so it always counts as new.
     */
    public boolean containsEntity(Collection<T> collection, Entity entity){
        int size = collection.size();
        if (entity !=null){
            for(int i=0;i<size;i++){
                if (entity.getId() != 0 && entity.getId() == ((List<T>)collection).get(i).getId()){
                    return true;
                }
            }
        }
        return false;
    }
    public List<T> getData() {
        return data;
    }

    /**
     * 设置新的数据源
     * @param data 完整的数据源
     */
    public void setData(List<T> data) {
        // Null becomes an empty list. An ArrayList is copied, so later changes to the caller's
        // list do not reach the adapter. Any other list type is kept by reference.
        if (data == null) {
            this.data = new ArrayList<>();
        } else if (data instanceof ArrayList){
            this.data = new ArrayList<>(data);
        } else {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        this.onItemLongClickListener = listener;
    }

    public abstract void bindHeaderViewHolder(LsBaseRecyclerAdapterHolder holder, int section,
                                              int adjustedIndex);

    public abstract void bindFooterViewHolder(LsBaseRecyclerAdapterHolder holder, int section,
                                              int adjustedIndex);

    public abstract void bindChildViewHolder(LsBaseRecyclerAdapterHolder holder, int section,
                                             int childIndex, int adjustedIndex);


    @Override
    public int getItemCountForSection(int section) {
        // A section whose items list is null is counted as having zero children, so only its
        // header and footer remain.
        BaseSectionBean entity = data.get(section);
        return entity.getItems() == null ? 0 : entity.getItems().size();
    }

    @Override
    public int getSectionCount() {
        return data.size();
    }

    @Override
    public void onBindHeaderViewHolder(LsBaseRecyclerAdapterHolder holder, final int section, int adjustedIndex) {
        // Listeners are set again on every bind because a recycled holder may have shown another
        // section; the final section captured here is what the callback reports.
        View itemView = holder.itemView;
        if (itemView!=null){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null) onItemClickListener.onHeaderClick(section);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false when no listener is set leaves the long press unconsumed, so
                    // the view's normal handling goes on.
                    if (onItemLongClickListener!=null){
                        return onItemLongClickListener.onHeaderLongClick(section);
                    }
                    return false;
                }
            });
        }
        // Subclass binding runs after the listeners are attached, so a subclass may replace them
        // on the same itemView.
        bindHeaderViewHolder(holder, section, adjustedIndex);
    }

    @Override
    public void onBindFooterViewHolder(LsBaseRecyclerAdapterHolder holder, final int section, int adjustedIndex) {
        View itemView = holder.itemView;
        if (itemView!=null){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null) onItemClickListener.onFooterClick(section);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener!=null){
                        return onItemLongClickListener.onFooterLongClick(section);
                    }
                    return false;
                }
            });
        }
        bindFooterViewHolder(holder, section, adjustedIndex);
    }

    @Override
    public void onBindChildViewHolder(LsBaseRecyclerAdapterHolder holder, final int section, final int childIndex, int adjustedIndex) {
        // Uses the same scheme as the header; childIndex is the position within the section, not
        // the adapter position.
        View itemView = holder.itemView;
        if (itemView!=null){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null) onItemClickListener.onChildClick(section, childIndex);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener!=null){
                        return onItemLongClickListener.onChildLongClick(section, childIndex);
                    }
                    return false;
                }
            });
        }
        bindChildViewHolder(holder, section, childIndex, adjustedIndex);
    }

    @Override
    public LsBaseRecyclerAdapterHolder onCreateHeaderViewHolder(ViewGroup parent, int headerLayoutIndex) {
        // Inflated with the RecyclerView's context. attachToRoot is false because RecyclerView
        // adds the view itself, while parent still supplies the layout params.
        View v = LayoutInflater.from(recyclerView.getContext()).inflate(getHeaderLayoutId(headerLayoutIndex), parent,
                false);
        return new LsBaseRecyclerAdapterHolder(v);
    }

    @Override
    public LsBaseRecyclerAdapterHolder onCreateFooterViewHolder(ViewGroup parent, int footerLayoutIndex) {
        View v = LayoutInflater.from(recyclerView.getContext()).inflate(getFooterLayoutId(footerLayoutIndex), parent,
                false);
        return new LsBaseRecyclerAdapterHolder(v);
    }

    @Override
    public LsBaseRecyclerAdapterHolder onCreateChildViewHolder(ViewGroup parent, int childLayoutIndex) {
        View v = LayoutInflater.from(recyclerView.getContext()).inflate(getChildLayoutId(childLayoutIndex), parent,
                false);
        return new LsBaseRecyclerAdapterHolder(v);
    }

    public abstract int getHeaderLayoutId(int headerLayoutIndex);

    public abstract int getFooterLayoutId(int footerLayoutIndex);

    public abstract int getChildLayoutId(int childLayoutIndex);

    @Override
    public void initData() {
        // data must be non-null before delegating, since getSectionCount and
        // getItemCountForSection call data.size() and data.get() directly.
        if (data == null) {
            this.data = new ArrayList<>();
        }
        super.initData();
    }
}
