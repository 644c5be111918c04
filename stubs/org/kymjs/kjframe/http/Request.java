// Small stand-in for KJFrame's Request, written from the app's calls.
package org.kymjs.kjframe.http;

import okhttp3.Call;

/**
 * Handle of one request sent by KJHttp; T is the type of the delivered body.
 */
public class Request<T> {

    final Call call;

    public Request(Call call) {
        this.call = call;
    }
}
