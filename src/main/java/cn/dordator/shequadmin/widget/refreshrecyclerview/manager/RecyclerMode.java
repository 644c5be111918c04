package cn.dordator.shequadmin.widget.refreshrecyclerview.manager;

/**
 * What a RefreshRecyclerView offers: nothing, pull-down refresh only, or pull-down refresh and
 * load-more at the end.
 */
public enum RecyclerMode {
    NONE, TOP, BOTH
}
