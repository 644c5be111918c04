// Small stand-in for KJFrame's HttpCallBack, written from the app's calls.
package org.kymjs.kjframe.http;

import java.nio.charset.StandardCharsets;

/**
 * Callbacks of one request, all run on the main thread in the order e (onPreStart), then
 * i/g (onSuccess) or a (onFailure), then b (onFinish); c (onLoading) reports download progress.
 * KJHttp calls the short names; each short name's base body calls the readable one, so a
 * subclass may override either name of a callback.
 */
public abstract class HttpCallBack {

    public HttpCallBack() {
    }

    /** Before the request is sent. */
    public void e() {
        onPreStart();
    }

    public void onPreStart() {
    }

    /** Bytes read so far of count; only downloads report it. */
    public void c(long count, long current) {
        onLoading(count, current);
    }

    public void onLoading(long count, long current) {
    }

    /** The response body of a 2xx answer. */
    public void i(byte[] t) {
        onSuccess(t);
    }

    public void onSuccess(byte[] t) {
        g(t == null ? "" : new String(t, StandardCharsets.UTF_8));
    }

    /** The response body of a 2xx answer, as UTF-8 text. */
    public void g(String t) {
        onSuccess(t);
    }

    public void onSuccess(String t) {
    }

    /** A non-2xx answer (its status code and body text) or a transport error (-1). */
    public void a(int errorNo, String strMsg) {
        onFailure(errorNo, strMsg);
    }

    public void onFailure(int errorNo, String strMsg) {
    }

    /** After success or failure. */
    public void b() {
        onFinish();
    }

    public void onFinish() {
    }
}
