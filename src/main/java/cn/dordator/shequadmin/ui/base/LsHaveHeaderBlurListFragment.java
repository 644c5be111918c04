/*
 * Abstract list fragment with a header fed by its own request, whose parsed header must be an
 * Entity: setupParams calls fetchData(false). On success, callback calls onLoadFinished(1), hands
 * parseData's result to onDataReceived, then runs the superclass hook.
 */
package cn.dordator.shequadmin.ui.base;

import android.view.View;

import cn.dordator.shequadmin.bean.Entity;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 带有头部的ListView
 * 
 */
public abstract class LsHaveHeaderBlurListFragment<T1 extends Entity, T2 extends Entity, T3> extends LsBaseListFragment<T1> {

	public HttpCallBack callback = new HttpCallBack() {
		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
		};

		@Override
		public void onSuccess(String t) {
			onLoadFinished(1);
			onDataReceived(parseData(t));
			super.onSuccess(t);
		}
	};

	@Override
	public void setupParams() {
		fetchData(false);
	}

	@Override
	public void setupListView() {
		// Added ahead of the base setup; null data and false make the header unselectable.
		listView.addHeaderView(createHeaderView(), null, false);
		super.setupListView();
	}

	public abstract void fetchData(boolean isRefresh);

	public abstract View createHeaderView();

	public abstract T2 parseData(String data);

	public abstract void onDataReceived(T2 headerData);

	@Override
	public boolean hasNoData() {
		// 因为有头布局，以下代码不需要再进行是否有数据的判断
		return false;
	}

	public void onLoadFinished(int cacheentity) {

	}

}
