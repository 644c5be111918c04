/*
 * Abstract list fragment whose single response holds both list items and header data.
 * parseResponse lets the subclass split the response, posts the head part to handler and returns
 * the whole entity to the base list logic. As a result, onHeaderData runs later on the looper the
 * handler was created on rather than inside parsing.
 */
package cn.dordator.shequadmin.ui.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.HaveHeadAndListEntity;
import cn.dordator.shequadmin.bean.ListEntity;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;

/**
 * 带有头部的ListView
 *
 */
public abstract class LsHaveHeaderBaseList2Fragment<T1 extends Entity, T2> extends LsBaseListFragment<T1> {

    public static final int MSG_DATA = 4097;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DATA) {
                onHeaderData((T2) msg.obj);
            }
        }
    };

    @Override
    public void setupListView() {
        // The header goes in before the base setup; null data and false keep it from being
        // selected.
        listView.addHeaderView(createHeaderView(), null, false);
        super.setupListView();
    }


    @Override
    public ListEntity<T1> parseResponse(String res) throws HttpResponseResultException {
        HaveHeadAndListEntity<T1, T2> entity = parseHeadAndList(res);
        Message msg = handler.obtainMessage();
        msg.what = MSG_DATA;
        msg.obj = entity.getHead();
        handler.sendMessage(msg);
        return entity;
    }

    public abstract HaveHeadAndListEntity<T1, T2> parseHeadAndList(String res) throws HttpResponseResultException;

    @Override
    public boolean hasNoData() {
        // Always false, whatever the list holds.
        return false;
    }

    public abstract View createHeaderView();

    public abstract void onHeaderData(T2 listheader);

}
