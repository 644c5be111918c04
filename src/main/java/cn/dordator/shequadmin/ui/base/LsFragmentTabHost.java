/*
 * Tab host where one tag never switches fragments: choosing the tag set by setNoTabChangedTag
 * jumps back to lastTabTag, while any other tag switches normally and becomes the new lastTabTag.
 */
package cn.dordator.shequadmin.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

public class LsFragmentTabHost extends FragmentTabHost {

	public String lastTabTag;
	public String noTabChangedTag;

	public LsFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onTabChanged(String t) {
		if (t.equals(this.noTabChangedTag)) {// 不需要执行Fragment变化动作
			this.setCurrentTabByTag(lastTabTag);
		} else {
			super.onTabChanged(t);
			lastTabTag = t;
		}
	}

	/**
	 * 不发生Fragment变化的标签
	 */
	public void setNoTabChangedTag(String tag) {
		noTabChangedTag = tag;
	}

}
