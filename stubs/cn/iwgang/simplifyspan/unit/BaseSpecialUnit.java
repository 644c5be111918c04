// Stands in for cn.iwgang.simplifyspan.unit.BaseSpecialUnit (SimplifySpan): a piece of styled content a SimplifySpanBuild appends.
package cn.iwgang.simplifyspan.unit;

import android.text.SpannableStringBuilder;

public abstract class BaseSpecialUnit {
    /** Centres the piece on the line (the value of DynamicDrawableSpan.ALIGN_CENTER). */
    public static final int GRAVITY_CENTER = 2;

    protected int gravity;

    /** Appends this piece with its spans to builder. */
    public abstract void appendTo(SpannableStringBuilder builder);
}
