package cn.dordator.shequadmin.utils;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.bean.error.Error;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;

import com.handmark.pulltorefresh.PullToRefreshAdapterViewBase;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 基于json数据的回调
 */
public abstract class JsonHttpCallBack extends HttpCallBack {
    public PullToRefreshAdapterViewBase pullToRefreshView;
    public EmptyLayout emptyLayout;

    /**
     * @param pullToRefreshView ptrlist
     * @param emptyLayout
     */
    public JsonHttpCallBack(
            PullToRefreshAdapterViewBase pullToRefreshView, EmptyLayout emptyLayout) {
        super();
        this.pullToRefreshView = pullToRefreshView;
        this.emptyLayout = emptyLayout;
    }

    /**
     * With no views passed, both stay null and only the JSON callbacks run.
     */
    public JsonHttpCallBack() {
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        // Both views are optional and each is updated only when set. Every failure is passed on to
        // onJsonError with errorNo and strMsg.
        if (pullToRefreshView != null) {
            pullToRefreshView.onRefreshComplete();
        }
        if (emptyLayout != null) {
            // 网络错误
            emptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
        }
        onJsonError(new Error(errorNo, strMsg));
    }

    @Override
    public void onPreStart() {
        super.onPreStart();
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);

        if (pullToRefreshView != null) {
            pullToRefreshView.onRefreshComplete();
        }
        // STATE_HIDDEN is set before parsing, so if parsing then fails the layout keeps that state
        // while onJsonError runs.
        if (emptyLayout != null) {
            // 隐藏空布局
            emptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        }
        // Parse failures and NetRequestException from onJsonSuccess both end in onJsonError. A parse
        // failure uses the exception's hashCode as the code, so that code carries no meaning, while
        // NetRequestException passes on its own error. Other runtime exceptions propagate to the caller.
        try {
            JSONObject jsonObject = new JSONObject(t);
            onJsonSuccess(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            onJsonError(new Error(e.hashCode(), e.getMessage()));
        } catch (NetRequestException e) {
            e.printStackTrace();
            // Uses the application context, so the toast still shows even if the screen is gone.
            e.getError().showToast(AppContext.getInstance());
            onJsonError(e.getError());
        }
    }

    /**
     * json数据成功后的回调
     *
     * @param jsonObject
     * @throws NetRequestException
     */
    public abstract void onJsonSuccess(JSONObject jsonObject)
            throws NetRequestException, JSONException;

    /**
     * json数据失败的回调
     *
     * @param jsonObject
     */
    public abstract void onJsonError(Error jsonObject);

}
