// Stands in for cn.iwgang.simplifyspan.unit.SpecialImageUnit (SimplifySpan): a bitmap shown in the text at a given size.
package cn.iwgang.simplifyspan.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

public class SpecialImageUnit extends BaseSpecialUnit {
    private final Context context;
    private final Bitmap bitmap;
    private final int width;
    private final int height;

    public SpecialImageUnit(Context context, Bitmap bitmap, int width, int height) {
        this.context = context;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    /** GRAVITY_CENTER centres the image on the line; otherwise it sits on the bottom. */
    public SpecialImageUnit setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public void appendTo(SpannableStringBuilder builder) {
        if (bitmap == null) {
            return;
        }
        Bitmap scaled = width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
        int alignment = gravity == GRAVITY_CENTER ? DynamicDrawableSpan.ALIGN_CENTER : DynamicDrawableSpan.ALIGN_BOTTOM;
        int start = builder.length();
        // The object replacement character, which the image span draws over.
        builder.append('\uFFFC');
        builder.setSpan(new ImageSpan(context, scaled, alignment), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
