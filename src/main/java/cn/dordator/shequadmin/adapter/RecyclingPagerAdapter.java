package cn.dordator.shequadmin.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter that hands views from destroyed pages back to getView as convertView, much like a
 * ListView does.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    public static final int IGNORE_ITEM_VIEW_TYPE = -1;

    public final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    public RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // This runs during construction, before subclass fields are set. getViewTypeCount
        // overrides must not depend on subclass state.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    /**
     * The view is detached before being pooled, so when it is reused it has no parent and addView
     * will not fail.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        // The type is computed from the current data at destroy time, so it can differ from the
        // type the page was created with if the data changed.
        int viewType = getItemViewType(position);
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            recycleBin.addScrapView(view, position, viewType);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method is not meant to be overridden.
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so matching is by
        // identity.
        return view == object;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method is not meant to be overridden.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Ignored types are never taken from scrap, so getView always gets a null convertView for
        // them.
        final int viewType = getItemViewType(position);

        View view;
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            view = recycleBin.getScrapView(position, viewType);
        } else {
            view = null;
        }

        // getView must return a non-null view without a parent, because it is added to the
        // container right after.
        view = getView(position, view, container);
        container.addView(view);
        return view;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Moves the active views to the scrap views before notifying.
     */
    @Override
    public void notifyDataSetChanged() {
        // Moves the active views to scrap before the base class is notified, so pages rebuilt
        // after the change can reuse them.
        recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    /**
     * Returns the number of types of Views that will be created by
     * {@link #getView(int, View, ViewGroup)}. Each type represents a set of
     * views that can be converted. If the adapter always returns the same type
     * of View for all items, this method should return 1.
     * <p>
     * This method is called from the constructor.
     * 
     * @return The number of types Views that will be created by this adapter
     */
    public int getViewTypeCount() {
        // Must be 1 or more, or RecycleBin.setViewTypeCount throws IllegalArgumentException.
        return 1;
    }

    /**
     * Return the type of view that will be created by
     * {@link #getView(int, View, ViewGroup)} for the specified item.
     * 
     * @param position
     *            The position of the item within the adapter's data set whose
     *            view type we want.
     * @return An integer between 0 and {@link #getViewTypeCount()} - 1 or
     *         {@link #IGNORE_ITEM_VIEW_TYPE} if the item shouldn't be recycled
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set.
     * 
     * @param position
     *            The position of the item within the adapter's data set of the
     *            item whose view we want.
     * @param convertView
     *            The old view to reuse, if possible. You should check that this
     *            view is non-null and of an appropriate type before using. If
     *            it is not possible to convert this view to display the correct
     *            data, this method can create a new view. Heterogeneous lists
     *            can specify their number of view types, so that this View is
     *            always of the right type (see
     *            {@link #getViewTypeCount()} and
     *            {@link #getItemViewType(int)}).
     * @param parent
     *            The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
