package cn.dordator.shequadmin.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;

import java.text.DecimalFormat;

/**
 * Shows the counts and week-on-week rates of the data screens: the count in the digits font, the
 * rate without its sign, orange with a down arrow when it falls and blue with an up arrow
 * otherwise (the same colours and icons as the operation shop detail).
 */
public class DataAnalysisUtil {
    public static final String DIGITS_FONT = "fonts/DINPro-Bold.ttf";
    public static final int COLOR_DOWN = Color.parseColor("#FF6F09");
    public static final int COLOR_UP = Color.parseColor("#0096FF");

    public static void setCountAndChange(Context context, TextView count, TextView change, ImageView arrow,
                                         String value, String rate) {
        count.setText(value);
        formatNumber(context, count);
        setChange(context, change, arrow, rate);
    }

    public static void showDataChange(Context context, TextView count, TextView change, ImageView arrow,
                                      String value, String rate) {
        setCountAndChange(context, count, change, arrow, value, rate);
    }

    public static void showCountAndRate(Context context, TextView count, TextView change, ImageView arrow,
                                        String value, String rate) {
        setCountAndChange(context, count, change, arrow, value, rate);
    }

    /**
     * "-3%" shows "3%" in orange with the down arrow, "35.6%" shows in blue with the up arrow. An
     * empty or zero rate shows as it is, in blue, with no arrow.
     */
    public static void setChange(Context context, TextView change, ImageView arrow, String rate) {
        String text = rate == null ? "" : rate.trim();
        boolean down = text.startsWith("-");
        if (down || text.startsWith("+")) {
            text = text.substring(1);
        }
        change.setText(text);
        applyTypeface(context, change);
        change.setTextColor(down ? COLOR_DOWN : COLOR_UP);
        if (arrow == null) {
            return;
        }
        if (isZero(text)) {
            arrow.setVisibility(View.GONE);
        } else {
            arrow.setVisibility(View.VISIBLE);
            arrow.setImageResource(down ? R.drawable.icon_red_soild_down : R.drawable.icon_blue_soild_up);
        }
    }

    public static void showRate(Context context, TextView change, ImageView arrow, String rate) {
        setChange(context, change, arrow, rate);
    }

    /**
     * Groups the digits of the number already shown in the view ("12345" becomes "12,345",
     * "1234.5" becomes "1,234.5") and applies the digits font. Text that is not a number is kept.
     */
    public static void formatNumber(Context context, TextView textView) {
        String text = textView.getText() == null ? "" : textView.getText().toString().trim();
        try {
            double number = Double.parseDouble(text);
            String formatted = new DecimalFormat(text.contains(".") ? "#,##0.00" : "#,##0").format(number);
            textView.setText(formatted);
        } catch (NumberFormatException e) {
            // not a number: left as it is
        }
        applyTypeface(context, textView);
    }

    public static void applyTypeface(Context context, TextView textView) {
        try {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), DIGITS_FONT));
        } catch (RuntimeException e) {
            // font asset missing: the default typeface stays
        }
    }

    private static boolean isZero(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        try {
            return Double.parseDouble(text.replace("%", "")) == 0d;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
