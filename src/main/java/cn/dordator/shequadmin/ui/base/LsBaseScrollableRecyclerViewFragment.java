/*
 * Adds the ScrollableHelper.ScrollableContainer interface to the paged list fragment base without
 * adding code of its own.
 */
package cn.dordator.shequadmin.ui.base;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.ui.scrollablelayout.ScrollableHelper;

public abstract class LsBaseScrollableRecyclerViewFragment<T extends Entity> extends LsBaseListRecyclerViewFragment<T>
        implements ScrollableHelper.ScrollableContainer {
}
