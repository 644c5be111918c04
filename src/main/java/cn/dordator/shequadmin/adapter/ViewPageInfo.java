/*
 * Describes one pager tab: a title that may change later, and the fragment class and arguments
 * used to build that page each time it is created.
 */
package cn.dordator.shequadmin.adapter;

import android.os.Bundle;

public class ViewPageInfo {
	public String title;
	public final Class<?> fragmentClass;
	public final Bundle arguments;
	public final String identifier;
	public ViewPageInfo(String ttile, String id, Class<?> fragmentCls, Bundle args) {
		super();
		this.title = ttile;
		this.identifier = id;
		this.fragmentClass = fragmentCls;
		this.arguments = args;
	}

}
