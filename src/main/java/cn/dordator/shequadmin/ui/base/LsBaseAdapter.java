package cn.dordator.shequadmin.ui.base;

import android.widget.AbsListView;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * Thin base over KJAdapter that leaves item binding to subclasses through one of KJAdapter's
 * binders (convert or its other names).
 */
public abstract class LsBaseAdapter<T> extends KJAdapter<T>
{
	public LsBaseAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId)
	{
		super(view, mDatas, itemLayoutId);
	}

	@Override
	public void convert(AdapterHolder helper, T item, boolean isScrolling)
	{
		super.convert(helper, item, isScrolling);
	}

}
