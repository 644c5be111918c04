/*
 * A vertical letter index bar that splits its height into one equal slot for each entry of
 * LETTERS. A touch maps the finger's y to a slot, reports that letter to the listener, and shows
 * it in an optional overlay TextView. Lifting the finger or cancelling clears the selection. The
 * touch handler and onDraw share selectedIndex, and onDraw highlights the letter at that index.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引侧边栏
 */
public class SideBar extends View {

    // 触摸事件
    public OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    public TextView tvShowOverlay;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    /**
     * The order and count of these 27 entries set both the drawing slots and the mapping from
     * touch to letter.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "~"};

    /**
     * A value of -1 means no letter is highlighted.
     */
    public int selectedIndex = -1;

    public Paint paint = new Paint();

    /**
     * 触摸时的回调
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int i = event.getAction();
        final float y = event.getY();
        final int currentIndex = selectedIndex; // 触摸前的选中
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // For example, with a 540 px height, y = 100 gives 100 / 540 * 27 = 5, which is "F". A
        // small negative y truncates to 0, which is "A", while a y at or past the height gives 27
        // or more and is rejected by the range check below.
        final int index = (int) (y / getHeight() * LETTERS.length); // 获取手指触摸到的选中

        switch (i) {
            case MotionEvent.ACTION_UP: // 松手
            case MotionEvent.ACTION_CANCEL:
                // 恢复透明背景
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                selectedIndex = -1;//设置重置
                invalidate();
                if (tvShowOverlay != null) {
                    tvShowOverlay.setVisibility(View.INVISIBLE);
                }
                break;
            // ACTION_DOWN falls through to default, so a press and a move are handled alike.
            case MotionEvent.ACTION_DOWN:


            default:
                // The listener and overlay are updated only when the slot changes, so each letter
                // is reported once rather than on every move event.
                if (currentIndex != index) {
                    if (index >= 0 && index < LETTERS.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(LETTERS[index]);
                        }

                        if (tvShowOverlay != null) {
                            tvShowOverlay.setText(LETTERS[index]);
                            tvShowOverlay.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        return true;
    }

    /**
     * 绘制界面
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // The integer division leaves any remainder as blank space at the bottom. For example, 540
        // / 27 = 20 px per letter.
        int singleHeight = height / LETTERS.length;// 获取每一个字母的高度

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);// 类型字体
            paint.setAntiAlias(true);// 抗锯齿
            // Paint text size is in raw pixels, so these letters do not scale with screen density.
            paint.setTextSize(20);
            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }

            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of the letter's slot, so letter i is drawn between i
            // * singleHeight and (i + 1) * singleHeight.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // The reset clears the highlight color and fake bold after each letter, which is why
            // every paint property is set again at the top of the loop.
            paint.reset();
        }
    }

    /**
     * 设置回调
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 设置用于显示选中字母的TextView
     */
    public void setTextView(TextView tvShowOverlay) {
        this.tvShowOverlay = tvShowOverlay;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }
}
