package cn.dordator.shequadmin.widget.refreshrecyclerview.listener;

/**
 * Pull-down refresh and load-more in one listener.
 */
public interface OnBothRefreshListener extends OnPullDownListener, OnLoadMoreListener {
}
