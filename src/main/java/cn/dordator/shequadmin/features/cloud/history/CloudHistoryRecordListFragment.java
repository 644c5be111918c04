/*
 * List fragment for history record entities, built on the update variant of the list base class.
 * It keeps the base recycler setup and adds a block divider. Its adapter, page-loading, parsing
 * and click hooks are overridden without adding behavior of their own here.
 */
package cn.dordator.shequadmin.features.cloud.history;

import android.view.View;

import cn.dordator.shequadmin.bean.cloud.history.HistoryRecordList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.itemdecoration.CommonRecyclerViewBlockDivider;

/**
 * 历史记录列表
 */

public class CloudHistoryRecordListFragment extends LsBaseListRecyclerViewFragment<HistoryRecordList.HistoryRecordEntity> {
    /**
     * 初始化recyclerView 设置分割线
     */
    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // This runs after the base initialization, so the divider is added on top of whatever the
        // base set up. It is built from the host activity.
        recyclerView.getRecyclerView().addItemDecoration(new CommonRecyclerViewBlockDivider(activity));
    }

    @Override
    public LsBaseRecyclerViewAdapter<HistoryRecordList.HistoryRecordEntity> createAdapter() {
        return null;
    }

    @Override
    public void loadPage(int i) {

    }

    @Override
    public ListEntityImpl<HistoryRecordList.HistoryRecordEntity> fetchData(String content) throws HttpResponseResultException {
        return null;
    }

    @Override
    public void onItemClicked(View view, HistoryRecordList.HistoryRecordEntity item, int pos) {

    }
}
