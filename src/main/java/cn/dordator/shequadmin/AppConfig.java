package cn.dordator.shequadmin;

/**
 * Preference names of the app. Each constant is used as both the preference file and the key with
 * PreferenceHelper.
 */
public class AppConfig {
    public static final boolean DEBUG = true;

    /**
     * Newest version code announced by the server (int), compared with the installed one.
     */
    public static final String APK_DOWNLOAD_VERSION_ACTION = "apk_download_version";
    /**
     * Last update-check reply (the data object as JSON text).
     */
    public static final String UPDATE_JSON_ACTION = "update_json";
    /**
     * Day of the last update check (long).
     */
    public static final String LAST_CHECK_UPDATE_DATE = "last_check_update_date";
    /**
     * Download link of the last APK the user accepted.
     */
    public static final String APK_DOWNLOAD_URL = "apk_download_url";
}
