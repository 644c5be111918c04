// Small stand-in for KJFrame's HttpCallBack, written from the app's calls.
package org.kymjs.kjframe.http;

import java.nio.charset.StandardCharsets;

/**
 * Callbacks of one request, all run on the main thread in the order onPreStart, then
 * onSuccess(byte[]) (whose base calls onSuccess(String)) or onFailure, then onFinish; onLoading
 * reports download progress.
 */
public abstract class HttpCallBack {

    public HttpCallBack() {
    }

    /** Before the request is sent. */
    public void onPreStart() {
    }

    /** Bytes read so far of count; only downloads report it. */
    public void onLoading(long count, long current) {
    }

    /** The response body of a 2xx answer. */
    public void onSuccess(byte[] t) {
        onSuccess(t == null ? "" : new String(t, StandardCharsets.UTF_8));
    }

    /** The response body of a 2xx answer, as UTF-8 text. */
    public void onSuccess(String t) {
    }

    /** A non-2xx answer (its status code and body text) or a transport error (-1). */
    public void onFailure(int errorNo, String strMsg) {
    }

    /** After success or failure. */
    public void onFinish() {
    }
}
