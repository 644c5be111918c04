// Small stand-in for KJFrame's HttpParams, written from the app's calls.
package org.kymjs.kjframe.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, files and headers. KJHttp sends the parameters as the query of a GET and as
 * a form body of a POST/DELETE (multipart when files are present), and the headers as request
 * headers.
 */
public class HttpParams {

    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpParams() {
    }

    public synchronized void put(String key, String value) {
        if (key != null) {
            urlParams.put(key, value == null ? "" : value);
        }
    }

    public synchronized void put(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    public synchronized void putHeaders(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public synchronized Map<String, String> getUrlParams() {
        return new LinkedHashMap<>(urlParams);
    }

    public synchronized Map<String, File> getFileParams() {
        return new LinkedHashMap<>(fileParams);
    }

    public synchronized Map<String, String> getHeaders() {
        return new LinkedHashMap<>(headers);
    }
}
