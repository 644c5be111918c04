package cn.dordator.shequadmin.widget.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Text countdown shown as mm:ss, or HH:mm:ss from one hour up. start(millis) (re)starts it; at
 * zero the end listener is told once. Ticking pauses while the view is detached (recycled rows)
 * and resumes, against the same end time, when it is attached again.
 */
public class CountdownView extends TextView {
    public long endTime;
    public boolean running;
    public OnCountdownEndListener endListener;

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param millis time left; 0 or less shows 00:00 and ends at once
     */
    public void start(long millis) {
        removeCallbacks(ticker);
        endTime = SystemClock.elapsedRealtime() + Math.max(0, millis);
        running = true;
        tick();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.endListener = listener;
    }

    private void tick() {
        if (!running) {
            return;
        }
        long left = endTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            setText(format(0));
            running = false;
            if (endListener != null) {
                endListener.onEnd(this);
            }
            return;
        }
        setText(format(left));
        // Next tick when the shown second changes.
        long delay = left % 1000;
        postDelayed(ticker, delay == 0 ? 1000 : delay);
    }

    private String format(long millis) {
        long totalSeconds = (millis + 999) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(ticker);
            tick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
