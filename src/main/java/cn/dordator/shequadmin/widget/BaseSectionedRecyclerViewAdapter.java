/*
 * Subclasses supply section counts, visibility of headers and footers, and holder factories and
 * binders through the abstract and overridable hooks. getItemCount, getItemViewType,
 * onBindViewHolder and isSectionHeaderPosition read the position tables only after ensureData has
 * rebuilt them if dirty, so the tables change only on the next read after a notify call, never in
 * the middle of one. onCreateViewHolder dispatches on the view type alone and never touches the
 * tables. Headers and footers are bound with the adapter position, and children are bound with
 * their child index as well.
 */
package cn.dordator.shequadmin.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Flattens sections into adapter positions: for each section an optional header, its children
 * and an optional footer. The position tables are rebuilt by initData, which also runs on every
 * data change announced through notify* (the observer registered here marks them stale).
 */
public abstract class BaseSectionedRecyclerViewAdapter extends RecyclerView.Adapter<LsBaseRecyclerAdapterHolder> {
    /**
     * The three view types are negative and distinct. Every child reports TYPE_ITEM, so
     * onCreateChildViewHolder is always called with -3 and all children share one holder type.
     */
    public static final int TYPE_SECTION_HEADER = -1;
    public static final int TYPE_SECTION_FOOTER = -2;
    public static final int TYPE_ITEM = -3;

    /**
     * For each adapter position: its section, and its index inside that section (-1 for the
     * header, the child index for children, -2 for the footer).
     */
    public int[] sectionForPosition = new int[0];
    public int[] positionWithinSection = new int[0];
    /**
     * All four tables have length count and are indexed by adapter position. A position is a child
     * when both flags are false.
     */
    public boolean[] isHeader = new boolean[0];
    public boolean[] isFooter = new boolean[0];
    /**
     * Example: two sections with 3 and 0 children, each with a header and a footer, give (3 + 2) +
     * (0 + 2) = 7.
     */
    public int count = 0;
    /**
     * Set by every data change; the tables are rebuilt on the next read.
     */
    public boolean dirty = true;

    public BaseSectionedRecyclerViewAdapter() {
        super();
        // The adapter reports its own notify* calls to this observer, so any announced change
        // forces a rebuild on the next read. A data change that is not announced leaves the old
        // tables in use.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                dirty = true;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                dirty = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                dirty = true;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                dirty = true;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                dirty = true;
            }
        });
    }

    /**
     * Rebuilds the position tables from the section hooks.
     */
    public void initData() {
        dirty = false;
        // countItems and the loop below call the same hooks. They must return the same values in
        // both passes, or the final index will not match the size of the arrays.
        count = countItems();
        sectionForPosition = new int[count];
        positionWithinSection = new int[count];
        isHeader = new boolean[count];
        isFooter = new boolean[count];
        int index = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            // Example: a section with a header, two children and a footer, starting at index 0,
            // fills position 0 as the header (-1), positions 1 and 2 as children 0 and 1, and
            // position 3 as the footer (-2).
            if (hasHeader(i)) {
                setPrecomputedItem(index++, true, false, i, -1);
            }
            int children = getSectionChildCount(i);
            for (int j = 0; j < children; j++) {
                setPrecomputedItem(index++, false, false, i, j);
            }
            if (hasFooter(i)) {
                setPrecomputedItem(index++, false, true, i, -2);
            }
        }
    }

    /**
     * Every table read goes through this method, which is what makes the rebuild lazy.
     */
    private void ensureData() {
        if (dirty) {
            initData();
        }
    }

    private void setPrecomputedItem(int index, boolean header, boolean footer, int section, int position) {
        isHeader[index] = header;
        isFooter[index] = footer;
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
    }

    private int countItems() {
        int total = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            // The header and footer each add one only when their hook returns true.
            total += getSectionChildCount(i) + (hasHeader(i) ? 1 : 0) + (hasFooter(i) ? 1 : 0);
        }
        return total;
    }

    @Override
    public int getItemCount() {
        ensureData();
        return count;
    }

    @Override
    public LsBaseRecyclerAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the view type is used here. Because no table lookup is needed, no rebuild happens
        // at this point.
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LsBaseRecyclerAdapterHolder holder, int position) {
        ensureData();
        int section = sectionForPosition[position];
        int index = positionWithinSection[position];
        // The header check comes first, so a position flagged as both header and footer would bind
        // as a header. Header and footer binders get the section and the adapter position, but not
        // the in-section index.
        if (isHeader[position]) {
            onBindHeaderViewHolder(holder, section, position);
        } else if (isFooter[position]) {
            onBindFooterViewHolder(holder, section, position);
        } else {
            onBindChildViewHolder(holder, section, index, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ensureData();
        if (isHeader[position]) {
            return TYPE_SECTION_HEADER;
        } else if (isFooter[position]) {
            return TYPE_SECTION_FOOTER;
        }
        return TYPE_ITEM;
    }

    public boolean isSectionHeaderPosition(int position) {
        ensureData();
        // Out-of-range positions, including -1, return false instead of throwing. getItemViewType,
        // by contrast, indexes the arrays directly.
        if (position < 0 || position >= isHeader.length) {
            return false;
        }
        return isHeader[position];
    }

    /**
     * Children shown for a section. Defaults to all of them; a subclass may show fewer, e.g. for
     * a collapsed section.
     */
    public int getSectionChildCount(int section) {
        // Overriding this method changes only how many child rows are laid out.
        // getItemCountForSection is still the total.
        return getItemCountForSection(section);
    }

    /**
     * By default every section gets a header and a footer. Return false to drop either one for a
     * section.
     */
    public boolean hasHeader(int section) {
        return true;
    }

    public boolean hasFooter(int section) {
        return true;
    }

    public abstract int getSectionCount();

    public abstract int getItemCountForSection(int section);

    public abstract LsBaseRecyclerAdapterHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract LsBaseRecyclerAdapterHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract LsBaseRecyclerAdapterHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(LsBaseRecyclerAdapterHolder holder, int section, int adjustedIndex);

    public abstract void onBindFooterViewHolder(LsBaseRecyclerAdapterHolder holder, int section, int adjustedIndex);

    /**
     * childIndex runs from 0 to getSectionChildCount(section) - 1. adjustedIndex is the flat
     * adapter position.
     */
    public abstract void onBindChildViewHolder(LsBaseRecyclerAdapterHolder holder, int section, int childIndex,
            int adjustedIndex);
}
