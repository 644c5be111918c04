/*
 * Static helpers shared across the app. They format second-based timestamps, money and counts, and
 * store flags and counters in shared preferences under pairs of file name and key; some keys get
 * an id appended so each record has its own slot. They also check the active network, adjust views
 * and the soft keyboard, open bottom menus and pickers, and upload images on a background thread
 * that reports through uploadImgCallback. The only mutable field is lastClickTime, which
 * isFastDoubleClick both reads and overwrites. Batch upload first calls getUploadCachePath to
 * build each file it sends.
 */
package cn.dordator.shequadmin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.datamanage.CommonManage;
import cn.dordator.shequadmin.multiimagepicker.BitmapUtils;
import cn.dordator.shequadmin.multiimagepicker.ImageEntity;
import cn.dordator.shequadmin.widget.ActionBottomSelectedMenu;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.pickview.popwindow.SinglePickerPopWin;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 工具类
 *
 */
public class Utils {

    // 4秒钟内不能重复点击
    public static long lastClickTime;

    /**
     * Each pair below works the same way: the first constant names the preferences file given to
     * PreferenceHelper and the second is the key inside it.
     */
    public static final String DEVELOP_CONFIG = "app_develop_config";
    public static final String DEVELOP_CONFIG_KEY = "app_develop_config_key";

    /**
     * The notify key gets a wuyeId appended at the call site, so each id keeps its own on/off
     * flag.
     */
    public static final String NOTIFY_CONFIG = "app_notify_config";
    public static final String NOTIFY_CONFIG_KEY = "app_notify_config_key";

    public static final String FIRST_ENTER_CONFIG = "APP_FIRST_ENTER_APP_CONFIG";
    public static final String FIRST_ENTER_KEY = "APP_FIRST_ENTER_APP_KEY";

    /**
     * The avatar key gets an sqId appended, so each id keeps its own last-change time.
     */
    public static final String AVATAR_CONFIG = "app_avatar_config";
    public static final String AVATAR_CONFIG_KEY = "app_avatar_config_key";

    /**
     * The old and latest reply counts use separate files, and both keys get a wuyeId appended;
     * hasNewReplayData compares the two.
     */
    public static final String OLD_REPLAY_DATA = "wuye_replay_old_data";
    public static final String OLD_REPLAY_DATA_KEY = "wuye_replay_old_data_key";

    public static final String REPLAY_DATA = "wuye_replay_data";
    public static final String REPLAY_DATA_KEY = "wuye_replay_data_key";

    //推送设置
    public static final String PUSH_CONFIG = "app_push_config";
    public static final String PUSH_CONFIG_KEY = "app_push_config_key";

    /**
     * 将数组拼合成一个字符串
     *
     * @param conjunction 拼合字符串
     * @param slist       要拼合的数组
     */
    public static String join(String conjunction, String[] slist) {
        // Appends the conjunction after every element except the last, so {"a","b","c"} with ","
        // gives "a,b,c". An empty array gives an empty string, and a null element is appended as
        // the text null.
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < slist.length; i++) {
            if (i == slist.length - 1) str.append(slist[i]);
            else str.append(slist[i]).append(conjunction);
        }
        return new String(str);
    }

    /**
     * Formats the timestamp with the pattern and parses it back, so any field the pattern omits is
     * dropped. With "yyyy-MM-dd", for example, the time of day is cut to midnight in the default
     * time zone.
     */
    public static Date toDate(long timestamp, String format) throws ParseException {
        return parseDate(formatDate(new Date(timestamp), format), format);
    }

    /**
     * Builds the text from the date that toDate has already cut to the pattern's fields, then
     * formats it with the same pattern.
     */
    public static String formatMillis(long timestamp, String format) throws ParseException {
        return formatDate(toDate(timestamp, format), format);
    }

    public static NetworkInfo getActiveNetwork(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and each caller in this
        // class checks for null before reading the result.
        ConnectivityManager systemService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return systemService.getActiveNetworkInfo();
    }

    /**
     * 判断运行的网络是否是WIFI
     *
     * @param context 上下文
     */
    public static boolean isWifi(Context context) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        // The null check runs first, so having no connection gives false instead of throwing.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断运行的网络是否是MOBILE
     *
     * @param context 上下文
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 将list 转换为JsonArray
     *
     * @param objList list数组
     */
    public static JSONArray listToJsonArray(List<?> objList) {
        JSONArray jsonArray = new JSONArray();
        // Null and empty input both give an empty array rather than null, so callers can serialize
        // the result without a check.
        if (objList == null || objList.isEmpty()) {
            return jsonArray;
        }
        for (Object obj : objList) {
            jsonArray.put(obj);
        }
        return jsonArray;
    }

    public static boolean toggleDevelopConfig(Context context) {
        // Reads the current value and writes its inverse, so the return value is the state just
        // stored.
        boolean isEnable = !isDevelopEnabled(context);
        PreferenceHelper.write(context, DEVELOP_CONFIG, DEVELOP_CONFIG_KEY, isEnable);
        return isEnable;
    }

    public static boolean togglePushConfig(Context context) {
        // isPushEnabled defaults to true, so the first toggle on a fresh install stores false and
        // returns false.
        boolean isEnable = !isPushEnabled(context);
        PreferenceHelper.write(context, PUSH_CONFIG, PUSH_CONFIG_KEY, isEnable);
        return isEnable;
    }

    /**
     * 开发者模式 开关
     *
     * @param context 上下文
     * @return 返回当前的开关状态
     */
    public static boolean isDevelopEnabled(Context context) {
        return PreferenceHelper.readBoolean(context,
                DEVELOP_CONFIG, DEVELOP_CONFIG_KEY);
    }

    /**
     * 保存 记录上次更换头像的时间
     *
     * @param context 上下文
     */
    public static void saveAvatarTime(Context context, int sqId) {
        // Stores whole seconds since the epoch as text, so 1700000000123 ms is saved as
        // "1700000000".
        String timestamp = "" + (System.currentTimeMillis() / 1000);
        PreferenceHelper.write(context, AVATAR_CONFIG, AVATAR_CONFIG_KEY + sqId, timestamp);
    }

    /**
     * 获得上一次更换头像的时间
     */
    public static String getAvatarTime(Context context, int sqId) {
        // For an sqId that was never saved, the result is whatever PreferenceHelper returns for a
        // missing string.
        return PreferenceHelper.readString(context, AVATAR_CONFIG, AVATAR_CONFIG_KEY + sqId);
    }

    /**
     * APP 是否是第一次运行
     *
     * @param context 上下文
     */
    public static boolean  isFirstEnter(Context context) {
        // Defaults to true, so a fresh install counts as the first run until setFirstEnter writes
        // false.
        return PreferenceHelper.readBoolean(context,
                FIRST_ENTER_CONFIG, FIRST_ENTER_KEY, true);
    }

    public static void setFirstEnter(Context context, boolean isFirst) {
        PreferenceHelper.write(context, FIRST_ENTER_CONFIG, FIRST_ENTER_KEY, isFirst);
    }

    /**
     * 保存 通知更新开关状态
     */
    public static boolean saveNotifyConfig(Context context, boolean notifyOn, int wuyeId) {
        // Returns its argument unchanged, so a caller can save the new state and use it in one
        // expression.
        PreferenceHelper.write(context, NOTIFY_CONFIG, NOTIFY_CONFIG_KEY + wuyeId, notifyOn);
        return notifyOn;
    }

    /**
     * 获取通知接口当前的开关状态
     *
     * @param context 上下文
     * @return 返回当前的开关状态
     */
    public static boolean isNotifyEnabled(Context context, int wuyeId) {
        return PreferenceHelper.readBoolean(context,
                NOTIFY_CONFIG, NOTIFY_CONFIG_KEY + wuyeId);
    }

    /**
     * 保存上次的数量
     */
    public static void saveOldReplayData(Context context, int wuyeId, int count) {
        // Writes through the application instance from AppContext instead of the context argument.
        PreferenceHelper.write(AppContext.getInstance(), OLD_REPLAY_DATA, OLD_REPLAY_DATA_KEY + wuyeId, count);
    }

    public static int getOldReplayCount(Context context, int wuyeId) {
        // A count that was never saved reads as 0; the same holds for getReplayCount.
        return PreferenceHelper.readInt(AppContext.getInstance(), OLD_REPLAY_DATA, OLD_REPLAY_DATA_KEY + wuyeId, 0);
    }

    /**
     * 保存最新的数据
     */
    public static void saveReplayData(Context context, int wuyeId, int count) {
        PreferenceHelper.write(AppContext.getInstance(), REPLAY_DATA, REPLAY_DATA_KEY + wuyeId, count);
    }

    public static int getReplayCount(Context context, int wuyeId) {
        return PreferenceHelper.readInt(AppContext.getInstance(), REPLAY_DATA, REPLAY_DATA_KEY + wuyeId, 0);
    }

    /**
     * 最新的数据与上次保存的数据是否不同
     */
    public static boolean hasNewReplayData(Context context, int wuyeId) {
        // Both counts default to 0, so an id with neither count saved reports no new data. For
        // example, old 3 and latest 5 gives true until saveOldReplayData stores 5.
        return getOldReplayCount(context, wuyeId) != getReplayCount(context, wuyeId);
    }

    /**
     * 三个数中的最大值
     */
    public static int max3(int a, int b, int c) {
        // When two values tie, that shared value is returned, so (2, 7, 7) gives 7.
        int tmp = a > b ? a : b;
        return tmp > c ? tmp : c;
    }

    /**
     * 转换 Date to long
     */
    public static long toMillis(Date datetime) {
        return datetime.getTime();
    }

    /**
     * 把秒数转化为时间 09:00
     *
     * @param timestamp seconds
     */
    public static String formatSecondsTime(String timestamp) {
        // The text is parsed as seconds, multiplied by 1000 because Date counts milliseconds, and
        // formatted in the default time zone. Non-numeric or null text throws
        // NumberFormatException. For example, "0" shows as 08:00 on a device set to UTC+8.
        Long sl = Long.parseLong(timestamp);
        sl = sl * 1000l;
        return new SimpleDateFormat("HH:mm").format(new Date(sl));
    }

    /**
     * 把秒数转化成时间：2017.01.01 10:00
     *
     * @param timestamp seconds
     */
    public static String formatSecondsDotDateTime(String timestamp) {
        // Uses the same seconds-to-milliseconds step as formatSecondsTime; only the dotted date
        // pattern differs.
        Long sl = Long.parseLong(timestamp);
        sl = sl * 1000l;
        return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(sl));
    }

    /**
     * 把秒数转化成时间：2017/01/01 10:00
     *
     * @param timestamp seconds
     */
    public static String formatSecondsDateTimeSlash(String timestamp) {
        Long sl = Long.parseLong(timestamp);
        sl = sl * 1000l;
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(sl));
    }

    /**
     * 将字符串转化为Date对象
     */
    public static Date parseDate(String dateStr, String format) throws ParseException {
        // A new formatter is made on each call so no SimpleDateFormat instance is shared, because
        // that class is not thread-safe. parse reads from the start of the text and throws
        // ParseException when the text does not fit the pattern, for example slashes against a
        // dash pattern.
        SimpleDateFormat dateformat = new SimpleDateFormat(format);
        return dateformat.parse(dateStr);
    }

    public static long parseToMillis(String dateStr, String format) throws ParseException {
        // ParseException from parseDate reaches the caller; the 0 result covers only a null date.
        Date date = parseDate(dateStr, format);
        if (date == null)
            return 0L;
        return toMillis(date);
    }

    /**
     * 将 Date 转换 字符串
     */
    public static String formatDate(Date datetime, String format) {
        // Output follows the device's default locale and time zone.
        SimpleDateFormat dateformat = new SimpleDateFormat(format);
        return dateformat.format(datetime);
    }

    /**
     * 把秒数转化成时间：2017/01/01 10:00:00
     *
     * @param timestamp seconds
     */
    public static String formatSecondsDateTimeWithSeconds(String timestamp) {
        // Adds seconds to the slash pattern, so "60" is one minute past the epoch in local time.
        Long sl = Long.parseLong(timestamp);
        sl = sl * 1000l;
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(sl));
    }

    /**
     * 把秒数转化成时间：2017/01/01 10:00
     *
     * @param timestamp seconds
     */
    public static String formatSecondsDateTime(String timestamp) {
        Long sl = Long.parseLong(timestamp);
        sl = sl * 1000l;
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(sl));
    }

    /**
     * 把秒数转化为时间 10/02 09:00
     *
     * @param timestamp seconds
     */
    public static String formatSecondsMonthDayTime(String timestamp) {
        Long sl = Long.parseLong(timestamp);
        sl = sl * 1000l;
        return new SimpleDateFormat("MM/dd HH:mm").format(new Date(sl));
    }
    /**
     * 把秒数转化为时间 10/02 09:00
     *
     * @param timestamp seconds
     */
    public static String formatSecondsMonthDayMinute(String timestamp) {
        Long sl = Long.parseLong(timestamp);
        sl = sl * 1000l;
        return new SimpleDateFormat("MM/dd HH:mm").format(new Date(sl));
    }

    /**
     * 把秒数转化成时间：2017/01/01 10:00
     *
     * @param timestamp seconds
     */
    public static String formatSecondsDateTimeAgain(String timestamp) {
        Long sl = Long.parseLong(timestamp);
        sl = sl * 1000l;
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(sl));
    }

    /**
     * 把秒数转化成日期：2017-01-01
     *
     * @param timestamp seconds
     */
    public static String formatSecondsIsoDate(String timestamp) {
        Long sl = Long.parseLong(timestamp);
        sl = sl * 1000l;
        // The dash date pattern keeps only the calendar day, so timestamps that fall on the same
        // local day give the same text.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(sl));
    }

    /**
     * 把秒数转化成日期：2017/01/01
     *
     * @param timestamp seconds
     */
    public static String formatSecondsDate(String timestamp) {
        Long sl = Long.parseLong(timestamp);
        sl = sl * 1000l;
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(sl));
    }

    /**
     * 扩大View的点击区域
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                // This runs posted to the parent, so it executes after the pending layout pass and
                // getHitRect reads laid-out bounds in the parent's coordinates.
                Rect bounds = new Rect();
                // The view is enabled before its touch area is delegated.
                view.setEnabled(true);
                view.getHitRect(bounds);
                // Grows the rectangle outward: top and left are moved by subtracting, bottom and
                // right by adding. For example, a hit rect of 10,10 to 50,50 with all margins 5
                // becomes 5,5 to 55,55.
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                // A parent holds a single TouchDelegate, so this replaces any delegate set earlier
                // for another child of the same parent.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * 数字保留一位小数 12345 to 12.3k
     */
    public static String formatCount(float number) {
        // Values above 0 and below 1000 print as a truncated integer, so 999.9 gives "999". Values
        // of 1000 and above, and any negative value, print in thousands with one decimal, so 12345
        // gives "12.3k". String.format uses the default locale for the decimal separator.
        if (number < 1000 && number > 0) {
            return (int) number + "";
        } else if (number == 0) {
            return "0";
        } else if (number >= 1000 && number < 10000) {
            return String.format("%.1fk", number / 1000);
        } else {
            return String.format("%.1fk", number / 1000);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        // isAvailable reports that connectivity is possible, which is not the same as the network
        // being connected.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 保留几位小数
     *
     * @param digit 小数位数
     */
    public static double roundDouble(double value, int digit) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly below
        // that, rounds to 2.67 at digit 2. A negative digit rounds to tens, hundreds and so on.
        BigDecimal b = new BigDecimal(value);
        return b.setScale(digit, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 格式化金额 ，保留两位小数
     */
    public static String formatMoney(double value) {
        // Always prints two decimals, so 3 gives "3.00". DecimalFormat rounds half-even by
        // default, and the separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    /**
     * 强制隐藏输入法键盘
     */
    public static void hideKeyboard(Activity activity) {
        // peekDecorView returns null before the window has a decor, and the window token is null
        // until the view is attached; in either case the hide call is skipped.
        View view = activity.getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 防止重复点击或误操作
     */
    public static boolean isFastDoubleClick(View view) {
        // Only views whose tag holds a Long take part, and that Long is read as the click time in
        // milliseconds. Any other view reports not-fast.
        if (view == null || view.getTag() == null || !(view.getTag() instanceof Long))
            return false;
        long time = (Long) view.getTag();
        // All views share one reference time. A click within 4000 ms of the last accepted click
        // reports a repeat and leaves that time unchanged. For example, after a click accepted at
        // 10000, a tag of 13000 is rejected, and a tag of 14000 is accepted and becomes the new
        // reference.
        if (time - lastClickTime < 4000) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * 获取map第一对键值
     */
    public static <K, V> Map.Entry<K, V> firstEntry(LinkedHashMap<K, V> linkedHashMap) {
        // Throws NoSuchElementException on an empty map. On an insertion-ordered LinkedHashMap,
        // the first entry is the one inserted first.
        return linkedHashMap.entrySet().iterator().next();
    }

    /**
     * 判断是否是平台内的链接
     *
     * @param pageUrl
     */
    public static boolean isShequUrl(String pageUrl) {
        // Null or empty text is not a platform link. Otherwise this is a plain substring test
        // against the listed host names, so a name anywhere in the text matches, including in the
        // query.
        if (StringUtils.isEmpty(pageUrl))
            return false;
        if (pageUrl.contains("site-one.example") || pageUrl.contains("site-two.example")
                || pageUrl.contains("site-three.example") || pageUrl.contains("site-four.example") || pageUrl.contains("site-five.example")) {
            return true;
        }
        return false;
    }

    public static boolean isJson(String text) {
        // Only text for a JSON object counts. Array text or a bare value makes the constructor
        // throw, and the method returns false.
        try {
            JSONObject jsonObject = new JSONObject(text);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;

        }
    }

    /**
     * 判断是否是内置浏览器打开平台内链接
     *
     * @param url
     */
    public static boolean isAppBrowserUrl(String url) {
        // A plain substring test, so the flag matches wherever it appears in the url; a null url
        // throws NullPointerException. isSystemBrowserUrl works the same way.
        return url.contains("_app_browser=1");
    }

    /**
     * 判断是否为系统浏览器打开链接
     */
    public static boolean isSystemBrowserUrl(String url) {
        return url.contains("_system_browser=1");
    }

    /**
     * 打开链接
     */
    public static void openUrl(String url, Activity activity) {
        // startActivity throws ActivityNotFoundException when no installed app can handle the uri.
        Uri uri = Uri.parse(url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 二次隐私提示内容
     */
    public static void setPrivacyPolicyText(TextView tvPrivacy, final Activity activity) {
        String text = AppContext.getInstance().getResources().getString(R.string.privacy_policy_content);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The first link starts at the first opening title bracket and covers 12 characters; the
        // second starts at the last such bracket and covers 14. These counts must match the
        // bracketed titles in the string resource. If the bracket is missing, indexOf returns -1
        // and setSpan throws.
        int startIndex = text.indexOf("《");
        int endLength = 12;
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Utils.openUrl("https://portal.site-two.example/api_v1/helpshow/66", activity);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link text in a fixed color and removes the default underline.
                ds.setColor(Color.parseColor("#F5C25D"));
                ds.setUnderlineText(false);
            }
        }, startIndex, startIndex + endLength, 0);
        // lastIndexOf picks the second title. If the resource holds a single bracket, both spans
        // start at the same place.
        int startIndex1 = text.lastIndexOf("《");
        int endLength1 = 14;
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Utils.openUrl("https://portal.site-two.example/api_v1/helpshow/67", activity);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F5C25D"));
                ds.setUnderlineText(false);
            }
        }, startIndex1, startIndex1 + endLength1, 0);
        // LinkMovementMethod is needed for ClickableSpans to receive taps, and the SPANNABLE
        // buffer type keeps the spans on the text.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * 显示底部状态菜单
     */
    public static void showStatusMenu(Activity activity, Map<String, String> infoMap, String defaultKey, SingleLevelMenuView.OnSelectListener listener) {
        // The options come from infoMap and defaultKey goes to setDefaultKey. The cancel text is
        // empty, and the menu is shown from the bottom of the activity.
        new ActionBottomSelectedMenu.Builder(activity, listener, infoMap)
                .setDefaultKey(defaultKey)
                .setConfirmText("完成")
                .setCancelText("")
                .setTitle("选择状态")
                .setButtonTextSize(16)
                .setTitleTextSize(20)
                .setConfirmColor(Color.parseColor("#0083FF"))
                .setTitleColor(Color.parseColor("#999999"))
                .build().showAtBottom(activity);
    }

    //显示底部单项选择器
    public static void showSinglePicker(final Activity activity, String title, ArrayList<String> lists, final SinglePickerPopWin.OnSinglePickedListener listener) {
        // Wraps the listener so a null listener is allowed: the picked value is passed on only
        // when a listener was given.
        SinglePickerPopWin.Builder builder = new SinglePickerPopWin.Builder(activity, new SinglePickerPopWin.OnSinglePickedListener() {
            @Override
            public void onSinglePicked(String data) {
                if (listener != null) {
                    listener.onSinglePicked(data);
                }
            }
        })
                .setConfirmText("完成")
                .setCancelText("取消")
                .setLabelText("")
                .setButtonTextSize(16)
                .setViewTextSize(20)
                .setConfirmColor(Color.parseColor("#0083FF"))
                .setCancelColor(Color.parseColor("#999999"))
                .setDataList(lists)
                .setTitle(title);
        // build must run after all setters, because the popup takes its options from the finished
        // builder.
        SinglePickerPopWin pickerPopWin = builder.build();
        pickerPopWin.showPopWin(activity);
    }

    /**
     * 弹出软键盘
     */
    public static void showKeyboard(Context context, View view) {
        // The view is made focusable and given focus first, because showSoftInput acts on the
        // focused view. The manager comes from the view's own context, not from the context
        // argument.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * 实现map value键值降序排列
     */
    public static LinkedHashMap<String, Long> sortByValueDesc(Map<String, Long> map) {
        //将Map.Entry转换成List
        List<Map.Entry<String, Long>> list = new ArrayList<Map.Entry<String, Long>>(map.entrySet());
        //降序排序
        Collections.sort(list, new Comparator<Map.Entry<String, Long>>() {
            //降序排序
            @Override
            public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                // Equal values compare as 0 and larger values sort first, so {a=3, b=9, c=5}
                // becomes b, c, a. Collections.sort is stable, so ties keep the map's iteration
                // order. A null value throws NullPointerException.
                if (o1.getValue().equals(o2.getValue())) {
                    return 0;
                } else if (o1.getValue() - o2.getValue() > 0) {
                    return -1;
                }
                return 1;
            }
        });

        // LinkedHashMap keeps insertion order, so copying the sorted list keeps the descending
        // order for callers that iterate the result.
        LinkedHashMap<String, Long> linkedHashMap = new LinkedHashMap<String, Long>();
        //将排序后的结果放入LinkedHashmap
        for (int i = 0; i < list.size(); i++) {
            linkedHashMap.put(list.get(i).getKey(), list.get(i).getValue());
        }
        return linkedHashMap;
    }

    /**
     * 上传单个图片
     */
    public static void uploadImage(final Context context, final KJHttp http, final String path, final uploadImgCallback callback) {
        final List<String> list = new ArrayList<>();
        // The upload request is started on a new thread, and the callback is invoked from
        // onFinish.
        new Thread() {
            @Override
            public void run() {
                super.run();
                File file = new File(path);
                CommonManage.uploadTypedFile(http, file, "image", new HttpCallBack() {
                            @Override
                            public void onFinish() {
                                // onFinish passes the first entry of list to the callback, or an
                                // empty string when list is empty.
                                if (list.size() > 0) {
                                    callback.onUploadResult(list.get(0));
                                } else {
                                    callback.onUploadResult("");
                                }
                            }

                            @Override
                            public void onSuccess(String res) {

                            }

                            @Override
                            public void onFailure(int i, String s) {
                                super.onFailure(i, s);
                            }
                        }
                );
            }
        }.start();
    }

    /**
     * 图片上传结果回调
     */
    public interface uploadImgCallback {
        /**
         * Receives a single url, or from uploadImages a comma-separated list; empty text means no
         * url came back.
         */
        void onUploadResult(String url);
    }

    /**
     * 批量上传图片
     */
    public static void uploadImages(final Context context, final KJHttp http, final List<ImageEntity> imageList, final uploadImgCallback callback) {
        final HttpParams params = new HttpParams();
        final List<String> resultPic = new ArrayList<String>();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Each image is first re-encoded into the upload cache by getUploadCachePath, and
                // that cache file is what gets sent.
                for (int i = 0; i < imageList.size(); i++) {
                    String pathString = getUploadCachePath(context, imageList.get(i).getDisplayName(), true);
                    File file = new File(pathString);
                    CommonManage.uploadTypedFile(http, file, "image", new HttpCallBack() {
                                @Override
                                public void onFinish() {
                                    // Every request's onFinish checks whether resultPic has one
                                    // entry per image. Only then are the entries joined, skipping
                                    // empty ones: ["a", "", "b"] gives "a,b", which is stored
                                    // under pics and passed to the callback.
                                    if (resultPic.size() == imageList.size()) {
                                        String param = "";
                                        for (String picUrl : resultPic) {
                                            Log.e("ssss", picUrl);
                                            if (StringUtils.isEmpty(picUrl)) {
                                                continue;
                                            }
                                            if (StringUtils.isEmpty(param)) {
                                                param = picUrl;
                                            } else {
                                                param += "," + picUrl;
                                            }
                                        }
                                        params.put("pics", param);
                                        if (callback != null) {
                                            callback.onUploadResult(param);
                                        }
                                    }
                                    super.onFinish();
                                }

                                @Override
                                public void onSuccess(String res) {

                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    // A failed upload still adds an empty entry, so the count
                                    // checked in onFinish can reach the number of images.
                                    resultPic.add("");
                                    super.onFailure(i, s);
                                }
                            }
                    );
                }
            }
        }.start();
    }

    public static boolean isPushEnabled(Context context) {
        // Defaults to true when no value has been written.
        return PreferenceHelper.readBoolean(context,
                PUSH_CONFIG, PUSH_CONFIG_KEY, true);
    }

    /**
     * 获得图片地址的全路径
     *
     * @param originPath 图片地址
     */
    public static String getUploadCachePath(Context context, String originPath, boolean needConvert) {
        // The file name is the text between the last slash and the last dot, with .jpg forced on,
        // so /sd/p.1.png gives p.1.jpg and the extension png. In a path with no dot, lastIndexOf
        // returns -1 and substring throws.
        String imageNameString = originPath.substring(originPath.lastIndexOf("/") + 1, originPath.lastIndexOf(".")) + ".jpg";
        // Files go to an upload folder under the app cache directory. mkdir creates only that last
        // level, which is enough because the cache directory already exists.
        String pathString = context.getCacheDir().getPath() + "/upload";
        String extension = originPath.substring(originPath.lastIndexOf(".") + 1,
                originPath.length());
        File fold = new File(pathString);
        if (!fold.exists()) {
            fold.mkdir();
        }
        pathString = pathString + "/" + imageNameString;
        if (needConvert) {
            try {
                // The source is decoded by BitmapUtils.decodeRgb565File and written to the cache
                // path using the original extension. On IOException the original path is returned,
                // so the caller can still send the source file.
                Bitmap bm = BitmapUtils.decodeRgb565File(originPath);
                FileUtils.bitmapToFile(bm, pathString, extension);
            } catch (IOException e) {
                e.printStackTrace();
                return originPath;
            }
        }
        return pathString;
    }
}
