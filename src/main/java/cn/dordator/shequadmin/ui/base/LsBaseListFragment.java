/*
 * Base fragment for a paged pull-to-refresh list; subclasses build the request, parse the response
 * and handle item clicks. requestData starts a ParserTask that runs parseResponse in the
 * background. Its onPostExecute copies the page numbers into currentPage and totalPage, then calls
 * showData or showLoadError. showData replaces the adapter contents for the first page and appends
 * later pages. It then sets the empty layout, the end-of-list footer and which pull directions
 * stay enabled. Pulling down calls reloadData, and pulling up calls loadNextPage until the last
 * page is reached.
 */
package cn.dordator.shequadmin.ui.base;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.ListEntity;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.KJAsyncTask;

public abstract class LsBaseListFragment<T extends Entity> extends BaseFragment
		implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>
{
	public PullToRefreshListView refreshListView;
	public ListView listView;
	public LsBaseListAdapter<T> adapter;
	public TextView footerView;
	public EmptyLayout listEmptyLayout;
	public View emptyView = null;
	/**
	 * Both come from the parsed ListEntity and stay 0 until the first successful load; currentPage
	 * 0 marks that no page has been shown yet.
	 */
	public int currentPage = 0;
	public int totalPage = 0;
	public ParserTask parserTask;

	public boolean showFooterText = false;
	
	/**
	 * 子类设置数据读取参数
	 */
	public abstract void setupParams();

	/*
	 * 上拉加载下一页，已到最后一页时只提示
	 */
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView)
	{
		// Equal counters mean the last page is loaded; on page 3 of 3, for example, this only
		// shows the toast and ends the pull animation.
		if (currentPage == totalPage)
		{
			showToast("已经加载全部内容");
			stopRefreshDelayed();
			return;
		}
		this.loadNextPage();
	}

	public abstract void reloadData();

	public abstract void loadNextPage();

	public abstract LsBaseListAdapter<T> createAdapter();

	/**
	 * 子类解析数据
	 */
	public abstract ListEntity<T> parseResponse(String responseData)
			throws HttpResponseResultException;

	public boolean hasNoData()
	{
		// A page count of zero or less means there is nothing to page through.
		if (totalPage < 1)
		{
			return true;
		}
		return false;
	}

	public void onLoadComplete(boolean hasData)
	{
	}

	public void onParseError(int errorCode)
	{

	}
	private void loadData(String url){
		// Any task still in flight is cancelled and dropped before the new one starts, so
		// parserTask always refers to the latest request.
		cancelParseTask();
		parserTask = new ParserTask(url);
		parserTask.execute();
	}
	private void cancelParseTask(){
		if (parserTask != null )
		{
			 parserTask.cancel(true);
			parserTask=null;
		}
	}
	public void showData(List<T> listData)
	{
		if (listData == null)
		{
			// A null page is handled as an empty one.
			listData = new ArrayList<T>();
		}

		// Pages 0 and 1 replace the list, as after a pull-down reload; later pages go through
		// appendItems, which skips ids already shown.
		if (currentPage == 0 || currentPage == 1)
		{
			adapter.refresh(listData);
		}
		else
		{
			adapter.appendItems(listData);
		}

		// The empty state appears only when the adapter is empty and there are no pages. A custom
		// emptyView takes precedence, and listEmptyLayout is then hidden.
		if (adapter.getCount() == 0 && this.hasNoData())
		{
			// 控制下 空布局的显示
			if (emptyView != null)
			{
				listEmptyLayout.setVisibility(View.GONE);
				refreshListView.setEmptyView(emptyView);
			}
			else
			{
				listEmptyLayout.setErrorType(EmptyLayout.STATE_EMPTY);
			}
		}
		else
		{
			// 也做一个保护，让错误状态为正常
			listEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
		}
		// The old footer is removed on every call, so at most one is attached.
		if (footerView != null)
		{
			refreshListView.getRefreshableView().removeFooterView(footerView);
		}
		// On the last page, pull-up is turned off and the optional footer is added. Page 5 of 5,
		// for example, gives PULL_FROM_START, while page 2 of 5 keeps BOTH.
		if (totalPage <= currentPage)
		{
			refreshListView.onRefreshComplete();
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// No footer is added when there are no pages at all, or when setShowFooter has not
			// enabled it.
			if (totalPage != 0 && showFooterText)
			{
				footerView = new TextView(activity);
				AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				footerView.setPadding(0, 25, 0, 25);
				footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				footerView.setGravity(Gravity.CENTER);
				footerView.setText("已经没有啦~~");
				footerView.setTextColor(AppContext.getInstance().getResources().getColor(R.color.content_color_gray));
				footerView.setBackgroundResource(R.drawable.btn_gray_select);
				refreshListView.getRefreshableView().addFooterView(footerView,
						null, false);
			}
		}
		else
		{
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		this.onLoadComplete(true);
	}

	public void setupListView()
	{
		// 设置刷新的监听器
		refreshListView.setOnRefreshListener(this);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is created once and reused if the view is built again.
		if (adapter == null)
		{
			adapter = this.createAdapter();
		}
		listView.setAdapter(adapter);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_pull_refresh_listview;
	}

	@Override
	public void onViewCreated(View view)
	{
        refreshListView = (PullToRefreshListView) bindView(R.id.content_listview, false);
        listEmptyLayout = (EmptyLayout) bindView(R.id.error_layout, true);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listEmptyLayout.setOnClickListener(this);
        // Starts in the loading state; setupParams runs after the list is wired and before the
        // base onViewCreated.
        this.listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        this.setupListView();
        this.setupParams();
        super.onViewCreated(view);
	}

	@Override
	public abstract void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3);
	public void setShowFooter(boolean show){
		this.showFooterText = show;
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView)
	{
		this.reloadData();
	}

	@Override
	public void widgetClick(View v)
	{
		// Tapping the empty layout retries only in STATE_ERROR, which showLoadError sets when
		// the first load fails.
		if (v.getId() == listEmptyLayout.getId()
				&& listEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR)
		{
			listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
			this.reloadData();
		}
        super.widgetClick(v);
	}
	public void setEmptyView(View view){
		emptyView = view;
	}

	@Override
	public boolean handleBackKey()
	{
		// Back cancels any unfinished parse task before the base handling.
		this.cancelParseTask();
		return super.handleBackKey();
	}

	/**
	 * 用来异步解析传入的字符串，返回解析结果
	 */
	public class ParserTask extends KJAsyncTask<Void, Void, Boolean>
	{
		/**
		 * Written in doInBackground and read in onPostExecute; hasError decides which branch runs
		 * there.
		 */
		public List<T> data;
		public ListEntity<T> entity;
		public String url;
		public boolean hasError = false;
		public int errorCode = 0;
		public ParserTask(String url)
		{
			this.url = url;
		}


		@Override
		public Boolean doInBackground(Void... params)
		{
			try
			{
				// parseResponse receives the url given to requestData and runs in doInBackground.
				// The page counters are updated in onPostExecute, before showData reads them.
				entity = parseResponse(this.url);
				data = entity.getList();
			} catch (HttpResponseResultException e)
			{
				hasError = true;
				errorCode = e.getCode();
				e.printStackTrace();
			}

			// Always TRUE; errors are reported through hasError and errorCode instead.
			return Boolean.TRUE;
		}

		@Override
		public void onPostExecute(Boolean result)
		{
            if (!hasError)
            {
                currentPage = entity.getPage();
                totalPage = entity.getMaxPage();
                showData(data);
            }
            else
                {
                    // showLoadError runs before onParseError, so a subclass sees the error state
                    // already set.
                    showLoadError();
                    onParseError(errorCode);
                }
            // The pull animation is ended on both paths.
            stopRefreshDelayed();

			super.onPostExecute(result);
		}

	}

	public void showLoadError()
	{
		// A failure before any page is shown switches to STATE_ERROR, which widgetClick turns into
		// a retry; later failures keep the current list.
		if (currentPage == 0)
		{
			listEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
		}
		else
		{
			stopRefreshDelayed();
		}
		this.onLoadComplete(false);
	}

	public void requestData(String url)
	{
		loadData(url);
	}

	public void stopRefreshDelayed(){
		// onRefreshComplete runs 500 ms later through the list's handler rather than at once.
		refreshListView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				refreshListView.onRefreshComplete();
			}
		}, 500);
	}
	
}
