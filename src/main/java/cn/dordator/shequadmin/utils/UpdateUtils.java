/*
 * Checks the server for a newer APK, asks the user, and hands the download to DownloadService; it
 * also offers thin wrappers that send GET, POST and DELETE API calls. The update path runs from
 * checkForUpdate to handleUpdateResponse, which compares the server version with the installed
 * versionCode. It then goes through showUpdateDialog and checkNetworkAndDownload, which chooses by
 * connection state, and ends in requestStoragePermissionAndDownload, which asks for storage
 * permissions before starting the service. Every request wrapper turns its auth flag into a
 * parameter type through getHttpParamType and funnels into buildAndSendRequest. Several values are
 * written to preferences along the way: the check time, the raw update JSON, the server version
 * and the download link.
 */
package cn.dordator.shequadmin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.AppConfig;
import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.FreshMainActivity;
import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.datamanage.DataManage;
import cn.dordator.shequadmin.services.DownloadService;
import cn.dordator.shequadmin.ui.dialog.UpdateDialogBuilder;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.Request;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

public class UpdateUtils {

    /**
     * Same flow as sendGetRequest, but dispatched with the DELETE method.
     */
    public static Request<byte[]> sendDeleteRequest(final String url, Map<String, Object> params, boolean isNeedToken, HttpCallBack callBack, String... pathParams) {
        HttpParamsFactory.HttpParamType paramType = getHttpParamType(isNeedToken);
        return buildAndSendRequest(url, paramType, params, DataManage.METHOD_DELETE, callBack, pathParams);
    }

    /**
     * When isNeedToken is true, WITHTOKEN parameters are used, otherwise SIMPLE; pathParams go to
     * URLs.buildApiUrl together with url.
     */
    public static Request<byte[]> sendGetRequest(final String url, Map<String, Object> params, boolean isNeedToken, HttpCallBack callBack, String... pathParams) {
        HttpParamsFactory.HttpParamType paramType = getHttpParamType(isNeedToken);
        return buildAndSendRequest(url, paramType, params, DataManage.METHOD_GET, callBack, pathParams);
    }

    /**
     * 使用POST进行请求
     *
     * @param url        请求的url
     * @param params     参数
     * @param isNeedAuth 是否需要验证
     * @param callBack   回调
     */
    public static Request<byte[]> sendPostRequest(final String url, Map<String, Object> params, boolean isNeedAuth, HttpCallBack callBack, String... pathParams) {
        HttpParamsFactory.HttpParamType paramType = getHttpParamType(isNeedAuth);
        return buildAndSendRequest(url, paramType, params, DataManage.METHOD_POST, callBack, pathParams);
    }

    /**
     * Every wrapper ends here, and each request goes through the SIMPLE KJHttp instance, so
     * callers differ only in parameter type and method.
     */
    public static Request<byte[]> buildAndSendRequest(final String url, HttpParamsFactory.HttpParamType type, Map<String, Object> params,
                                                      int method, HttpCallBack callBack, String... pathParams) {
        String actionUrl = URLs.buildApiUrl(url, pathParams);
        return DataManage.dispatchRequest(actionUrl, type, KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE), params, method, callBack);
    }

    /**
     * 检查版本更新
     *
     * @param activity
     */
    public static void checkForUpdate(final Activity activity) {
        // The check time is stored before the request is sent, so it is recorded even when the
        // request fails or returns a non-zero code.
        PreferenceHelper.write(AppContext.getAppContext(), AppConfig.LAST_CHECK_UPDATE_DATE, AppConfig.LAST_CHECK_UPDATE_DATE, DateUtils.getCurrentTimeMillis());
        // Sent without a token and with no parameters; a failure only reaches the base callback,
        // with no message to the user.
        sendGetRequest(URLs.androidShopDownloadPathValue, null, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(final String t) {
                super.onSuccess(t);
                try {
                    JSONObject resObj = new JSONObject(t);
                    int code = resObj.getInt("code");
                    // Only code 0 counts as an answer; any other code, or a body that is not JSON
                    // with an integer code, is dropped after the stack trace is printed.
                    if (code == 0) {
                        JSONObject data = resObj.optJSONObject("data");
                        handleUpdateResponse(data, activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取本地APK版本
     *
     * @param context
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails, so any positive server version then counts as
        // newer.
        int verCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            verCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * 请求写入SD卡权限，并执行更新下载
     *
     * @param context
     * @param sourceLink
     * @param version
     */
    public static void requestStoragePermissionAndDownload(final Context context, final String sourceLink, final String version) {
        // The permission request is bound to the current top activity from KJActivityStack, not to
        // the context argument; when that activity is not a FragmentActivity, nothing happens and
        // no service starts.
        Activity activity = KJActivityStack.create().topActivity();
        if (activity instanceof FragmentActivity) {
            RxPermissions rxPermissions = new RxPermissions((FragmentActivity) KJActivityStack.create().topActivity());
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // RxPermissions emits true only when both storage permissions are
                            // granted; on refusal the download is skipped without any message.
                            if (aBoolean) {
                                // The link is stored in preferences before the service starts, and
                                // it also goes into the intent together with the version.
                                PreferenceHelper.write(AppContext.getAppContext(), AppConfig.APK_DOWNLOAD_URL, AppConfig.APK_DOWNLOAD_URL, sourceLink);
                                Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
                                intent.putExtra("APK_DOWNLOAD_URL", sourceLink);
                                intent.putExtra("APK_DOWNLOAD_VERSION", version);
                                context.startService(intent);
                            }
                        }
                    });
        }
    }


    /**
     * 根据从服务器拿到的版本信息进行处理
     *
     * @param data
     */
    public static void handleUpdateResponse(JSONObject data, Activity activity) {
        // The raw update JSON is cached before any field is read.
        PreferenceHelper.write(AppContext.getAppContext(), AppConfig.UPDATE_JSON_ACTION, AppConfig.UPDATE_JSON_ACTION, data.toString());
        String version = data.optString("version");
        String sourceLink = data.optString("source_link");
        String desc = data.optString("desc");
        boolean auto_update = data.optBoolean("auto_update");
        // A missing or non-numeric version falls back to "0", for example "abc" becomes 0, which
        // is never greater than the installed versionCode, so no dialog appears.
        if (StringUtils.isEmpty(version) ||
                !StringUtils.isNumber(version)) {
            version = "0";
        }
        PreferenceHelper.write(AppContext.getAppContext(), AppConfig.APK_DOWNLOAD_VERSION_ACTION, AppConfig.APK_DOWNLOAD_VERSION_ACTION, Integer.parseInt(version));
        // Example: a server version of "105" against an installed versionCode of 104 turns on the
        // red dot at index 0 when the activity is FreshMainActivity and shows the dialog; "104" or
        // lower stops here.
        if (Integer.parseInt(version) > getVersionCode(activity)) {
            if (activity instanceof FreshMainActivity) {
                ((FreshMainActivity) activity).setRedDotVisibility(0, View.VISIBLE);
            }
            showUpdateDialog(sourceLink, desc, version, auto_update, activity);
        }
    }

    /**
     * 弹出升级提示对话框
     *
     * @param sourceLink 下载链接
     * @param desc       描述
     * @param version    版本号
     */
    public static void showUpdateDialog(final String sourceLink, final String desc, final String version, final boolean autoUpadate, final Activity activity) {
        // autoUpadate is passed to the dialog builder and again to downloadUpdate on confirm;
        // cancelling closes the dialog with no action.
        UpdateDialogBuilder.getInstance(activity, autoUpadate).setContent(desc).setClickListener(new UpdateDialogBuilder.UpdateClickListener() {

            @Override
            public void onSureClick() {
                downloadUpdate(activity, sourceLink, version, desc, autoUpadate);
            }

            @Override
            public void onCancelClick() {
            }
        }).show();
    }

    /**
     * 根据是否需要验证决定参数类型
     *
     * @param isNeedToken
     * @return
     */
    public static HttpParamsFactory.HttpParamType getHttpParamType(boolean isNeedToken) {
        HttpParamsFactory.HttpParamType paramType = HttpParamsFactory.HttpParamType.SIMPLE;
        if (isNeedToken) {
            paramType = HttpParamsFactory.HttpParamType.WITHTOKEN;
        }
        return paramType;
    }

    /**
     * 下载APK包安装
     *
     * @param activity
     * @param sourceLink
     * @param version
     * @param desc
     * @param autoUpdate
     */
    public static void downloadUpdate(Activity activity, String sourceLink, String version, String desc, boolean autoUpdate) {
        // Delegates straight to the network check; the disconnected branch calls back here, so
        // each retry checks the network again.
        checkNetworkAndDownload(activity, sourceLink, version, desc, autoUpdate);
    }

    public static void checkNetworkAndDownload(Activity activity, String sourceLink, String version, String desc, boolean autoUpdate) {
        // There are three outcomes: on Wi-Fi the permission request starts at once; on another
        // network the user must first confirm a dialog that warns about data charges; with no
        // connection a dialog is shown whose button retries the whole check.
        if (SystemTool.checkNet(activity)) {//网络已连接
            if (!SystemTool.isWiFi(activity)) {
                NiftyDialogBuilder.showOneButton(activity, "您当前处于非WIFI网络环境，下载会消耗一定流量，可能产生一定费用，是否继续?", "取消",
                        null, "继续下载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startDownloadAfterConfirm(activity, sourceLink, version);
                            }
                        });
            } else {
                requestStoragePermissionAndDownload(activity, sourceLink, version);
            }
        } else {  //网络已断开。
            NiftyDialogBuilder.showOneButton(activity, "当前网络已断开，请确认网络是否连接?", "取消",
                    null, "继续下载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry goes through downloadUpdate, so this dialog comes back
                            // each time the button is pressed while the network stays down.
                            downloadUpdate(activity, sourceLink, version, desc, autoUpdate);
                        }
                    });
        }
    }

    /**
     * Reached from the non-Wi-Fi confirmation; it adds nothing beyond
     * requestStoragePermissionAndDownload.
     */
    public static void startDownloadAfterConfirm(Context context, String sourceLink, String version) {
        requestStoragePermissionAndDownload(context, sourceLink, version);
    }
}
