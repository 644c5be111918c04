/*
 * Base fragment for a paged, pull-to-refresh list backed by a sectioned adapter with headers,
 * children and footers. Subclasses fetch a page in loadPage and parse raw text in parseEntity.
 * onRawDataReceived starts a ParserTask, whose onPostExecute stores the page counters and then
 * calls onDataLoaded or onLoadError. onDataLoaded sets or appends the adapter data, picks the
 * EmptyLayout state and refresh mode, then fires the hooks. Refresh, load-more and taps on the
 * error layout all lead back to loadPage, and the section click callbacks do nothing by default.
 */
package cn.dordator.shequadmin.ui.base;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.BaseSectionBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.LsBaseSectionedRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.RefreshRecyclerView;
import cn.dordator.shequadmin.widget.refreshrecyclerview.listener.OnBothRefreshListener;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RecyclerMode;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.KJAsyncTask;

public abstract class LsBaseSectionRecyclerViewFragment<T extends BaseSectionBean> extends BaseFragment
        implements OnBothRefreshListener,
        LsBaseSectionedRecyclerViewAdapter.OnItemClickListener,
        LsBaseSectionedRecyclerViewAdapter.OnItemLongClickListener{
    public RefreshRecyclerView recyclerView;
    public LsBaseSectionedRecyclerViewAdapter<T> adapter;
    /**
     * Page of the last parsed response. It is 0 until one arrives, and 0 or 1 makes onDataLoaded
     * replace the data rather than append.
     */
    public int currentPage = 0;
    public int totalPages = 0;
    public int totalCount = 0;
    public RefreshRecyclerAdapterManager refreshManager;
    /**
     * The one parse that may be in flight; a new raw response cancels it.
     */
    public LsBaseSectionRecyclerViewFragment<T>.ParserTask parserTask;
    public EmptyLayout errorLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pull_refresh_list_recyclerview;
    }

    /**
     * If this returns null, initRecyclerView skips registering the click listeners but still
     * builds the manager with that value.
     */
    public abstract LsBaseSectionedRecyclerViewAdapter<T> createAdapter();

    public void onManagerCreated(RefreshRecyclerAdapterManager manager) {

    }

    public void onEntityParsed(ListEntityImpl<T> entity) {

    }

    public boolean canScrollToTop() {
        return true;
    }

    public void onAfterDataRendered() {

    }

    public void onAfterDataLoaded() {

    }

    public abstract void loadPage(int page);

    /**
     * Returning false skips the first reloadData in onViewCreated. The error layout then stays at
     * STATE_LOADING until a page is loaded some other way.
     */
    public boolean shouldLoadOnStart() {
        return true;
    }

    @Override
    public void onHeaderClick(int position) {

    }

    @Override
    public void onChildClick(int position, int childPosition) {

    }

    /**
     * The child, footer and header long-click defaults all return false.
     */
    @Override
    public boolean onChildLongClick(int position, int childPosition) {
        return false;
    }

    @Override
    public void onFooterClick(int position) {

    }

    @Override
    public boolean onFooterLongClick(int position) {
        return false;
    }

    @Override
    public boolean onHeaderLongClick(int position) {
        return false;
    }

    /**
     * Runs inside ParserTask.doInBackground; a thrown HttpResponseResultException has its code
     * passed to onErrorCode.
     */
    public abstract ListEntityImpl<T> parseEntity(final String rawData) throws HttpResponseResultException;

    public void onErrorCode(int errorCode) {

    }

    /**
     * Receives true after a page is applied and false from onLoadError; does nothing by default.
     */
    public void setRefreshState(boolean isSuccess) {
    }

    /**
     * Applies one parsed page, treating a null list as empty.
     */
    public void onDataLoaded(List<T> dataList) {

        if (dataList == null) {
            dataList = new ArrayList<T>();
        }

        // Page 0 or 1 resets the adapter with setData. Later pages go through appendItems, which
        // subclasses may override.
        if (currentPage == 0 || currentPage == 1) {
            this.adapter.setData(dataList);
        } else {
            appendItems(dataList);
        }

        // STATE_EMPTY needs both an empty adapter and isListEmpty; every other case sets
        // STATE_HIDDEN.
        if (adapter.getItemCount() == 0) {
            if (isListEmpty()) {
                errorLayout.setErrorType(EmptyLayout.STATE_EMPTY);

            } else {
                errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
            }
        } else
            errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);

        // Once the last page is reached, for example page 2 of 2, the view is set to
        // RecyclerMode.TOP. Otherwise it uses BOTH.
        if (!hasMorePages()) {
            recyclerView.setMode(RecyclerMode.TOP);
        } else {
            recyclerView.setMode(RecyclerMode.BOTH);
        }
        // Unlike the plain list base, onAfterDataLoaded runs before onAfterDataRendered here.
        setRefreshState(true);
        onAfterDataLoaded();
        onAfterDataRendered();
    }

    /**
     * currentPage 1 with totalPages 3 gives true; 3 of 3 gives false.
     */
    public boolean hasMorePages() {
        return this.totalPages > this.currentPage;
    }

    @Override
    public void onViewCreated(View view) {
        this.recyclerView = (RefreshRecyclerView) bindView(R.id.content_list_recyclerview, false);
        this.errorLayout = (EmptyLayout) bindView(R.id.error_layout, true);
        this.errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        this.errorLayout.setOnLayoutClickListener(this);
        // The adapter and manager are built before any load, so a page requested here has an
        // adapter to land in.
        initRecyclerView();
        initViews();
        if (shouldLoadOnStart())
            reloadData();
        super.onViewCreated(view);
    }

    public void initViews() {

    }

    public void initRecyclerView() {
        this.recyclerView.getRecyclerView().setHasFixedSize(true);
        // Removes any scroll listeners already on the inner RecyclerView before the adapter and
        // manager are set up.
        this.recyclerView.getRecyclerView().clearOnScrollListeners();
        adapter = createAdapter();
        if (adapter != null) {
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
        }

        refreshManager = new RefreshRecyclerAdapterManager(adapter, createLayoutManager());
        refreshManager.setOnBothRefreshListener(this);
        refreshManager.setMode(RecyclerMode.BOTH);
        refreshManager.attachTo(recyclerView, activity);
        // Here onManagerConfigured runs before onManagerCreated, the reverse of the plain list
        // base.
        onManagerConfigured(refreshManager);
        onManagerCreated(this.refreshManager);
    }

    public void onManagerConfigured(RefreshRecyclerAdapterManager manager) {

    }

    public RecyclerView.LayoutManager createLayoutManager() {
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        return manager;
    }

    /**
     * Append step for every page after the first; override it to merge sections differently.
     */
    public void appendItems(List<T> list) {
        adapter.addNewItems(list);

    }

    @Override
    public void widgetClick(View view) {
        if (view.getId() == this.errorLayout.getId()) {
            if (this.errorLayout.getErrorState() == EmptyLayout.STATE_ERROR
                    || this.errorLayout.getErrorState() == EmptyLayout.STATE_EMPTY
                    || this.errorLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY) {
                reloadData();
            }
        }
        super.widgetClick(view);
    }

    public void reloadData() {
        // Setting STATE_LOADING here is what lets onLoadError show STATE_ERROR if page 1 fails.
        this.errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        loadPage(1);
    }

    /**
     * With nothing loaded yet, or with a reload still showing STATE_LOADING, the error layout
     * switches to STATE_ERROR; otherwise only the refresh indicator stops.
     */
    public void onLoadError() {
        if (currentPage == 0 || errorLayout.getErrorState() == EmptyLayout.STATE_LOADING) {
            errorLayout.setErrorType(EmptyLayout.STATE_ERROR);
        } else {
            stopRefreshing();
        }
        setRefreshState(false);
    }

    public void onRawDataReceived(String rawData) {
        // The exact text no_local_cache is ignored: nothing is parsed and the layout state is left
        // as it is.
        if ("no_local_cache".equals(rawData))
            return;
        startParserTask(rawData);
    }

    public void loadNextPage() {
        // With currentPage 2 and totalPages 2, 3 > 2, so no request is made.
        if (currentPage + 1 > totalPages) {
            return;
        }

        loadPage(currentPage + 1);
    }

    public boolean isListEmpty() {
        // True when no page count is known or the adapter reports no items.
        return totalPages < 1 || adapter.getItemCount() <= 0;
    }

    public void stopRefreshing() {
        this.refreshManager.onRefreshCompleted();
    }

    private void startParserTask(final String rawData) {
        // Any earlier parse is cancelled with interruption, so only the newest raw response is
        // applied.
        cancelParserTask();
        parserTask = new ParserTask(rawData);
        parserTask.execute();
    }

    private void cancelParserTask() {
        if (parserTask != null) {
            parserTask.cancel(true);
            parserTask = null;
        }
    }

    public class ParserTask extends KJAsyncTask<Void, Void, Boolean> {
        public String url;

        public ParserTask(String url) {
            this.url = url;
        }

        /**
         * Set on HttpResponseResultException. onPostExecute branches on this flag, not on the
         * returned Boolean, which is always true.
         */
        public boolean failed = false;
        public List<T> data;
        public ListEntityImpl<T> entity;
        public int errorCode = 0;

        @Override
        public Boolean doInBackground(final Void... params) {
            try {
                final ListEntityImpl<T> entityImpl = parseEntity(url);
                entity = entityImpl;
                data = entityImpl.getList();
                // onEntityParsed runs inside doInBackground, before the counters are updated.
                onEntityParsed(entityImpl);
            } catch (HttpResponseResultException reseletException) {
                failed = true;
                errorCode = reseletException.getCode();
                reseletException.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPostExecute(final Boolean result) {
            if (!failed) {
                // Counters are set before onDataLoaded, which uses currentPage and hasMorePages.
                currentPage = entity.getPage();
                totalPages = entity.getMaxPage();
                totalCount = entity.getTotal();
                onDataLoaded(data);
            } else {
                onLoadError();
                onErrorCode(errorCode);
            }

            // Stops the refresh indicator on both success and failure.
            stopRefreshing();
            super.onPostExecute(result);
        }
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1, so onDataLoaded replaces the data.
        loadPage(1);
    }
}
