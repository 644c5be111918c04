/*
 * adjustScroll takes a height; onScroll passes AbsListView scroll values plus a page position.
 */
package cn.dordator.shequadmin.widget.newsstand;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	void adjustScroll(int scrollHeight);

	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
	
}
