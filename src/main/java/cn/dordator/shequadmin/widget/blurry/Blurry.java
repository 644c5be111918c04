package cn.dordator.shequadmin.widget.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Blurs what a view currently shows and puts the result, darkened by an overlay colour, as the
 * background of a target view. Used as
 * {@code Blurry.with(context).radius(radius).color(color).async().capture(source).into(target)}:
 * with starts, radius sets the blur radius, color the overlay colour, async makes the blur run off
 * the main thread, capture draws the source view as it is now and into applies the result to the
 * target.
 */
public class Blurry {

    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static class Composer {
        public final Context context;
        public int radius = 25;
        public int color = Color.TRANSPARENT;
        public boolean async;

        public Composer(Context context) {
            this.context = context;
        }

        /**
         * Blur radius in px of the captured bitmap.
         */
        public Composer radius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Colour drawn over the blurred image.
         */
        public Composer color(int color) {
            this.color = color;
            return this;
        }

        /**
         * Blur off the main thread.
         */
        public Composer async() {
            this.async = true;
            return this;
        }

        /**
         * Captures the source view as it is drawn now.
         */
        public ImageComposer capture(View view) {
            return new ImageComposer(this, drawToBitmap(view));
        }

        private Bitmap drawToBitmap(View view) {
            int width = view.getWidth();
            int height = view.getHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }
    }

    public static class ImageComposer {
        public final Composer composer;
        public final Bitmap captured;

        public ImageComposer(Composer composer, Bitmap captured) {
            this.composer = composer;
            this.captured = captured;
        }

        /**
         * Sets the blurred image as the target's background. Nothing happens when the source had
         * no size when captured.
         */
        public void into(final View target) {
            if (captured == null) {
                return;
            }
            if (!composer.async) {
                target.setBackground(new BitmapDrawable(composer.context.getResources(), blur()));
                return;
            }
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap result = blur();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            target.setBackground(new BitmapDrawable(composer.context.getResources(), result));
                        }
                    });
                }
            }).start();
        }

        private Bitmap blur() {
            Bitmap result = boxBlur(captured, Math.max(1, composer.radius));
            if (composer.color != Color.TRANSPARENT) {
                new Canvas(result).drawColor(composer.color, PorterDuff.Mode.SRC_ATOP);
            }
            return result;
        }
    }

    /**
     * Three passes of a horizontal and vertical box blur, which together approximate a Gaussian.
     */
    static Bitmap boxBlur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            blurPass(pixels, buffer, w, h, radius, true);
            blurPass(buffer, pixels, w, h, radius, false);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int idx = Math.max(0, Math.min(len - 1, i));
                int c = in[horizontal ? line * w + idx : idx * w + line];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                out[horizontal ? line * w + i : i * w + line] = (int) (a / count) << 24 | (int) (red / count) << 16
                        | (int) (green / count) << 8 | (int) (blue / count);
                int outIdx = Math.max(0, Math.min(len - 1, i - r));
                int inIdx = Math.max(0, Math.min(len - 1, i + r + 1));
                int co = in[horizontal ? line * w + outIdx : outIdx * w + line];
                int ci = in[horizontal ? line * w + inIdx : inIdx * w + line];
                a += (ci >>> 24) - (co >>> 24);
                red += ((ci >> 16) & 0xff) - ((co >> 16) & 0xff);
                green += ((ci >> 8) & 0xff) - ((co >> 8) & 0xff);
                blue += (ci & 0xff) - (co & 0xff);
            }
        }
    }
}
