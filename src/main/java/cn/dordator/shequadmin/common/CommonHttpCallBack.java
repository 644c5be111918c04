package cn.dordator.shequadmin.common;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * HttpCallBack for callers that parse the body themselves. It adds onStart, run when the request
 * starts (after onPreStart).
 */
public class CommonHttpCallBack extends HttpCallBack {

    public CommonHttpCallBack() {
        super();
    }

    @Override
    public void onPreStart() {
        super.onPreStart();
        onStart();
    }

    public void onStart() {
    }
}
