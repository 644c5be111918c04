/*
 * Base fragment for a paged, pull-to-refresh list. Subclasses supply the adapter, fetch a page in
 * loadPage and turn the raw response into a ListEntityImpl in parseEntity. Raw text reaches
 * onRawDataReceived, either directly or through dataObserver, and is parsed in a ParserTask. The
 * task's onPostExecute copies the page counters into currentPage, totalPages and totalCount and
 * then calls onDataLoaded or onLoadError. onDataLoaded replaces or appends adapter items, sets the
 * EmptyLayout state and the refresh mode, and fires the render and load hooks. Refresh, load-more
 * and taps on the error layout all lead back to loadPage.
 */
package cn.dordator.shequadmin.ui.base;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.RefreshRecyclerView;
import cn.dordator.shequadmin.widget.refreshrecyclerview.adapter.RefreshRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.listener.OnBothRefreshListener;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RecyclerMode;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.KJAsyncTask;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.logger.Logger;

/**
 * <p>
 * 使用Recyclerview封装的基本L列表视图
 */
public abstract class LsBaseListRecyclerViewFragment<T extends Entity> extends BaseFragment
        implements RefreshRecyclerViewAdapter.OnItemClickListener, RefreshRecyclerViewAdapter.OnItemLongClickListener, OnBothRefreshListener, LsSimpleBackActivity.OnTitleClickListener {
    public RefreshRecyclerView recyclerView;
    public LsBaseRecyclerViewAdapter<T> adapter;
    /**
     * Page number of the last parsed response, taken from ListEntityImpl.getPage. It stays 0 until
     * a page arrives, and both onLoadError and onDataLoaded test for that 0.
     */
    public int currentPage = 0;
    /**
     * Page count reported by the last response; hasMorePages and loadNextPage compare it with
     * currentPage.
     */
    public int totalPages = 0;
    public int totalCount = 0;
    public RefreshRecyclerAdapterManager refreshManager;
    /**
     * The parse in flight, if any; startParserTask cancels it before starting a new one.
     */
    public LsBaseListRecyclerViewFragment<T>.ParserTask parserTask;
    public EmptyLayout errorLayout;
    /**
     * When true, onDataLoaded appends one extra selected entity once the last page is reached; set
     * through setHasFooter.
     */
    public boolean hasFooter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pull_refresh_list_recyclerview;
    }

    /**
     * Called once from initRecyclerView; the adapter it returns receives every parsed page.
     */
    public abstract LsBaseRecyclerViewAdapter<T> createAdapter();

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

    /**
     * Parsed results reach the list only through onRawDataReceived, called directly or via
     * dataObserver. Page 1 is requested for reloads and refreshes.
     */
    public abstract void loadPage(int page);

    /**
     * Only gates the onEmptyData and onPagingStarted calls in onDataLoaded.
     */
    public boolean isAutoLoadEnabled() {
        return false;
    }

    /**
     * Checked on a parse failure; returning false suppresses the toast, but onRequestError still
     * runs.
     */
    public boolean shouldShowError(int errorCode, String errorMessage) {
        return true;
    }

    public void onRefreshStateChanged(boolean success) {
    }

    public void onEntityClick(View view, T item, int position) {
    }

    public void onEntityLongClick(View view, T item, int position) {
    }

    /**
     * Called from ParserTask.doInBackground. Throwing HttpResponseResultException marks the task
     * failed and routes its code and message to the error hooks.
     */
    public abstract ListEntityImpl<T> parseEntity(String rawData) throws HttpResponseResultException;

    /**
     * Applies one parsed page, treating a null list as empty. With hasFooter set and the last page
     * reached, a new instance of the first item's class is marked selected and appended.
     * Instantiation errors are only printed, and the page is still shown without the extra item.
     */
    public void onDataLoaded(List<T> dataList) {

        if (dataList == null) {
            dataList = new ArrayList<T>();
        }
        // 增加 footer 绘制
        if (!hasMorePages() && hasFooter && dataList !=null && dataList.size()>0){
            Class<? extends Entity> c = dataList.get(0).getClass();

                try {
                    Entity item = c.newInstance();
                    item.setSelected(true);
                    dataList.add((T)item);
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

        }
        // Page 0 or 1 replaces the adapter contents, as after a refresh. Any later page is
        // appended, so currentPage 3 adds to what pages 1 and 2 left.
        if (currentPage == 0 || currentPage == 1) {
            adapter.replaceItems(dataList);
        } else {
            adapter.addNewItems(dataList);
        }
        // STATE_EMPTY is set only when the adapter is empty and isListEmpty also holds; every other
        // case sets STATE_HIDDEN. The auto-load hooks fire only if isAutoLoadEnabled returns true.
        if (adapter.getItemCount() == 0) {
            if (isListEmpty()) {
                errorLayout.setErrorType(EmptyLayout.STATE_EMPTY);

            } else {
                errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                if (isAutoLoadEnabled()) {
                    onEmptyData();
                }
            }

        } else {
            errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
            if (isAutoLoadEnabled()) {
                onPagingStarted();
            }
        }
        // Once currentPage reaches totalPages, for example 3 of 3, the view is set to
        // RecyclerMode.TOP. Otherwise it stays in BOTH.
        if (!hasMorePages()) {
            recyclerView.setMode(RecyclerMode.TOP);
        } else {
            recyclerView.setMode(RecyclerMode.BOTH);
        }
        // Hooks run in this order: refresh state, then rendered, then loaded.
        onRefreshStateChanged(true);
        onAfterDataRendered();
        onAfterDataLoaded();
    }

    public void onPagingStarted() {

    }

    public void onEmptyData() {

    }

    public void onRequestError(int errorCode, String errorMessage) {

    }

    /**
     * Page 2 of 3 gives true; page 3 of 3 gives false.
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
        // initRecyclerView must run before reloadData, because the parsed page is written into the
        // adapter it creates.
        initRecyclerView();
        initViews();
        reloadData();
        super.onViewCreated(view);

    }

    public void initViews() {

    }

    /**
     * Builds the adapter and the RefreshRecyclerAdapterManager and registers this fragment for
     * refresh, load-more, click and long-click callbacks. It starts in BOTH mode and attaches to
     * the view. onManagerCreated and then onManagerConfigured run only after attachTo.
     */
    public void initRecyclerView() {
        this.recyclerView.getRecyclerView().setHasFixedSize(true);
        this.adapter = createAdapter();
        refreshManager = new RefreshRecyclerAdapterManager(adapter, createLayoutManager());
        refreshManager.setOnBothRefreshListener(this);
        refreshManager.setOnItemClickListener(this);
        refreshManager.setOnItemLongClickListener(this);
        refreshManager.setMode(RecyclerMode.BOTH);
        this.refreshManager.attachTo(recyclerView, activity);
        onManagerCreated(this.refreshManager);
        onManagerConfigured(refreshManager);
    }

    public void onManagerConfigured(RefreshRecyclerAdapterManager manager) {

    }

    /**
     * Default vertical list layout manager passed to the refresh manager; override it to change
     * the layout.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this.activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        return manager;
    }

    /**
     * position indexes adapter.getItems() directly. Returns false after forwarding to
     * onEntityLongClick, and true when the item list is null or empty.
     */
    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
            onEntityLongClick(view, adapter.getItems().get(position), position);
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
            // position is used as an index into adapter.getItems(), so it must match the adapter's
            // own item list.
            Entity entity = (Entity) adapter.getItems().get(position);
            // Footer items (the adapter shows selected items as footers) never reach onEntityClick.
            if (entity.isSelected()) {
                return;
            }
            // An item whose link type equals "url" (ignoring case), and whose link type and URL
            // pass the StringUtils.isEmpty checks, opens its link URL in the browser page instead of
            // onEntityClick.
            if (!StringUtils.isEmpty(entity.getType()) && "url".equalsIgnoreCase(entity.getType())
                    && !StringUtils.isEmpty(entity.getLink())) {
                openBrowserPage(entity.getLink());
            } else {
                onEntityClick(view, (T) entity, position);
            }
        }
    }

    @Override
    public void onTitleClick() {
        if (canScrollToTop()) {
            this.recyclerView.getRecyclerView().smoothScrollToPosition(0);
        }
    }

    @Override
    public void widgetClick(View view) {
        if (view.getId() == this.errorLayout.getId()) {
            // Only STATE_ERROR, STATE_EMPTY and STATE_EMPTY_RETRY reload on tap; taps in any other
            // state are ignored.
            if (this.errorLayout.getErrorState() == EmptyLayout.STATE_ERROR
                    || this.errorLayout.getErrorState() == EmptyLayout.STATE_EMPTY
                    || this.errorLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY) {
                reloadData();
            }
        }
        super.widgetClick(view);
    }

    public void reloadData() {
        // Setting STATE_LOADING here is what lets onLoadError switch to STATE_ERROR if this page-1
        // request fails.
        this.errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        loadPage(1);
    }

    /**
     * With nothing loaded yet, or with a reload still showing STATE_LOADING, the error layout
     * switches to STATE_ERROR. Otherwise only the refresh indicator stops, so the existing items
     * stay visible.
     */
    public void onLoadError() {
        if (currentPage == 0 || errorLayout.getErrorState() == EmptyLayout.STATE_LOADING) {
            errorLayout.setErrorType(EmptyLayout.STATE_ERROR);
        } else {
            stopRefreshing();
        }
        onRefreshStateChanged(false);
    }

    /**
     * Entry point for raw response text; any parse still running is cancelled first.
     */
    public void onRawDataReceived(String rawData) {
        startParserTask(rawData);
    }

    public void loadNextPage() {
        // Past the last page nothing happens: with currentPage 3 and totalPages 3, 4 > 3 returns
        // without a request.
        if (currentPage + 1 > totalPages) {
            return;
        }
        loadPage(currentPage + 1);
    }

    /**
     * True when no page count has been reported or the adapter holds no items.
     */
    public boolean isListEmpty() {
        return totalPages < 1 || adapter.getItemCount() <= 0;
    }

    public void stopRefreshing() {
        this.refreshManager.onRefreshCompleted();
    }

    /**
     * Only the most recent raw data is parsed; an earlier task is cancelled with interruption and
     * dropped.
     */
    private void startParserTask(String rawData) {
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

    /**
     * Parses one raw response with parseEntity in doInBackground and applies the result in
     * onPostExecute. Its url field holds the raw text handed to startParserTask.
     */
    public class ParserTask extends KJAsyncTask<Void, Void, Boolean> {
        public String url;

        public ParserTask(String url) {
            this.url = url;
        }

        /**
         * Set when parseEntity throws. onPostExecute branches on this flag rather than on the
         * returned Boolean, which is always true.
         */
        public boolean failed = false;
        public List<T> data;
        public ListEntityImpl<T> entity;
        public int errorCode = 0;
        public String errorMessage = "";

        @Override
        public Boolean doInBackground(Void... params) {
            try {
                ListEntityImpl<T> entityImpl = parseEntity(url);
                entity = entityImpl;
                data = entityImpl.getList();
                // onEntityParsed runs inside doInBackground, before onPostExecute updates
                // currentPage and the other counters.
                onEntityParsed(entityImpl);
            } catch (HttpResponseResultException reseletException) {
                failed = true;
                errorCode = reseletException.getCode();
                errorMessage = reseletException.getErrorMessage();
                reseletException.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (failed == true) {
                onLoadError();
                if (shouldShowError(errorCode, errorMessage)) {
                    showToast(errorMessage);
                }
                onRequestError(errorCode, errorMessage);
            } else {
                // Counters are copied before onDataLoaded, which reads currentPage to choose
                // between replace and append, and hasMorePages to pick the mode.
                currentPage = entity.getPage();
                totalPages = entity.getMaxPage();
                totalCount = entity.getTotal();
                onDataLoaded(data);
            }
            // Runs on both branches, so the refresh indicator stops whatever the outcome.
            stopRefreshing();
            super.onPostExecute(result);
        }
    }

    /**
     * Takes effect on the next onDataLoaded call that reaches the last page.
     */
    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    /**
     * Pull-down refresh always restarts at page 1, which makes onDataLoaded replace the items.
     */
    @Override
    public void onRefresh() {
        loadPage(1);
    }

    /**
     * Each emitted string is parsed as a page of the list. A stream error shows a toast, prints
     * the trace, calls onLoadError and stops refreshing.
     */
    public Observer<String> dataObserver = new Observer<String>() {
        @Override
        public void onNext(@NonNull String s) {
            // Logs the raw text as JSON before handing it to the parser.
            Logger.json(s.toString());
            onRawDataReceived(s);
        }

        @Override
        public void onError(@NonNull Throwable e) {
            // The toast text is fixed; the throwable itself is only printed.
            ToastUtils.showToast(activity, "当前网络有误 ,请稍后重试");
            e.printStackTrace();
            onLoadError();
            stopRefreshing();
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {

        }
    };

}
