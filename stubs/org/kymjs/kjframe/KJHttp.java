// Small stand-in for KJFrame's KJHttp, written from the app's calls.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.http.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP client handing each request on to okhttp. Requests run on okhttp's threads; every callback
 * runs on the main thread, in the order onPreStart, then onSuccess(byte[]) (whose base calls
 * onSuccess(String)) or onFailure, then onFinish. A non-2xx answer is a failure with its status
 * code and body text, a transport error a failure with -1.
 * The useCache flag is accepted and not used: every request goes to the network.
 */
public class KJHttp {

    private static volatile OkHttpClient defaultClient;
    private static volatile Handler mainHandler;

    private final OkHttpClient client;
    private final Set<Call> calls = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /** Uses the default client (see setDefaultClient). */
    public KJHttp() {
        this(null);
    }

    public KJHttp(OkHttpClient client) {
        this.client = client;
    }

    /** The client of every KJHttp made without one, e.g. the one KJBitmap downloads through. */
    public static void setDefaultClient(OkHttpClient client) {
        defaultClient = client;
    }

    /** GET: params appended to the query. */
    public Request<byte[]> get(String url, HttpParams params, boolean useCache, HttpCallBack callBack) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return fail(callBack, "invalid url: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        // KJFrame's KJHttp can answer a GET from its own response cache when useCache is set; here
        // the request always goes through okhttp.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build()).get();
        return send(builder, params, callBack, null);
    }

    /** POST: params as a form body. */
    public Request<byte[]> post(String url, HttpParams params, boolean useCache, HttpCallBack callBack) {
        return sendWithBody("POST", url, params, callBack);
    }

    /** DELETE: params as a form body. */
    public Request<byte[]> delete(String url, HttpParams params, boolean useCache, HttpCallBack callBack) {
        return sendWithBody("DELETE", url, params, callBack);
    }

    /** Downloads url into storeFilePath, reporting progress through onLoading(count, current). */
    public void download(String storeFilePath, String url, HttpCallBack callBack) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            fail(callBack, "invalid url: " + url);
            return;
        }
        send(new okhttp3.Request.Builder().url(parsed).get(), null, callBack, new File(storeFilePath));
    }

    /** Cancels every request of this KJHttp still running; they deliver no further callback. */
    public void cancelAll() {
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    private Request<byte[]> sendWithBody(String method, String url, HttpParams params,
            HttpCallBack callBack) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return fail(callBack, "invalid url: " + url);
        }
        RequestBody body;
        Map<String, File> files = params == null ? Collections.<String, File>emptyMap() : params.getFileParams();
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
            if (params != null) {
                for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(
                        MediaType.parse(type == null ? "application/octet-stream" : type), file));
            }
            body = multipart.build();
        }
        return send(new okhttp3.Request.Builder().url(parsed).method(method, body), params, callBack, null);
    }

    private Request<byte[]> send(okhttp3.Request.Builder builder, HttpParams params,
            final HttpCallBack callBack, final File storeFile) {
        final Call call;
        try {
            if (params != null) {
                // Values are sent as given, as HttpURLConnection does (the User-Agent holds the app's name).
                okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
                for (Map.Entry<String, String> e : params.getHeaders().entrySet()) {
                    headers.addUnsafeNonAscii(e.getKey(), e.getValue());
                }
                builder.headers(headers.build());
            }
            OkHttpClient c = client != null ? client : defaultClient();
            call = c.newCall(builder.build());
        } catch (IllegalArgumentException e) {
            return fail(callBack, String.valueOf(e.getMessage()));
        }
        calls.add(call);
        runOnMain(null, () -> {
            if (callBack != null) {
                callBack.onPreStart();
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                calls.remove(call);
                deliverFailure(call, callBack, -1, e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        String text = body == null ? "" : new String(body.bytes(), StandardCharsets.UTF_8);
                        deliverFailure(call, callBack, response.code(), text);
                    } else if (storeFile == null) {
                        deliverSuccess(call, callBack, body == null ? new byte[0] : body.bytes());
                    } else {
                        deliverSuccess(call, callBack, download(call, callBack, body, storeFile));
                    }
                } catch (IOException e) {
                    if (storeFile != null) {
                        storeFile.delete();
                    }
                    deliverFailure(call, callBack, -1, e.getMessage() == null ? e.toString() : e.getMessage());
                } finally {
                    calls.remove(call);
                }
            }
        });
        return new Request<>(call);
    }

    private byte[] download(Call call, final HttpCallBack callBack, ResponseBody body, File storeFile)
            throws IOException {
        File parent = storeFile.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        final long count = body == null ? 0 : body.contentLength();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (body == null) {
            new FileOutputStream(storeFile).close();
            return data.toByteArray();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(storeFile)) {
            byte[] buffer = new byte[8192];
            long current = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                data.write(buffer, 0, n);
                current += n;
                final long read = current;
                runOnMain(call, () -> {
                    if (callBack != null) {
                        callBack.onLoading(count, read);
                    }
                });
            }
        }
        return data.toByteArray();
    }

    private void deliverSuccess(Call call, final HttpCallBack callBack, final byte[] body) {
        runOnMain(call, () -> {
            if (callBack != null) {
                callBack.onSuccess(body);
                callBack.onFinish();
            }
        });
    }

    private void deliverFailure(Call call, final HttpCallBack callBack, final int code, final String msg) {
        runOnMain(call, () -> {
            if (callBack != null) {
                callBack.onFailure(code, msg);
                callBack.onFinish();
            }
        });
    }

    /** A request that cannot be sent still runs onPreStart, onFailure(-1, reason) and onFinish. */
    private Request<byte[]> fail(HttpCallBack callBack, String reason) {
        runOnMain(null, () -> {
            if (callBack != null) {
                callBack.onPreStart();
            }
        });
        deliverFailure(null, callBack, -1, reason);
        return new Request<>(null);
    }

    /** Runs r on the main thread (at once when already there), unless call was cancelled. */
    private static void runOnMain(final Call call, final Runnable r) {
        Runnable guarded = () -> {
            if (call == null || !call.isCanceled()) {
                r.run();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            main().post(guarded);
        }
    }

    private static Handler main() {
        if (mainHandler == null) {
            synchronized (KJHttp.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    private static OkHttpClient defaultClient() {
        if (defaultClient == null) {
            synchronized (KJHttp.class) {
                if (defaultClient == null) {
                    defaultClient = new OkHttpClient();
                }
            }
        }
        return defaultClient;
    }
}
