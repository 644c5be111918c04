package cn.dordator.shequadmin.widget.refreshrecyclerview.listener;

public interface OnPullDownListener {
    /**
     * The list was pulled down (or refresh was asked for) and should reload its first page.
     */
    void onRefresh();
}
