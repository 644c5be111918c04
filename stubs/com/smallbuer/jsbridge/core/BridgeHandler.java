// Stands in for com.smallbuer.jsbridge.core.BridgeHandler (JsBridge): handles one named call from a web page.
package com.smallbuer.jsbridge.core;

import android.content.Context;

public abstract class BridgeHandler {
    /** Handles a call; data is the page's JSON argument, function (may be null) answers the page. */
    public abstract void handler(Context context, String data, CallBackFunction function);
}
