/*
 * KJAdapter for Entity items with paging helpers. appendItems adds a page while skipping ids
 * already shown, clearItems empties the data, and both refresh the view.
 */
package cn.dordator.shequadmin.ui.base;

import android.widget.AbsListView;

import cn.dordator.shequadmin.bean.Entity;

import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.widget.KJAdapter;

public abstract class LsBaseListAdapter<T extends Entity> extends KJAdapter<T>
{
    public LsBaseListAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId)
    {
        super(view, mDatas, itemLayoutId);
    }

    /**
     * 添加新的一页数据
     */
    public void appendItems(List<T> mData){
        // Duplicates are removed from the caller's list itself; i is stepped back so the item
        // shifted into the removed slot is checked too.
        for(int i=0;i<mData.size();i++) {
            //在提交之前，剔除重复的数据
            if(containsEntity(mDatas,mData.get(i)) )
            {
                mData.remove(i);
                i--;
            }
        }
        mDatas.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * 清除所有数据
     */
    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * 是否存在这个对象
     */
    public boolean containsEntity(Collection<T> entities,Entity tmp) {
        // Casts the collection to List, so it must be one. An id of 0 never matches, and a null
        // entity returns false.
        int count = entities.size();
        if (tmp != null) {
            for (int i = 0; i < count; i++) {
                if (tmp.getId() !=0 && tmp.getId() == ((List<Entity>) entities).get(i).getId()) {
                    return true;
                }
            }
        }
        return false;
    }
}
