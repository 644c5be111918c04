/*
 * Caches a row view's children in a SparseArray stored as a keyed tag on that view, so repeated
 * lookups of the same id skip findViewById. The first call on a view creates the cache.
 */
package cn.dordator.shequadmin.utils;

import android.util.SparseArray;
import android.view.View;

import cn.dordator.shequadmin.R;

public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewById(View convertView, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag(R.string.tag);
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(R.string.tag, viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            // When the id is not found, null is cached, and the next call searches again.
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
