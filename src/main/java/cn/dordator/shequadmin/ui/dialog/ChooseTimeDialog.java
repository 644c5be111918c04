/*
 * Builds a full-width dialog anchored to the bottom of the screen. It holds a WheelMain date-time
 * wheel that starts either at the current time or at a given millisecond time. Every constructor
 * ends in init, which formats the start time with the caller's pattern (or yyyy-MM-dd HH-mm when
 * none is given), parses it back into a Calendar, and passes year, month, day, hour and minute to
 * WheelMain. getTime reads the wheel, and setCompleteClickListener wires the single complete
 * button.
 */
package cn.dordator.shequadmin.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.time.JudgeDate;
import cn.dordator.shequadmin.widget.time.ScreenInfo;
import cn.dordator.shequadmin.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: ChooseTimeDialog
 * @Description: 自定义时间选择器
 */
public class ChooseTimeDialog extends Dialog {
    /**
     * The current-time parse below uses this colon-separated pattern, whatever pattern was passed in.
     */
    public WheelMain wheelMain;
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Start time as text in the active pattern; init rebuilds it each time it runs.
     */
    public String timeText = "";
    public Calendar calendar;
    public TextView completeView;
    /**
     * Zero means start at the current time; only the four-argument constructor sets it, and it
     * does so before init reads it.
     */
    public long timeMillis;
    /**
     * Empty selects the default pattern yyyy-MM-dd HH-mm in both places init chooses a pattern.
     */
    public String pattern = "";

    /**
     * Leaves pattern empty and timeMillis at 0, so the wheel starts at the current time under the
     * default pattern.
     */
    public ChooseTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public ChooseTimeDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public ChooseTimeDialog(Context context, String pattern) {
        super(context, R.style.MyAdminDialogStyle);
        // Must be assigned before init, because init reads pattern while building the wheel.
        this.pattern = pattern;
        init(context);
    }

    public ChooseTimeDialog(Context context, long timeMillis, String pattern) {
        super(context, R.style.MyAdminDialogStyle);
        this.timeMillis = timeMillis;
        this.pattern = pattern;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mainView = inflater.inflate(R.layout.timeiospicker, null);
        setContentView(mainView);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        initDefaults();
        completeView = (TextView) mainView.findViewById(R.id.tv_complete);

        // The Context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        wheelMain = new WheelMain(mainView);
        wheelMain.screenHeight = screenInfo.getHeight();
        Date date = new Date();
        SimpleDateFormat sm = new SimpleDateFormat(TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH-mm" : pattern);
        timeText = sm.format(date);
        String dfh = sm.format(date);
        // 若为初始化时间，则直接设置时间为当前
        if (timeMillis == 0) {
            timeText = dfh;
        } else {
            Date initDate = new Date(
                    timeMillis);
            timeText = sm.format(initDate);
        }
        calendar = Calendar.getInstance();
        // The round trip through the pattern keeps only the fields the pattern holds: with
        // yyyy-MM-dd, hour and minute come back as 0. If JudgeDate rejects the text or parsing
        // fails, calendar keeps the Calendar.getInstance() time.
        if (JudgeDate.isDate(timeText, TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH-mm" : pattern)) {
            try {
                calendar.setTime(sm.parse(timeText));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January reaches the wheel as 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        try {
            calendar.setTime(dateFormat.parse(dfh));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 设置时间
        wheelMain.initDateTimePicker(2014, year, month, day, hour, minute);
        initDefaults();
        initData();
        initEvents();
    }

    private void initDefaults() {

    }

    private void initData() {

    }

    private void initEvents() {

    }

    /**
     * WheelMain decides the returned text format, not pattern.
     */
    public String getTime() {
        return wheelMain.getTime();
    }

    /**
     * The tap reaches only the given listener; nothing in this class dismisses the dialog, so the
     * listener has to.
     */
    public void setCompleteClickListener(View.OnClickListener clickListener) {
        completeView.setOnClickListener(clickListener);
    }
}
