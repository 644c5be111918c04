package cn.dordator.shequadmin.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.dordator.shequadmin.widget.SimpleRatingBar;

/**
 * Star bar showing a fractional score (e.g. 4.5 fills four and a half stars).
 */
public class AndRatingBar extends SimpleRatingBar {

    public AndRatingBar(Context context) {
        this(context, null);
    }

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
