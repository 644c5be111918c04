package cn.dordator.shequadmin.common;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.kymjs.kjframe.KJHttp;

/**
 * The only source of KJHttp clients. All of them, and the Retrofit client, share one okhttp
 * client built by newClientBuilder, whose first interceptor sends every app URL to the server the
 * setting names (URLs.toServer).
 */
public class KJHTTPFactory {
    public static final int CONNECT_TIMEOUT_SECONDS = 30;
    public static final int READ_TIMEOUT_SECONDS = 30;

    public enum KJHttpType {
        SIMPLE
    }

    private static KJHttp sharedHttp;
    private static OkHttpClient sharedClient;

    /**
     * The client shared by every screen.
     */
    public static synchronized KJHttp getHttp(KJHttpType type) {
        if (sharedHttp == null) {
            sharedHttp = new KJHttp(getClient());
        }
        return sharedHttp;
    }

    /**
     * A client of its own (one per fragment), over the shared connections.
     */
    public static KJHttp create(KJHttpType type) {
        return new KJHttp(getClient());
    }

    /**
     * Also made the default client of KJHttp, so the image loader (KJBitmap) downloads through it.
     */
    public static synchronized OkHttpClient getClient() {
        if (sharedClient == null) {
            sharedClient = newClientBuilder().build();
            KJHttp.setDefaultClient(sharedClient);
        }
        return sharedClient;
    }

    /**
     * Timeouts and the server-setting interceptor; callers add their own interceptors after it.
     */
    public static OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new ServerInterceptor());
    }

    /**
     * Rewrites the request URL with URLs.toServer; a URL it leaves unchanged goes out as it is.
     */
    public static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            String target = URLs.toServer(url);
            if (target != null && !target.equals(url)) {
                HttpUrl httpUrl = HttpUrl.parse(target);
                if (httpUrl != null) {
                    request = request.newBuilder().url(httpUrl).build();
                }
            }
            return chain.proceed(request);
        }
    }
}
