/*
 * Creates a badge in one of two ways. Built from XML or without a target, it only takes a default
 * background and stays hidden. Built with a target, it also sets its badge text style and attaches
 * itself next to the target. setBadgePosition, setW and setH store a value and then rebuild the
 * badge's layout params to match the parent it ended up in: a RelativeLayout, a FrameLayout, or
 * anything else.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Small count or dot shown over the corner of another view. Built with a target, the badge wraps
 * the target in a FrameLayout that takes the target's place and layout params, and draws itself on
 * top of it (in a RelativeLayout it is aligned to the target's corner instead). It starts hidden;
 * show and hide switch it.
 */
public class BadgeView extends TextView {
    /**
     * Values for badgePosition; any other value is treated as POSITION_TOP_RIGHT.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    public View target;
    public int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Fixed badge size in px; 0 keeps wrap_content.
     */
    public int badgeWidth;
    /**
     * Same rule as badgeWidth: 0 or less keeps wrap_content.
     */
    public int badgeHeight;

    public BadgeView(Context context) {
        // The cast picks the AttributeSet constructor, since a bare null would also match
        // BadgeView(Context, View).
        this(context, (AttributeSet) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Badges inflated from XML have no target, so init only gives them a background and hides
        // them.
        init(null);
    }

    public BadgeView(Context context, View target) {
        super(context);
        init(target);
    }

    private void init(View target) {
        this.target = target;
        // A background from the XML style is kept; otherwise the badge gets a red rounded
        // rectangle with a 9 dp corner radius.
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#FF3B30"));
            background.setCornerRadius(dp(9));
            setBackground(background);
        }
        // Only badges built with a target get the white bold 11 sp text, horizontal padding and
        // attachment.
        if (target != null) {
            setTextColor(Color.WHITE);
            setTypeface(Typeface.DEFAULT_BOLD);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            setGravity(Gravity.CENTER);
            setPadding(dp(5), 0, dp(5), 0);
            applyTo(target);
        } else {
            setVisibility(View.GONE);
        }
    }

    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        // A target that is not attached to a parent cannot be wrapped; the badge then stays
        // detached and show/hide only change its own visibility.
        if (!(parent instanceof ViewGroup)) {
            setVisibility(View.GONE);
            return;
        }
        // The RelativeLayout path needs an id, because the alignment rules refer to the target by
        // id; without one, the target is wrapped like in any other parent.
        if (parent instanceof RelativeLayout && target.getId() != View.NO_ID) {
            // Siblings may be placed relative to the target, so it stays where it is and the badge
            // is aligned to its corner instead.
            ((RelativeLayout) parent).addView(this, relativeLayoutParams());
            setVisibility(View.GONE);
            return;
        }
        // The target's layout params and index are read before removal, so the container takes
        // over its exact slot.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        group.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        group.addView(container, index, lp);
        // The target fills the container, so the container keeps the size that the target's old
        // params gave it.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setVisibility(View.GONE);
        // Added after the target, so the badge is drawn over it; it stays hidden until show.
        container.addView(this, badgeLayoutParams());
        group.invalidate();
    }

    private FrameLayout.LayoutParams badgeLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                badgeWidth > 0 ? badgeWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                badgeHeight > 0 ? badgeHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        return lp;
    }

    private RelativeLayout.LayoutParams relativeLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                badgeWidth > 0 ? badgeWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                badgeHeight > 0 ? badgeHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        int id = target.getId();
        // Only the two bottom positions align bottoms, so POSITION_CENTER gives top and right
        // here: in a RelativeLayout a centred badge sits at the top-right corner.
        boolean top = badgePosition != POSITION_BOTTOM_LEFT && badgePosition != POSITION_BOTTOM_RIGHT;
        boolean left = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_BOTTOM_LEFT;
        lp.addRule(top ? RelativeLayout.ALIGN_TOP : RelativeLayout.ALIGN_BOTTOM, id);
        lp.addRule(left ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, id);
        return lp;
    }

    private void applyLayoutParams() {
        // Chooses params by the current parent type. Without a target, only the fixed width or
        // height is applied to the existing params.
        if (getParent() instanceof RelativeLayout && target != null) {
            setLayoutParams(relativeLayoutParams());
        } else if (getParent() instanceof FrameLayout && target != null) {
            setLayoutParams(badgeLayoutParams());
        } else if (getLayoutParams() != null && (badgeWidth > 0 || badgeHeight > 0)) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (badgeWidth > 0) {
                lp.width = badgeWidth;
            }
            if (badgeHeight > 0) {
                lp.height = badgeHeight;
            }
            setLayoutParams(lp);
        }
    }

    public void setBadgePosition(int layoutPosition) {
        this.badgePosition = layoutPosition;
        applyLayoutParams();
    }

    public void setW(int width) {
        this.badgeWidth = width;
        // Clears the padding so that text centres inside the fixed width.
        setPadding(0, 0, 0, 0);
        applyLayoutParams();
    }

    public void setH(int height) {
        this.badgeHeight = height;
        applyLayoutParams();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Rounds to the nearest pixel: 9 dp at density 1.5 gives 13.5 + 0.5, so 14 px.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
