package cn.dordator.shequadmin.Retrofit;

import android.text.TextUtils;

import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.utils.HttpUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The Retrofit instance of the service interfaces: the API base of the current mode
 * (URLs.buildApiUrl), bodies handed over as raw Strings, RxJava2 Observables, and an okhttp client
 * that adds the app key, the logged-in user's token and the User-Agent to every call, as
 * utils/HttpUtils does for its connections.
 */
public class RetrofitUtil {
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * Rebuilt when the base changes, i.e. when the user switches mode (cloud, street, district).
     */
    public static synchronized Retrofit getRetrofit() {
        String baseUrl = baseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient client = KJHTTPFactory.getClient().newBuilder()
                    .addInterceptor(new AuthInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(new StringConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    /**
     * The services use relative paths such as "take_order/{id}", so the base is the API root of
     * the current mode with a trailing slash.
     */
    public static String baseUrl() {
        String url = URLs.buildApiUrl("");
        return url.endsWith("/") ? url : url + "/";
    }

    public static class AuthInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            for (Map.Entry<String, String> header : HttpParamsFactory.authHeaders(true).entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            String userAgent = HttpUtils.getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                // Sent as given, as HttpURLConnection does (it holds the app's name).
                builder.headers(builder.build().headers().newBuilder().removeAll("User-Agent")
                        .addUnsafeNonAscii("User-Agent", userAgent).build());
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * Response bodies as String; String (and other) parameters of @Body as text/plain.
     */
    public static class StringConverterFactory extends Converter.Factory {
        private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        return value.string();
                    } finally {
                        value.close();
                    }
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            if (type != String.class) {
                return null;
            }
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) {
                    return RequestBody.create(TEXT, value);
                }
            };
        }
    }
}
