/*
 * Shows a bottom dialog that edits a begin and an end date, and optionally a time, using year,
 * month, day, hour and minute wheels. The constructors parse the initial strings through setDate,
 * which rebuilds the wheel ranges in initWheels and attaches the change listeners. Each wheel
 * change goes through updateTimeText, which rewrites whichever of beginTime or endTime timeType
 * points at. Tapping the begin or end label switches timeType and reloads the wheels from that
 * string. The OK button parses both strings, rejects a begin later than the end, and otherwise
 * passes them with callbackTag to the listener and dismisses.
 */
package cn.dordator.shequadmin.features.cloud.productNew.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.productNew.dialog.support.TimeUtil;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.time.NumericWheelAdapter;
import cn.dordator.shequadmin.widget.time.OnWheelChangedListener;
import cn.dordator.shequadmin.widget.time.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DoubleTimeSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Static, so every instance shares them; initWheels overwrites them on each call, and a
     * minDate without a year part keeps whatever startYear the previous call left.
     */
    public static int startYear = 1990;
    public static int endYear = 2100;
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String DAY = "day";
    /**
     * Start as today's date in initWheels; currentMonth and currentDay are then replaced by
     * maxDate's month and day, while currentYear keeps the real year.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Month numbers as strings, for example "7", with 31 and 30 days; any month in neither list is
     * February.
     */
    private List<String> longMonths;
    private List<String> shortMonths;
    // models
    private int dateYear;
    /**
     * Zero-based like Calendar.MONTH, so March is 2; dateDay and the year are 1-based values.
     */
    private int dateMonth;
    private int dateDay;
    private int hour;
    private int minute;
    // wheels
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    // misc
    private boolean yearFixed = false;
    private boolean showTime = false;
    private boolean monthFixed = false;
    /**
     * Picks which of beginTime and endTime the wheels currently write into.
     */
    private TIME_TYPE timeType = TIME_TYPE.TYPE_START;
    /**
     * Year shown on the year wheel, used by monthListener to decide whether the day range is
     * capped.
     */
    private int selectedYear;
    private TextView beginTimeView;
    private TextView endTimeView;
    private LinearLayout timeToTimeLayout;
    /**
     * Slash-separated text such as 2024/03/05, with " HH:mm" appended when showTime is set; a
     * caller's string is kept as given until a wheel changes it.
     */
    private String beginTime;
    private String endTime;
    /**
     * Opaque tag returned unchanged to OnDateSelectFinished so the caller can tell dialogs apart.
     */
    private String callbackTag;
    private Context context;
    private final int requestCode = 119;
    private OnDateSelectFinished dateSelectListener;
    /**
     * Accepts '.', '-' or '/' as separators; only the year part of minDate is used.
     */
    private String minDate;
    private String maxDate;

    /**
     * Applies only the bottom-dialog style; it sets no content view, context or wheels.
     */
    public DoubleTimeSelectDialog(Context context) {
        super(context, R.style.PopBottomDialogStyle);

    }

    /**
     * Date-only variant: maxDate stays null, so initWheels caps the wheels at
     * TimeUtil.getTodayDate().
     */
    public DoubleTimeSelectDialog(Context context, String beginTime, String minDate) {
        super(context);
        this.context = context;
        this.minDate = minDate;
        setContentView(R.layout.popwindow_bottom_layout);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);
        bindViews();
        setDate(beginTime, showTime);
        // Formats the date parsed by setDate, for example 2024, month index 2 and day 5 give 2024,
        // 03 and 05.
        String month = String.format("%02d", dateMonth + 1);
        String day = String.format("%02d", dateDay);
        String year = String.format("%02d", dateYear);
        // With a beginTime, both labels show that string as given, while endTime stores the
        // parsed, zero-padded form, so 2024-3-5 is shown unchanged but stored as 2024/03/05.
        if (!TextUtils.isEmpty(beginTime)) {
            this.beginTime = beginTime;
            beginTimeView.setText(buildStyledTime(this.context.getString(R.string.begin_at), beginTime));
            this.endTime = year + "/" + month + "/" + day;
            endTimeView.setText(buildStyledTime(this.context.getString(R.string.end_at), beginTime));
        } else {
            this.beginTime = year + "/" + month + "/" + day;
            beginTimeView.setText(buildStyledTime(this.context.getString(R.string.begin_at), year + "/" + month + "/" + day));
            this.endTime = year + "/" + month + "/" + day;
            endTimeView.setText(buildStyledTime(this.context.getString(R.string.end_at), year + "/" + month + "/" + day));
        }
    }

    /**
     * Same as the six-argument form with showTime false.
     */
    public DoubleTimeSelectDialog(Context context, String minDate, String beginTime, String endTime, String callbackTag) {
        this(context, minDate, beginTime, endTime, callbackTag, false);
    }

    /**
     * Full variant: begin and end are each kept if non-empty, otherwise they are filled from the
     * parsed begin date or from the current clock.
     */
    public DoubleTimeSelectDialog(Context context, String minDate, String beginTime, String endTime, String callbackTag, boolean showTime) {
        super(context, R.style.PopBottomDialogStyle);
        this.showTime = showTime;
        this.context = context;
        this.minDate = minDate;
        // Fixed upper bound; initWheels takes endYear 2050 and month and day caps 12 and 31 from
        // it.
        maxDate = "2050/12/31";
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.callbackTag = callbackTag;
        setContentView(R.layout.popwindow_bottom_layout);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        bindViews();
        // An empty beginTime splits to one part in setDate, so the wheels and the defaults below
        // fall back to the current date and time.
        setDate(beginTime, this.showTime);
        String month = String.format("%02d", dateMonth + 1);
        String day = String.format("%02d", dateDay);
        String year = String.format("%02d", dateYear);
        String hour = String.format("%02d", this.hour);
        String minute = String.format("%02d", this.minute);
        // The date and time strings built above are used only for empty values, so an empty
        // endTime with a given beginTime becomes the begin date's text.
        if (!TextUtils.isEmpty(this.beginTime)) {
            this.beginTime = beginTime;
            beginTimeView.setText(buildStyledTime(this.context.getString(R.string.begin_at), beginTime));
        } else {
            this.beginTime = this.showTime ? year + "/" + month + "/" + day + " " + hour + ":" + minute : year + "/" + month + "/" + day;
            beginTimeView.setText(buildStyledTime(this.context.getString(R.string.begin_at), this.beginTime));
        }
        if (!TextUtils.isEmpty(this.endTime)) {
            this.endTime = endTime;
            endTimeView.setText(buildStyledTime(this.context.getString(R.string.end_at), endTime));
        } else {
            this.endTime = this.showTime ? year + "/" + month + "/" + day + " " + hour + ":" + minute : year + "/" + month + "/" + day;
            endTimeView.setText(buildStyledTime(this.context.getString(R.string.end_at), this.endTime));
        }
    }

    /**
     * Rebuilds every wheel's adapter and position from dateYear, dateMonth, dateDay, hour and
     * minute, bounded by minDate's year and maxDate; setDate must fill those fields first.
     */
    private void initWheels() {
        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        // Default upper year when maxDate has fewer than three parts.
        DoubleTimeSelectDialog.endYear = currentYear;
        String[] startDate = minDate.replace(".", "/").replace("-", "/").split("/");
        if (TextUtils.isEmpty(maxDate)) {
            maxDate = TimeUtil.getTodayDate();
        }
        String[] endDate = maxDate.replace(".", "/").replace("-", "/").split("/");
        // Fewer than three parts leaves startYear at its previous, shared value.
        if (startDate.length > 2) {
            DoubleTimeSelectDialog.startYear = Integer.parseInt(startDate[0]);

        }

        // The year, month and day of maxDate become the upper bounds, for example 2050/12/31 gives
        // endYear 2050, currentMonth 11 and currentDay 31.
        if (endDate.length > 2) {
            DoubleTimeSelectDialog.endYear = Integer.parseInt(endDate[0]);
            currentMonth = Integer.parseInt(endDate[1]) - 1;
            currentDay = Integer.parseInt(endDate[2]);
        }
        String otherLongMonthStr = "1,3,5,7,8,10,12";
        String otherShortMonthStr = "4,6,9,11";
        String[] split = otherLongMonthStr.split(",");
        longMonths = Arrays.asList(split);
        String[] split2 = otherShortMonthStr.split(",");
        shortMonths = Arrays.asList(split2);
        yearWheel
                .setAdapter(new NumericWheelAdapter(startYear, endYear));// 设置"年"的显示数据
        yearWheel.setLabel("");// 添加文字
        // Wheel index is the offset from startYear, for example startYear 2020 and dateYear 2023
        // give index 3; an unset year selects the last year.
        yearWheel.setCurrentItem((yearFixed || (dateYear == 0)) ? endYear
                - startYear : dateYear - startYear);// 初始化时显示的数据
        yearWheel.setCyclic(false);// 不可循环滚动
        // Converts the index back to a year for monthListener's cap check.
        selectedYear = yearWheel.getCurrentItem() + startYear;
        // 月
        int startMonth = monthFixed ? dateMonth + 1 : 1;
        // The month range stops at maxDate's month only when the parsed year equals the real
        // current year.
        monthWheel.setAdapter(new NumericWheelAdapter(startMonth,
                (currentYear == dateYear) ? currentMonth + 1 : 12));
        monthWheel.setLabel("");
        monthWheel.setCurrentItem(monthFixed ? 0 : dateMonth);

        monthWheel.setCyclic(false);
        // 日
        if (dateMonth < currentMonth || dateYear < currentYear) {
            if (longMonths.contains(String.valueOf(dateMonth + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else {

                if (shortMonths.contains(String.valueOf(dateMonth + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    // 闰年判断
                    if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel
                            .getCurrentItem() + startYear) % 100 != 0)
                            || (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                }
            }
        } else {
            // The day index below is not clamped to this range, so a dateDay above currentDay
            // gives an index past the last item.
            dayWheel.setAdapter(new NumericWheelAdapter(1, currentDay));
        }
        dayWheel.setLabel("");
        // Days are 1-based, so day 5 is index 4; an unset day falls back to currentDay.
        dayWheel.setCurrentItem((dateDay == 0 ? currentDay : dateDay) - 1);
        dayWheel.setCyclic(true);
        // The hour and minute unit labels follow their wheels.
        if (!showTime) {
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);
            //hour minute unit
            findViewById(R.id.tv_hourUnit).setVisibility(View.GONE);
            findViewById(R.id.tv_minuteUnit).setVisibility(View.GONE);
        } else {
            hourWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_hourUnit).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_minuteUnit).setVisibility(View.VISIBLE);
        }
        // Both adapters start at 0, so each value is its own index, for example 14:30 gives
        // indexes 14 and 30.
        if (showTime) {
            hourWheel.setAdapter(new NumericWheelAdapter(0, 23));// 设置"时"的显示数据
            hourWheel.setLabel("");// 添加文字
            hourWheel.setCurrentItem(hour);// 初始化时显示的数据
            hourWheel.setCyclic(true);// 可循环滚动
            minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));// 设置"分"的显示数据
            minuteWheel.setLabel("");// 添加文字
            minuteWheel.setCurrentItem(minute);// 初始化时显示的数据
            minuteWheel.setCyclic(true);// 可循环滚动
        }

        // One dimension resource sizes all five wheels alike.
        final int dimensionPixelSize = context.getResources().getDimensionPixelSize(
                R.dimen.font_size_20);
        dayWheel.textSize = dimensionPixelSize;
        monthWheel.textSize = dimensionPixelSize;
        yearWheel.textSize = dimensionPixelSize;
        hourWheel.textSize = dimensionPixelSize;
        minuteWheel.textSize = dimensionPixelSize;
    }

    /**
     * Looks up the labels and the OK button and routes their clicks to onClick; it must run before
     * the constructors write the labels.
     */
    private void bindViews() {
        timeToTimeLayout = (LinearLayout) findViewById(R.id.ll_tclTimeToTime);
        beginTimeView = (TextView) findViewById(R.id.tv_tclBeginTime);
        endTimeView = (TextView) findViewById(R.id.tv_tclEndTime);
        //确认
        findViewById(R.id.tv_tclOk).setOnClickListener(this);
        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

    }

    /**
     * Leaves the prefix unstyled and makes the time part black and 1.33 times larger; both spans
     * run from the end of the prefix to the end of the text.
     */
    private SpannableString buildStyledTime(String prefix, String time) {
        final SpannableString span = new SpannableString(prefix + time);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), prefix.length(), span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new RelativeSizeSpan(1.33f), prefix.length(), span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * Builds the text from the wheel positions, for example year index 3 with startYear 2020 gives
     * 2023, and stores it in the side timeType selects.
     */
    private void updateTimeText() {
        // add time
        int year = yearFixed ? Integer.parseInt(yearWheel.getAdapter().getItem(0)) : yearWheel.getCurrentItem()
                + startYear;
        // Month index plus one because the adapter starts at 1.
        int month = monthFixed ? Integer.parseInt(monthWheel.getAdapter().getItem(0)) : monthWheel.getCurrentItem() + 1;
        int day = dayWheel.getCurrentItem() + 1;
        // The hour and minute are read even when hidden, but they enter the text only when
        // showTime is set.
        int hour = hourWheel.getCurrentItem();
        int minute = minuteWheel.getCurrentItem();

        String monthStr = String.format("%02d", month);
        String dayStr = String.format("%02d", day);
        String yearStr = String.format("%02d", year);
        String hourStr = String.format("%02d", hour);
        String minuteStr = String.format("%02d", minute);
        if (timeType == TIME_TYPE.TYPE_START) {
            beginTime = showTime ? (yearStr + "/" + monthStr + "/" + dayStr + " " + hourStr + ":" + minuteStr) : (yearStr + "/" + monthStr + "/" + dayStr);

            beginTimeView.setText(buildStyledTime(context.getString(R.string.begin_at), beginTime));

        } else {
            endTime = showTime ? (yearStr + "/" + monthStr + "/" + dayStr + " " + hourStr + ":" + minuteStr) : (yearStr + "/" + monthStr + "/" + dayStr);

            endTimeView.setText(buildStyledTime(context.getString(R.string.end_at), endTime));
        }
    }


    /**
     * Same as tapping a label: switches sides, reloads the wheels from that side's stored string
     * and swaps the background image.
     */
    public void selectTimeType(TIME_TYPE timeType) {
        this.timeType = timeType;
        setDate(timeType == TIME_TYPE.TYPE_START ? beginTime : endTime, showTime);
        timeToTimeLayout.setBackgroundResource(timeType == TIME_TYPE.TYPE_START ? R.mipmap.begin_time_bg : R.mipmap.end_time_bg);
    }

    @Override
    public void onClick(View v) {
        // The begin and end labels only switch sides; the wheels then edit the chosen value until
        // the other label is tapped.
        switch (v.getId()) {
            case R.id.tv_tclBeginTime:
                timeType = TIME_TYPE.TYPE_START;
                setDate(beginTime, showTime);
                timeToTimeLayout.setBackgroundResource(R.mipmap.begin_time_bg);
                break;
            case R.id.tv_tclEndTime:
                timeType = TIME_TYPE.TYPE_END;
                setDate(endTime, showTime);
                timeToTimeLayout.setBackgroundResource(R.mipmap.end_time_bg);
                break;
            case R.id.tv_tclOk:
                // 验证开始时间不晚于结束时间
                SimpleDateFormat dateFormat = new SimpleDateFormat(showTime ? "yyyy/MM/dd HH:mm" : "yyyy/MM/dd", Locale.CHINA);

                // Separators are turned into '/' to match the pattern; a string that still does
                // not match, such as a date without a time when showTime is set, throws and is
                // handled below.
                try {
                    Date beginDate = dateFormat.parse(beginTime.replace("-", "/").replace(".", "/"));
                    Date endDate = dateFormat.parse(endTime.replace("-", "/").replace(".", "/"));
                    // Equal begin and end are accepted; only a strictly later begin shows the
                    // message and keeps the dialog open.
                    if (beginDate.getTime() > endDate.getTime()) {
                        ToastUtils.showDialogToastRes(context, R.string.time_start_larger_end_not_allowed, 1000);
                    } else {
                        if (dateSelectListener != null) {
                            dateSelectListener.onDateSelected(callbackTag, beginTime, endTime);
                        }
                        dismiss();
                    }
                } catch (ParseException e) {
                    // On a parse failure no callback is made and the dialog stays open.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts from the current date and time, then overrides them with the parts found in date,
     * re-reads the wheels and rebuilds them through initWheels.
     */
    public void setDate(String date, boolean showTime) {
        this.showTime = showTime;
        Calendar calendar = Calendar.getInstance();
        dateYear = calendar.get(Calendar.YEAR);
        dateMonth = calendar.get(Calendar.MONTH);
        dateDay = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        calendar.clear();
        // Null or a string with fewer than three parts leaves the current date and time in place.
        if (date != null) {
            date = date.replace("-", "/");
            date = date.replace(".", "/");
            String[] split = date.split("/");
            // For example 2024-03-05 14:30 becomes 2024/03/05 14:30 and splits into 2024, 03 and
            // "05 14:30", giving year 2024, month index 2 and day 5.
            if (split.length > 2) {
                dateYear = Integer.parseInt(split[0]);
                dateMonth = Integer.parseInt(split[1]) - 1;
                String[] split2 = split[2].split(" ");
                dateDay = Integer.parseInt(split2[0]);
                // The time is taken only when a "HH:mm" part follows the day; otherwise the
                // current hour and minute stay.
                if (split2.length > 1) {
                    String[] split3 = split2[1].split(":");
                    if (split3.length > 1) {
                        hour = Integer.parseInt(split3[0]);
                        minute = Integer.parseInt(split3[1]);
                    }

                }
            }
        }
        // Wheels are looked up on every call, so setDate can run before initWheels without
        // bindViews having set them.
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);
        hourWheel = (WheelView) findViewById(R.id.hour);
        minuteWheel = (WheelView) findViewById(R.id.minute);
        //year month day unit
        findViewById(R.id.tv_yearUnit).setVisibility(yearWheel.getVisibility());
        findViewById(R.id.tv_monthUnit).setVisibility(monthWheel.getVisibility());
        findViewById(R.id.tv_dayUnit).setVisibility(dayWheel.getVisibility());
        // Listeners are removed and then added after the wheels are rebuilt, so repeated setDate
        // calls leave each wheel with one copy of each listener.
        initWheels();
        // 先移除旧的监听，避免重复添加
        yearWheel.removeChangingListener(yearListener);
        monthWheel.removeChangingListener(monthListener);
        dayWheel.removeChangingListener(dayListener);
        hourWheel.removeChangingListener(hourListener);
        minuteWheel.removeChangingListener(minuteListener);
        // 添加监听
        yearWheel
                .addChangingListener(yearListener);
        monthWheel
                .addChangingListener(monthListener);
        dayWheel
                .addChangingListener(dayListener);
        hourWheel
                .addChangingListener(hourListener);
        minuteWheel
                .addChangingListener(minuteListener);
    }

    /**
     * newValue is a wheel index, so adding startYear gives the year.
     */
    private OnWheelChangedListener yearListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int year_num = newValue + startYear;
            // selectedYear is set in initWheels and updated here, so the current-month day cap in
            // monthListener follows the year shown on the wheel.
            selectedYear = year_num;
            // Years before the real current year allow all twelve months; the current year and
            // later ones stop at maxDate's month.
            if (year_num < currentYear) {
                monthWheel.setAdapter(new NumericWheelAdapter(1, 12));

            } else if (year_num >= currentYear) {

                monthWheel
                        .setAdapter(new NumericWheelAdapter(1,
                                currentMonth + 1));
            }
            // 年月变动刷新日时候
            monthWheel.setCurrentItem(0);
            // Because the month was just reset to index 0, month 1, the long-month branch is taken
            // and the days become 1 to 31.
            if (longMonths.contains(String.valueOf(monthWheel
                    .getCurrentItem() + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else {

                if (shortMonths.contains(String.valueOf(monthWheel
                        .getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    // 闰年判断
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || year_num % 400 == 0) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                }
            }
            // Writes the new year into the active string before the month and day wheels are
            // re-positioned.
            updateTimeText();
            monthWheel.setCurrentItem(monthWheel.getCurrentItem());
            dayWheel.setCurrentItem(dayWheel.getCurrentItem());
        }
    };

    /**
     * Sets the day range for the chosen month, then rewrites the active string.
     */
    private OnWheelChangedListener monthListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Assumes the month adapter starts at 1, so index 0 is January.
            int month_num = newValue + 1;
            // 判断大小月及是否闰年,用来确定"日"的数据
            if (month_num == currentMonth + 1
                    && selectedYear == currentYear) {

                // Caps days at maxDate's day only for that month in the real current year, for
                // example June with currentDay 15 gives 1 to 15.
                dayWheel.setAdapter(new NumericWheelAdapter(1, currentDay));
            } else if (longMonths.contains(String.valueOf(month_num))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (shortMonths.contains(String.valueOf(month_num))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // February uses the Gregorian rule, so 2024 and 2000 give 29 days while 2100 gives
                // 28.
                if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel.getCurrentItem() + startYear) % 100 != 0)
                        || (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
            updateTimeText();
            dayWheel
                    .setCurrentItem(dayWheel.getCurrentItem());
        }
    };

    /**
     * The day, hour and minute listeners each keep their wheel at the new index and rewrite the
     * active string.
     */
    private OnWheelChangedListener dayListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            dayWheel
                    .setCurrentItem(newValue);
            updateTimeText();
        }
    };
    private OnWheelChangedListener hourListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            hourWheel
                    .setCurrentItem(newValue);
            updateTimeText();
        }
    };
    private OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            minuteWheel
                    .setCurrentItem(newValue);
            updateTimeText();
        }
    };

    public interface OnTypeChooseDialogResultClickListener {
        void onTypeChosen(String callbackTag, String beginTime, String endTime);
    }

    /**
     * Which of the two values the wheels edit; TYPE_START is the default.
     */
    public enum TIME_TYPE {
        TYPE_START, TYPE_END
    }

    /**
     * Holds one listener; with none set, a valid OK only dismisses.
     */
    public void setOnDateSelectFinished(OnDateSelectFinished dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    /**
     * Receives the stored strings as they are, so a value never touched by a wheel still has the
     * caller's separators.
     */
    public interface OnDateSelectFinished {
        // 回调标记、开始时间和结束时间
        void onDateSelected(String callbackTag, String beginTime, String endTime);
    }

    /**
     * Points the wheels back at beginTime and shows the begin background, as a tap on the begin
     * label does.
     */
    public void selectStartTime() {
        timeType = TIME_TYPE.TYPE_START;
        setDate(beginTime, showTime);
        timeToTimeLayout.setBackgroundResource(R.mipmap.begin_time_bg);
    }
}
