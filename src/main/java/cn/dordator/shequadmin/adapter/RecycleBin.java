/*
 * Holds pager views that left the screen so they can be handed back for reuse, with one
 * SparseArray per view type keyed by the position the view last had. setViewTypeCount must run
 * first, since it creates those arrays. addScrapView and scrapActiveViews fill them, getScrapView
 * takes one out, and scrapActiveViews finally trims each array to the length of activeViews.
 */
package cn.dordator.shequadmin.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class RecycleBin {
    public SparseArray<View> scrapViews;
    public View[] activeViews = new View[0];
    public int[] activeViewTypes = new int[0];
    /**
     * One array per view type; scrapViews is the same object as the first entry.
     */
    public SparseArray<View>[] typedScrapViews;
    public int viewTypeCount;

    /**
     * Drops the highest-keyed entries first. With 3 active slots and 5 scrapped views of a type,
     * the two largest positions go. With activeViews empty, every scrap array is emptied.
     */
    private void trimExcessScrap() {
        final int childCount = activeViews.length;
        final int typeCount = viewTypeCount;
        final SparseArray<View>[] typedViews = typedScrapViews;

        for (int i = 0; i < typeCount; i++) {
            final SparseArray<View> scrap = typedViews[i];
            final int scrapCount = scrap.size();
            final int excess = scrapCount - childCount;

            for (int j = scrapCount - 1, n = 0; n < excess; j--, n++) {
                scrap.remove(scrap.keyAt(j));
            }
        }
    }

    public static View retrieveFromScrap(SparseArray<View> scrapViews,
            int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);

                // An exact position match is preferred and removed from the scrap.
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }

            // Otherwise the entry with the largest key is taken, since SparseArray keeps keys
            // sorted. With scrap keys 2 and 5, a request for 3 gets the view stored under 5.
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }

    @SuppressLint("NewApi")
    public void addScrapView(View scrap, int position, int viewType) {
        // With one type only scrapViews is used; otherwise viewType indexes typedScrapViews and
        // must be from 0 up to viewTypeCount - 1.
        if (viewTypeCount == 1) {
            scrapViews.put(position, scrap);
        } else {
            typedScrapViews[viewType].put(position, scrap);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    public View getScrapView(int position, int viewType) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(scrapViews, position);
        } else if (viewType >= 0 && viewType < typedScrapViews.length) {
            return retrieveFromScrap(typedScrapViews[viewType], position);
        }
        return null;
    }

    @SuppressLint("NewApi")
    public void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapViews = this.scrapViews;
        // Each slot is emptied even when its type is ignored; a kept view is stored with its slot
        // index as the key.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];

                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (!isValidViewType(whichScrap)) {
                    // Do not move views that should be ignored
                    continue;
                }

                if (multipleScraps) {
                    scrapViews = typedScrapViews[whichScrap];
                }
                scrapViews.put(i, victim);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        trimExcessScrap();
    }

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException(
                    "Can't have a viewTypeCount < 1");
        }
        @SuppressWarnings("unchecked")
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<>();
        }
        this.viewTypeCount = viewTypeCount;
        this.scrapViews = scrapViews[0];
        this.typedScrapViews = scrapViews;
    }

    public boolean isValidViewType(int viewType) {
        // Negative types, such as the pager's IGNORE_ITEM_VIEW_TYPE of -1, are never scrapped.
        return viewType >= 0;
    }

}
