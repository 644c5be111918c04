package cn.dordator.shequadmin.ui.base.update;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.RefreshRecyclerView;
import cn.dordator.shequadmin.widget.refreshrecyclerview.adapter.RefreshRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.listener.OnBothRefreshListener;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RecyclerMode;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.logger.Logger;

/**
 * Pull-to-refresh list whose pages come through Retrofit: loadPage subscribes a request with
 * cacheObserver, whose body goes through fetchData (a beanUpdate ListEntityImpl) into showData.
 * Single actions on an item (cancel, refund ...) subscribe with requestObserver, whose checked reply
 * goes to onResponse.
 */
public abstract class LsBaseListRecyclerViewFragment<T extends Entity> extends BaseFragment
        implements OnBothRefreshListener {

    /**
     * One list view under three names, and one error layout under two; all are set in
     * onViewCreated.
     */
    public RefreshRecyclerView recyclerView;
    public RefreshRecyclerView refreshRecyclerView;
    public RefreshRecyclerView mRecyclerView;
    public EmptyLayout errorLayout;
    public EmptyLayout mErrorLayout;
    public LsBaseRecyclerViewAdapter<T> adapter;
    public RefreshRecyclerAdapterManager refreshManager;
    /**
     * Page and page count of the last parsed response; 0 before the first one.
     */
    public int currentPage = 0;
    public int totalPage = 0;

    /**
     * List pages: the raw body is parsed by fetchData and shown by showData. A body that does not
     * parse, or a failed request, ends in setLoading(false).
     */
    public Observer<String> cacheObserver = new Observer<String>() {
        @Override
        public void onSubscribe(@NonNull Disposable d) {
            disposable = d;
        }

        @Override
        public void onNext(@NonNull String s) {
            Logger.json(s);
            ListEntityImpl<T> entity;
            try {
                entity = fetchData(s);
            } catch (HttpResponseResultException e) {
                e.printStackTrace();
                onLoadFailed();
                showToast(e.getErrorMessage());
                return;
            }
            if (entity != null) {
                currentPage = entity.getPage();
                totalPage = entity.getMaxPage();
                showData(entity.getEntities());
            } else {
                showData(null);
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, "当前网络有误 ,请稍后重试");
            onLoadFailed();
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Single requests: the checked reply goes to onResponse, with the wait dialog shown meanwhile.
     */
    public Observer<String> requestObserver = rxObserver;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pull_refresh_list_recyclerview;
    }

    public abstract LsBaseRecyclerViewAdapter<T> createAdapter();

    /**
     * Requests one page; subclasses override this or requestData.
     */
    public void loadPage(int page) {
        requestData(page);
    }

    public void requestData(int page) {
    }

    /**
     * Parses one page of the list; subclasses override this or parseListData.
     */
    public ListEntityImpl<T> fetchData(String raw) throws HttpResponseResultException {
        return parseListData(raw);
    }

    public ListEntityImpl<T> parseListData(String raw) throws HttpResponseResultException {
        return null;
    }

    /**
     * Item tap; subclasses override this or onItemClicked.
     */
    public void onItemClick(View view, T item, int position) {
        onItemClicked(view, item, position);
    }

    public void onItemClicked(View view, T item, int position) {
    }

    /**
     * Called with true after a page has been shown and with false when loading failed.
     */
    public void setLoading(boolean loading) {
    }

    public boolean isEmptyData() {
        return adapter == null || adapter.getItemCount() <= 0;
    }

    public void onCreateHook() {
    }

    public void initView(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateHook();
    }

    @Override
    public void onViewCreated(View view) {
        recyclerView = bindView(R.id.content_list_recyclerview, false);
        refreshRecyclerView = recyclerView;
        mRecyclerView = recyclerView;
        // Bound before the first load, which sets its state.
        errorLayout = bindView(R.id.error_layout, true);
        mErrorLayout = errorLayout;
        errorLayout.setOnLayoutClickListener(this);
        initRecyclerView();
        initView(view);
        super.onViewCreated(view);
        loadFirstPage();
    }

    public void initRecyclerView() {
        recyclerView.getRecyclerView().setHasFixedSize(true);
        adapter = createAdapter();
        if (adapter == null) {
            return;
        }
        refreshManager = new RefreshRecyclerAdapterManager(adapter, createLayoutManager());
        refreshManager.setOnBothRefreshListener(this);
        refreshManager.setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                List<T> items = adapter.getItems();
                if (items != null && position >= 0 && position < items.size()) {
                    LsBaseListRecyclerViewFragment.this.onItemClick(view, items.get(position), position);
                }
            }
        });
        refreshManager.setMode(RecyclerMode.BOTH);
        refreshManager.attachTo(recyclerView, activity);
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        return manager;
    }

    /**
     * The first page of a response replaces the list and later pages append to it. The error layout
     * then shows the list (STATE_HIDDEN) or the empty state (STATE_EMPTY), and load-more stays on
     * while pages remain.
     */
    public void showData(List<T> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (adapter != null) {
            if (currentPage <= 1) {
                adapter.replaceItems(datas);
            } else {
                adapter.addNewItems(datas);
            }
        }
        errorLayout.setErrorType(isEmptyData() ? EmptyLayout.STATE_EMPTY : EmptyLayout.STATE_HIDDEN);
        recyclerView.setMode(totalPage > currentPage ? RecyclerMode.BOTH : RecyclerMode.TOP);
        stopRefreshing();
        setLoading(true);
    }

    /**
     * Before anything is shown the error layout switches to its network error state (STATE_ERROR);
     * after that the shown items stay.
     */
    public void onLoadFailed() {
        if (adapter == null || adapter.getItemCount() <= 0) {
            errorLayout.setErrorType(EmptyLayout.STATE_ERROR);
        }
        stopRefreshing();
        setLoading(false);
    }

    public void stopRefreshing() {
        if (refreshManager != null) {
            refreshManager.onRefreshCompleted();
        } else if (recyclerView != null) {
            recyclerView.finishRefresh();
        }
    }

    public void subscribeRequest(Observable<String> observable, Observer<String> observer) {
        subscribeIo(observable, observer);
    }

    public void loadFirstPage() {
        if (adapter == null || adapter.getItemCount() <= 0) {
            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        }
        loadPage(1);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        if (currentPage >= totalPage) {
            stopRefreshing();
            return;
        }
        loadPage(currentPage + 1);
    }

    @Override
    public void widgetClick(View v) {
        // A tap on the error layout in its error, empty or no-network state loads page 1 again.
        if (errorLayout != null && v.getId() == errorLayout.getId()) {
            int state = errorLayout.getErrorState();
            if (state == EmptyLayout.STATE_ERROR || state == EmptyLayout.STATE_EMPTY || state == EmptyLayout.STATE_EMPTY_RETRY) {
                loadFirstPage();
            }
        }
        super.widgetClick(v);
    }
}
