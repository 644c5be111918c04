package cn.dordator.shequadmin.widget.refreshrecyclerview.listener;

public interface OnLoadMoreListener {
    /**
     * The list was scrolled to its end and should load its next page.
     */
    void onLoadMore();
}
