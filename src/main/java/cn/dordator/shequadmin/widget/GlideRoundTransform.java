/*
 * Glide bitmap transformation that repaints a bitmap with rounded corners. The radius is given in
 * dp and converted to pixels once, in the constructor. transform and the static toRoundedBitmap
 * both delegate to a private painter that fills a round rectangle with the source as a shader.
 * getId gives Glide a key that differs per pixel radius.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Static, so all instances share one value: the radius of the last constructed instance. Each
     * instance draws its corners and builds its id from its own radius.
     */
    public static float radius;

    /**
     * Radius in pixels; with a display density of 3, the default 4dp gives 12px.
     */
    private final float cornerRadius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        cornerRadius = Resources.getSystem().getDisplayMetrics().density * dp;
        radius = cornerRadius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return toRoundedBitmap(pool, toTransform, cornerRadius);
    }

    public static Bitmap toRoundedBitmap(BitmapPool pool, Bitmap source) {
        return toRoundedBitmap(pool, source, radius);
    }

    private static Bitmap toRoundedBitmap(BitmapPool pool, Bitmap source, float radius) {
        if (source == null) return null;

        // Reuses a pooled ARGB_8888 bitmap when the pool has one and creates one otherwise; the
        // alpha channel lets the cut-off corners stay transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling with a rectangle the size of the source maps pixels one to one, so the
        // result keeps the source size and outWidth and outHeight are not applied.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id to key cached results. A 12px radius gives the class name followed by
        // "12", so transforms with different radii are cached apart.
        return GlideRoundTransform.class.getName() + Math.round(cornerRadius);
    }

}
