/*
 * A LinearLayout that draws two ringed circles centered on its left and right edges, 34 dp from
 * the top, so that half of each circle shows as a notch. They are drawn before super.onDraw, so
 * they appear over the background and under the children.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;

import org.kymjs.kjframe.utils.DensityUtils;

public class CouponLayout extends LinearLayout {

    public Paint paint;

    public CouponLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public CouponLayout(Context context) {
        super(context);
        paint = new Paint();
    }
    @Override
    public void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#EAEBEB"));
        // The radius is height / 16 in integer math: height 160 gives 10, and the white circle
        // drawn next gives 8, which leaves a 2 px grey ring.
        canvas.drawCircle(this.getWidth(), DensityUtils.dip2px(AppContext.getInstance(), 34), this.getHeight() / 16, paint);
        // A centre at x 0 or at getWidth() puts half of each circle outside the view, which is
        // what makes the half-circle notch.
        canvas.drawCircle(0, DensityUtils.dip2px(AppContext.getInstance(), 34), this.getHeight() / 16, paint);
        paint.setColor(AppContext.getInstance().getResources().getColor(R.color.white));
        canvas.drawCircle(this.getWidth(), DensityUtils.dip2px(AppContext.getInstance(), 34), (this.getHeight() / 16 - 2), paint);
        canvas.drawCircle(0, DensityUtils.dip2px(AppContext.getInstance(), 34), (this.getHeight() / 16 - 2), paint);
        super.onDraw(canvas);
    }
}
