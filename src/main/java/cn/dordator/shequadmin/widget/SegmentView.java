/*
 * A three-option segmented control made of equal-weight TextViews in a horizontal LinearLayout.
 * Selection is held in each TextView's selected state, which the color selector can react to.
 * Clicking a segment selects it, clears the other two and reports index 0, 1 or 2 to the listener.
 * performSegmentClick goes through that same click path, and the setters restyle, relabel or hide
 * single segments afterwards. No segment is selected until one is clicked.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;

public class SegmentView extends LinearLayout {
    /**
     * Fixed order: these are indices 0, 1 and 2 in listener callbacks and in setter arguments.
     */
    public TextView firstSegment, secondSegment, thirdSegment;
    /**
     * May be null; clicks then still change the selection but report nothing.
     */
    public onSegmentViewClickListener clickListener;

    public interface onSegmentViewClickListener {
        public void onSegmentSelected(View v, int position);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSegments();
    }

    public SegmentView(Context context) {
        super(context);
        initSegments();
    }

    private void initSegments() {
        firstSegment = new TextView(getContext());
        secondSegment = new TextView(getContext());
        thirdSegment = new TextView(getContext());
        // A width of 0 with weight 1 splits the width equally among the visible segments.
        firstSegment.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        secondSegment.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        thirdSegment.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        firstSegment.setText("SEG1");
        secondSegment.setText("SEG2");
        thirdSegment.setText("SEG3");
        firstSegment.setTextColor(getResources().getColorStateList(R.color.seg_text_color_selector));
        secondSegment.setTextColor(getResources().getColorStateList(R.color.seg_text_color_selector));
        thirdSegment.setTextColor(getResources().getColorStateList(R.color.seg_text_color_selector));
        firstSegment.setGravity(Gravity.CENTER);
        secondSegment.setGravity(Gravity.CENTER);
        thirdSegment.setGravity(Gravity.CENTER);

        // Padding is in pixels, while the text size set next is in sp.
        firstSegment.setPadding(3, 6, 3, 6);
        secondSegment.setPadding(3, 6, 3, 6);
        thirdSegment.setPadding(3, 6, 3, 6);
        setSegmentTextSize(14);
        firstSegment.setBackgroundResource(R.drawable.seg_left);
        secondSegment.setBackgroundResource(R.drawable.seg_right);
        thirdSegment.setBackgroundResource(R.drawable.seg_right);
        removeAllViews();
        addView(firstSegment);
        addView(secondSegment);
        addView(thirdSegment);
        this.invalidate();
        firstSegment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the segment that is already selected returns early, so the listener
                // fires only when the selection changes.
                if (firstSegment.isSelected()) {
                    return;
                }
                firstSegment.setSelected(true);
                secondSegment.setSelected(false);
                thirdSegment.setSelected(false);
                if (clickListener != null) {
                    clickListener.onSegmentSelected(firstSegment, 0);
                }
            }
        });
        secondSegment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (secondSegment.isSelected()) {
                    return;
                }
                secondSegment.setSelected(true);
                firstSegment.setSelected(false);
                thirdSegment.setSelected(false);
                if (clickListener != null) {
                    clickListener.onSegmentSelected(secondSegment, 1);
                }
            }
        });
        thirdSegment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (thirdSegment.isSelected()) {
                    return;
                }
                thirdSegment.setSelected(true);
                firstSegment.setSelected(false);
                secondSegment.setSelected(false);
                if (clickListener != null) {
                    clickListener.onSegmentSelected(thirdSegment, 2);
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the weights give its space to the remaining two segments,
     * which then take half each.
     */
    public void setThirdSegmentVisible(boolean visible) {
        thirdSegment.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Goes through the normal click handler, so choosing the segment already selected sends no
     * callback. Indices outside 0 to 2 are ignored.
     */
    public void performSegmentClick(int i) {
        switch (i) {
            case 0:
                firstSegment.performClick();
                break;
            case 1:
                secondSegment.performClick();
                break;
            case 2:
                thirdSegment.performClick();
                break;
        }

    }

    /**
     * bg is a drawable resource and fc an XML color state list resource for segment i. The color
     * is parsed before the switch, so a parse failure falls into the empty catch and leaves the
     * segment unchanged. An index outside 0 to 2 also changes nothing, and the parser is closed in
     * every case.
     */
    public void setSegmentStyle(int i, int bg, int fc) {
        XmlResourceParser parser = getResources().getXml(fc);
        try {
            ColorStateList color = ColorStateList.createFromXml(getResources(), parser);
            switch (i) {
                case 0:
                    firstSegment.setBackgroundResource(bg);
                    firstSegment.setTextColor(color);
                    break;
                case 1:
                    secondSegment.setBackgroundResource(bg);
                    secondSegment.setTextColor(color);
                    break;
                case 2:
                    thirdSegment.setBackgroundResource(bg);
                    thirdSegment.setTextColor(color);
                    break;
            }
        } catch (Exception e) {
        } finally {
            parser.close();
        }

    }

    /**
     * Positions other than 0, 1 or 2 are ignored.
     */
    public void setSegmentText(CharSequence text, int pos) {
        if (pos == 0)
            firstSegment.setText(text);
        if (pos == 1)
            secondSegment.setText(text);
        if (pos == 2)
            thirdSegment.setText(text);
    }

    /**
     * An id of 0 keeps that segment's current background.
     */
    public void setSegmentBackgrounds(int leftId, int midId, int rightId) {
        if (leftId != 0)
            firstSegment.setBackgroundResource(leftId);

        if (midId != 0)
            secondSegment.setBackgroundResource(midId);

        if (rightId != 0)
            thirdSegment.setBackgroundResource(rightId);
    }

    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
        clickListener = listener;
    }

    public void setSegmentTextSize(int size) {
        firstSegment.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        secondSegment.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        thirdSegment.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Parses fc as setSegmentStyle does and applies one shared color state list to all three
     * segments; nothing changes if parsing fails.
     */
    public void setSegmentViewTextColor(int fc) {
        XmlResourceParser parser = getResources().getXml(fc);
        try {
            ColorStateList color = ColorStateList.createFromXml(getResources(), parser);
            firstSegment.setTextColor(color);
            secondSegment.setTextColor(color);
            thirdSegment.setTextColor(color);
        } catch (Exception e) {
        } finally {
            parser.close();
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
