// Stands in for com.smallbuer.jsbridge.core.CallBackFunction (JsBridge): sends a handler's answer back to the web page.
package com.smallbuer.jsbridge.core;

public interface CallBackFunction {
    void onCallBack(String data);
}
