/*
 * Draws a vertical column of adapter texts around the current index and turns it by touch. Touch
 * events go to a GestureDetector. A drag calls doScroll with the finger movement, and a fling
 * starts the Scroller and posts animationStep, which passes the scroller's movement to doScroll on
 * each frame. doScroll moves currentItem each time a whole item height passes and keeps the rest
 * in scrollingOffset, so currentItem stays a valid index. When movement stops, justify animates
 * the remaining offset to zero through the same scroller and animationStep, with justifying
 * marking that phase. Changes from touch and from setCurrentItem both reach the changing
 * listeners.
 */
package cn.dordator.shequadmin.widget.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows a few items of its adapter around the current one, which sits
 * between two lines in the middle. Dragging or flinging turns the wheel; it always settles on a
 * whole item. A cyclic wheel runs round from the last item to the first. Each change of the
 * current item is reported to the changing listeners. textSize (px) may be set before the wheel
 * is shown.
 */
public class WheelView extends View {
    /**
     * Used only for the preferred height in onMeasure; onDraw fills whatever height the view gets.
     */
    public static final int VISIBLE_ITEMS = 5;

    public WheelAdapter adapter;
    /**
     * Index into the adapter, kept between 0 and count-1 whenever the adapter has items.
     */
    public int currentItem = 0;
    public boolean isCyclic = false;
    public String label;
    /**
     * Text size in px; each row is 2.2 times this, so 18 sp at density 3 (54 px) gives 118 px
     * rows.
     */
    public int textSize;
    public int textColor = Color.parseColor("#333333");
    public int otherTextColor = Color.parseColor("#AAAAAA");
    public int lineColor = Color.parseColor("#DDDDDD");
    public final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint();
    public final GestureDetector gestureDetector;
    public final Scroller scroller;
    /**
     * Pixel offset of the items from their resting place; positive moves them down.
     */
    public float scrollingOffset = 0f;
    /**
     * The scroller's last Y, used to turn its absolute positions into per-frame movements.
     */
    public int lastScrollY;
    /**
     * True while justify's settling scroll runs. It tells a finished fling, which still needs
     * settling, apart from a finished settle, which only needs the offset cleared.
     */
    public boolean justifying;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(lineColor);
        // The line width equals the density, with a minimum of 1 px.
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or settle, so the finger takes over from the current
                // offset.
                removeCallbacks(animationStep);
                scroller.forceFinished(true);
                justifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old Y minus the new Y, which is positive when the finger moves
                // up; the sign is flipped so the items follow the finger.
                doScroll(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts from 0 with practically no limits. The ends of a non-cyclic
                // wheel are handled in animationStep through reachedEnd.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                postOnAnimation(animationStep);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    public final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                // The scroller gives absolute positions, so 0, 40, 75 become steps of 40 and then
                // 35.
                int delta = y - lastScrollY;
                lastScrollY = y;
                if (delta != 0) {
                    doScroll(delta);
                }
                // A fling that carries a non-cyclic wheel past its first or last item is stopped
                // and settled back instead of running on.
                if (!justifying && reachedEnd()) {
                    scroller.forceFinished(true);
                    justify();
                    return;
                }
                postOnAnimation(this);
            } else if (!justifying) {
                justify();
            } else {
                // The settle has ended; the offset is set to exactly 0 because justify rounds it
                // and a fraction can remain.
                justifying = false;
                scrollingOffset = 0;
                invalidate();
            }
        }
    };

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Keeps currentItem valid for the new adapter without notifying listeners: with 28 items,
        // index 30 becomes 27, and with no items it becomes 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes wrap round on a cyclic wheel and are clamped on others.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // Wraps into range: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Stops a running scroll. A pending animation step then finds it finished and only settles
        // a zero offset, so it cannot move the wheel away from the new item.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private void changeCurrentItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // A copy is iterated so a listener can add or remove listeners while being notified.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // 2.2 times the text size, truncated: 54 px text gives 118 px rows.
        return (int) (textSize * 2.2f);
    }

    private boolean reachedEnd() {
        if (isCyclic) {
            return false;
        }
        int count = getItemsCount();
        // At the first item a positive offset means the wheel is pulled past its start; at the
        // last item a negative one means it is pushed past its end.
        return (currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0);
    }

    /**
     * Moves the items by delta px, turning the current item as whole item heights pass.
     */
    private void doScroll(float delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // The cast truncates toward zero. With 100 px rows, an offset of 250 moves 2 items back
        // and leaves 50, and -130 moves 1 item forward and leaves -30.
        int shift = (int) (scrollingOffset / itemHeight);
        int pos = currentItem - shift;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // On a non-cyclic wheel the shift stops at the first or last item, and the extra
            // movement stays in the offset, which is then limited to half an item.
            shift = currentItem;
            pos = 0;
        } else if (pos >= count) {
            shift = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= shift * itemHeight;
        if (!isCyclic) {
            // At the ends the wheel stretches by at most half an item.
            if (pos == 0 && scrollingOffset > itemHeight / 2f) {
                scrollingOffset = itemHeight / 2f;
            } else if (pos == count - 1 && scrollingOffset < -itemHeight / 2f) {
                scrollingOffset = -itemHeight / 2f;
            }
        }
        changeCurrentItem(pos);
        invalidate();
    }

    /**
     * Settles the wheel on the nearest whole item.
     */
    private void justify() {
        int itemHeight = getItemHeight();
        // Rounded to whole px for the scroller.
        int offset = Math.round(scrollingOffset);
        // At an end the offset always returns to 0, because there is no neighbouring item to move
        // to.
        if (!reachedEnd()) {
            // Beyond half a row the wheel moves on to the neighbouring item instead. With 100 px
            // rows, an offset of 70 becomes -30: the scroller moves +30, and doScroll reaches 100,
            // steps back one item and leaves 0.
            if (offset > itemHeight / 2) {
                offset -= itemHeight;
            } else if (offset < -itemHeight / 2) {
                offset += itemHeight;
            }
        }
        // Less than a pixel left: the wheel settles without animating.
        if (Math.abs(offset) < 1) {
            scrollingOffset = 0;
            justifying = false;
            invalidate();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // Scrolls by -offset over 300 ms, with animationStep passing the steps to doScroll.
        scroller.startScroll(0, 0, 0, -offset, 300);
        postOnAnimation(animationStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when the wheel is disabled or empty, so they do not reach
        // views beneath it.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A release without a fling settles at once. After a fling the scroller is still running,
        // and animationStep settles when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSize);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Width in digit widths: the longest item, at least 2 characters (4 with no adapter), plus
        // 2. A longest item of 4 with a 30 px "0" gives 180 px plus padding; a label adds its own
        // width and half the text size.
        int maxLength = adapter == null ? 4 : Math.max(adapter.getMaximumLength(), 2);
        int wanted = (int) (textPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
        if (label != null && label.length() > 0) {
            wanted += (int) textPaint.measureText(label) + textSize / 2;
        }
        // EXACTLY takes the given size, AT_MOST limits the preferred size to it, and UNSPECIFIED
        // takes the preferred size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : (widthMode == MeasureSpec.AT_MOST ? Math.min(wanted, widthSize) : wanted);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Five rows of height: 118 px rows give 590 px plus padding.
        int wantedHeight = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : (heightMode == MeasureSpec.AT_MOST ? Math.min(wantedHeight, heightSize) : wantedHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the text's middle sits on the row's y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        // The two selection lines lie half a row above and half a row below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        // Rows per half, plus one so partly visible rows at the edges are drawn while scrolling: a
        // height of 590 with 118 px rows gives 2 + 1 = 3, so i runs from -3 to 3.
        int half = getHeight() / itemHeight / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // The offset moves every row together; the current item is drawn at the centre when
            // the offset is 0.
            float y = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(y - centerY) / itemHeight;
            // Rows within half a row of the centre use the main colour.
            textPaint.setColor(distance < 0.5f ? textColor : otherTextColor);
            // setAlpha comes after setColor, which also sets alpha. Distance 0 gives 255, 1 gives
            // 170 and 2 gives 85, and 2.5 and beyond would give 42, so the floor of 60 applies
            // there.
            textPaint.setAlpha(Math.max(60, (int) (255 * (1f - Math.min(distance, 2.5f) / 3f))));
            canvas.drawText(text, centerX, y + baselineShift, textPaint);
        }
        if (label != null && label.length() > 0) {
            textPaint.setColor(textColor);
            textPaint.setAlpha(255);
            String current = adapter.getItem(currentItem);
            float textWidth = current == null ? 0 : textPaint.measureText(current);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // The label stays on the centre line just right of the current item's text, a quarter
            // of the text size away, and does not move with scrolling.
            canvas.drawText(label, centerX + textWidth / 2f + textSize / 4f, centerY + baselineShift, textPaint);
            // Centre alignment is set back for the item texts of the next draw.
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }
}
