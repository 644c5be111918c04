package cn.dordator.shequadmin.ui.base;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Base for list screens. Subclasses supply loadData and createAdapter, fetch page pageIndex and
 * pass the result to setListData.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	public Handler handler;
	public PullToRefreshListView listView;

	public BaseAdapter adapter;
	public ArrayList<T> dataList;
	public EmptyLayout listEmptyLayout;
	public RelativeLayout contentTopLayout;
	/**
	 * 1-based. loadNextPage and refreshList change it before calling loadData, so loadData reads
	 * the page to fetch.
	 */
	public int pageIndex = 1;

	public void addContentView(View contentView, RelativeLayout.LayoutParams params) {
		if(params == null){
			contentTopLayout.addView(contentView);
		}else{
			contentTopLayout.addView(contentView, params);
		}
	}

	/**
	 * fragmentRootView must contain content_listview and error_layout. The handler is created here,
	 * so postDelayedTask only works after this call.
	 */
	public void initListView() {
		handler = new Handler();
		listView = fragmentRootView.findViewById(R.id.content_listview);
		listEmptyLayout = fragmentRootView.findViewById(R.id.error_layout);

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// // 设置PullRefreshListView上提加载时的加载label
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载请稍后…");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

		// 设置PullToRefreshListView下拉刷新时的label
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载请稍后...");
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");

		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying reloads the current pageIndex without resetting it.
				listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
				loadData();
			}
		});
		listView.setOnItemClickListener(this);
	}

	public void loadNextPage() {
		pageIndex++;
		loadData();
	}


	public void refreshList() {
		pageIndex = 1;
		loadData();
	}

	public abstract void loadData();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_list;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadNextPage();
	}

	public void postDelayedTask(Runnable runnable, int time) {
		handler.postDelayed(runnable, time);
	}


	public abstract BaseAdapter createAdapter();

	/**
	 * Pull-up loading is enabled only when more items exist than the pages loaded so far hold:
	 * on page 1, total 25 with pageSize 20 gives BOTH, while total 20 gives PULL_FROM_START.
	 */
	public void setListData(int total, int pageSize,
							ArrayList<T> dataListResult) {
		listView.onRefreshComplete();

		listEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);

		if (total <= pageIndex * pageSize) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}

		// Page 1 replaces the list; null becomes an empty list, and an empty list sets STATE_EMPTY.
		// Later pages append, which needs a non-null dataListResult and an earlier page-1 call
		// that set dataList and adapter.
		if (pageIndex == 1) {
			dataList = dataListResult;
			if (dataList == null) {
				dataList = new ArrayList<T>();
			}
			if (dataList.size() <= 0) {
				listEmptyLayout.setErrorType(EmptyLayout.STATE_EMPTY);
			}
			if (adapter == null) {
				adapter = createAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			this.dataList.addAll(dataListResult);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void initFragmentWidget(View view) {
		super.initFragmentWidget(view);
		// Runs after super.initFragmentWidget and needs fragmentRootView to be inflated.
		contentTopLayout = fragmentRootView.findViewById(R.id.content_top);
		initListView();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		refreshList();
	}


}
