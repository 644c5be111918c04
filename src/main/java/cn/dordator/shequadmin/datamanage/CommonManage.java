package cn.dordator.shequadmin.datamanage;

import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Requests shared by several screens: a POST to a formatted path, and file uploads. Uploads may
 * be started from worker threads; the callbacks still arrive on the main thread.
 */
public class CommonManage {
    public static final String UPLOAD_FILE_KEY = "upload_file0";

    /**
     * POST to path with its %s filled from pathArgs.
     */
    public static void sendPostRequest(String path, Map<String, Object> params, boolean needToken,
                                    HttpCallBack callBack, String... pathArgs) {
        DataManage.dispatchRequest(URLs.buildApiUrl(path, pathArgs),
                needToken ? HttpParamsFactory.HttpParamType.WITHTOKEN : HttpParamsFactory.HttpParamType.SIMPLE,
                KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE), params, DataManage.METHOD_POST, callBack);
    }

    /**
     * Uploads one image (multipart "upload_file0") with return_type dir, e.g. app_image_upload.
     * The reply's data.images_value is the value to submit, data.images_show_value its URL.
     */
    public static void uploadFile(File file, String dir, HttpCallBack callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(UPLOAD_FILE_KEY, file);
        params.put("return_type", dir);
        KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE).post(URLs.buildApiUrl(URLs.AJAX_API_FILE_UPLOAD),
                HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Uploads one file of the given type ("image") to common/file/upload.
     */
    public static void uploadTypedFile(KJHttp http, File file, String type, HttpCallBack callBack) {
        KJHttp kj = http == null ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : http;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(UPLOAD_FILE_KEY, file);
        params.put("type", type);
        kj.post(URLs.buildApiUrl(URLs.FILE_UPLOAD),
                HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }
}
