/*
 * Works like ChooseTimeDialog: a full-width dialog anchored to the bottom, holding a WheelMain
 * date-time wheel that starts at the current time or a given millisecond time. It uses the
 * timepicker layout, builds WheelMain with a true flag, and offers cancel and confirm buttons
 * instead of one complete button. initView formats the start time with the pattern (default
 * yyyy-MM-dd HH-mm), parses it into a Calendar for the wheel fields, and also parses the current
 * time to get the year passed as the wheel's first argument.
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
import android.widget.Button;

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
 * @ClassName: TimeDialog
 * @Description: 自定义时间选择器
 */
public class TimeDialog extends Dialog {
    public WheelMain wheelMain;
    /**
     * Colon-separated format; the parses below use the dialog's own pattern instead.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public String timeText = "";
    public Calendar calendar;
    public Button cancelButton;
    public Button confirmButton;
    /**
     * Zero means start at the current time; only the three-argument constructor sets it.
     */
    public long timeMillis;
    public String pattern = "";

    public TimeDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public TimeDialog(Context context, long timeMillis, String pattern) {
        super(context, R.style.MyAdminDialogStyle);
        this.timeMillis = timeMillis;
        // Both fields must be set before initView, which reads them.
        this.pattern = pattern;
        initView(context);
    }

    public TimeDialog(Context context, String pattern) {
        super(context, R.style.MyAdminDialogStyle);
        this.pattern = pattern;
        initView(context);
    }

    /**
     * Leaves pattern empty and timeMillis at 0, so the wheel starts at the current time in the
     * default pattern.
     */
    public TimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mainView = inflater.inflate(R.layout.timepicker, null);
        setContentView(mainView);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        initWindow();
        cancelButton = (Button) mainView.findViewById(R.id.chose_cancel);
        confirmButton = (Button) mainView.findViewById(R.id.chose_position);

        // The Context must be an Activity; any other Context fails this cast.
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        wheelMain = new WheelMain(mainView, true);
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
        // The parse keeps only what the pattern holds: with yyyy-MM-dd, hour and minute become 0.
        // If JudgeDate rejects the text or parsing fails, calendar keeps the
        // Calendar.getInstance() time.
        if (JudgeDate.isDate(timeText, TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH-mm" : pattern)) {
            try {
                calendar.setTime(sm.parse(timeText));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is passed on as 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Stays 0 if the current time cannot be parsed back with the pattern, and 0 is then what
        // WheelMain receives.
        int syear = 0;
        try {
            // dfh is the current time in the same pattern, so a successful parse yields the
            // current year.
            calendar.setTime(sm.parse(dfh));
            syear = calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unlike ChooseTimeDialog's fixed 2014, the first argument here is the current year taken
        // from syear.
        wheelMain.initDateTimePicker(syear, year, month, day, hour, minute);
        initWindow();
        initData();
        initEvents();
    }

    private void initWindow() {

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
     * Neither listener is wrapped with dismiss, so callers must close the dialog themselves.
     */
    public void setCancelClickListener(View.OnClickListener clickListener) {
        cancelButton.setOnClickListener(clickListener);
    }

    public void setConfirmClickListener(View.OnClickListener clickListener) {
        confirmButton.setOnClickListener(clickListener);
    }

}
