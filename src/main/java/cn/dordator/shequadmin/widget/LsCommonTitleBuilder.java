/*
 * Wraps the shared title bar found under R.id.rl_titlebar, either in an activity or in a given
 * view. It offers chainable setters for the title, the left and right icons and texts, the red
 * points, a segment control and expand tabs. Both constructors look up every child view once and
 * keep them in public fields. Most setters show or hide a view depending on whether content was
 * given, and the click setters check visibility at the moment they are called, so icons and texts
 * must be set before their listeners. setAlpha fades the background, title and left icon together.
 */
package cn.dordator.shequadmin.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;

import java.util.ArrayList;

public class LsCommonTitleBuilder {
    public View rootView;
    public ImageView leftImageView;
    public TextView leftTextView;
    public ImageView rightImageView;
    public ImageView rightImageView2;
    public ImageView rightImageView3;
    public View rightPointView;
    public View leftPointView;
    public TextView rightTextView;
    public TextView titleView;
    public ExpandTabView expandTabView;
    public SegmentView segmentView;

    public ImageView getRightImageView3() {
        return rightImageView3;
    }

    public ImageView getLeftIconView() {
        return leftImageView;
    }



    public LsCommonTitleBuilder(Activity activity) {
        // findViewById returns null for any id missing from the layout; that field then stays
        // null, and every setter that uses it needs the view to exist.
        this.rootView = activity.findViewById(R.id.rl_titlebar);
        this.titleView = (TextView) rootView.findViewById(R.id.titlebar_tv);
        this.leftImageView = (ImageView) rootView.findViewById(R.id.titlebar_iv_left);
        this.rightImageView = (ImageView) rootView.findViewById(R.id.titlebar_iv_right);
        this.rightImageView2 = (ImageView) rootView.findViewById(R.id.titlebar_iv_right2);
        this.rightImageView3 = (ImageView) rootView.findViewById(R.id.titlebar_iv_right3);
        this.rightPointView = rootView.findViewById(R.id.titlebar_point_right);
        this.leftPointView = rootView.findViewById(R.id.titlebar_point_left);
        this.leftTextView = (TextView) rootView.findViewById(R.id.titlebar_tv_left);
        this.rightTextView = (TextView) rootView.findViewById(R.id.titlebar_tv_right);
        this.expandTabView = (ExpandTabView) rootView.findViewById(R.id.titlebar_menu);
        this.segmentView = (SegmentView) rootView.findViewById(R.id.titlebar_seg);
    }

    /**
     * Does the same lookups as the activity constructor, but searches under the given view instead
     * of the activity's window.
     */
    public LsCommonTitleBuilder(View view) {
        this.rootView = view.findViewById(R.id.rl_titlebar);
        this.rightPointView = rootView.findViewById(R.id.titlebar_point_right);
        this.leftPointView = rootView.findViewById(R.id.titlebar_point_left);
        this.titleView = (TextView) rootView.findViewById(R.id.titlebar_tv);
        this.leftImageView = (ImageView) rootView.findViewById(R.id.titlebar_iv_left);
        this.rightImageView = (ImageView) rootView.findViewById(R.id.titlebar_iv_right);
        this.rightImageView2 = (ImageView) rootView.findViewById(R.id.titlebar_iv_right2);
        this.rightImageView3 = (ImageView) rootView.findViewById(R.id.titlebar_iv_right3);
        this.leftTextView = (TextView) rootView.findViewById(R.id.titlebar_tv_left);
        this.rightTextView = (TextView) rootView.findViewById(R.id.titlebar_tv_right);
        this.expandTabView = (ExpandTabView) rootView.findViewById(R.id.titlebar_menu);
        this.segmentView = (SegmentView) rootView.findViewById(R.id.titlebar_seg);
    }

    public ImageView getLeftIcon() {
        return leftImageView;
    }

    public LsCommonTitleBuilder setLeftImageResource(int leftImageRes) {
        // A resource id of 0 or below hides the icon, so setLeftImageResource(0) removes it;
        // setImageResource still runs with that id.
        leftImageView.setVisibility(leftImageRes > 0 ? View.VISIBLE : View.GONE);
        leftImageView.setImageResource(leftImageRes);
        return this;
    }

    public LsCommonTitleBuilder setLeftClickListener(View.OnClickListener leftClickListener) {
        // The icon is used when it is visible, otherwise the text. If neither is visible at this
        // moment the listener is attached nowhere, so call this after setLeftImageResource or
        // setLeftText.
        if (leftImageView.getVisibility() == View.VISIBLE)
            leftImageView.setOnClickListener(leftClickListener);
        else if (leftTextView.getVisibility() == View.VISIBLE)
            leftTextView.setOnClickListener(leftClickListener);
        return this;
    }

    public LsCommonTitleBuilder setLeftText(String leftText) {
        // Null or empty text hides the view; any other text shows it.
        leftTextView.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
        leftTextView.setText(leftText);
        return this;
    }

    public LsCommonTitleBuilder setRightText(String rightText) {
        rightTextView.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        rightTextView.setText(rightText);
        return this;
    }

    public void setLeftPointVisibility(int visibility) {
        leftPointView.setVisibility(visibility);
    }

    public View getRightImageView() {
        return rightImageView;
    }

    public View getRightImageView2() {
        return rightImageView2;
    }

    public LsCommonTitleBuilder setRightImage2Resource(int rightImageRes2) {
        rightImageView2.setVisibility(rightImageRes2 > 0 ? View.VISIBLE : View.GONE);
        rightImageView2.setImageResource(rightImageRes2);
        return this;
    }

    public LsCommonTitleBuilder setRightImage3Resource(int rightImageRes3) {
        rightImageView3.setVisibility(rightImageRes3 > 0 ? View.VISIBLE : View.GONE);
        rightImageView3.setImageResource(rightImageRes3);
        return this;
    }

    public void setRightPointVisibility(int visibility) {
        rightPointView.setVisibility(visibility);
    }

    public LsCommonTitleBuilder setRightImageResource(int rightImageRes) {
        rightImageView.setVisibility(rightImageRes > 0 ? View.VISIBLE : View.GONE);
        rightImageView.setImageResource(rightImageRes);
        return this;
    }

    public LsCommonTitleBuilder setRightClickListener(View.OnClickListener rightClickListener) {
        // Also makes the chosen view clickable and enabled, which reverses an earlier
        // setRightEnabled(false) on the text.
        if (rightImageView.getVisibility() == View.VISIBLE) {
            rightImageView.setClickable(true);
            rightImageView.setEnabled(true);
            rightImageView.setOnClickListener(rightClickListener);
        } else if (rightTextView.getVisibility() == View.VISIBLE) {
            rightTextView.setEnabled(true);
            rightTextView.setClickable(true);
            rightTextView.setOnClickListener(rightClickListener);
        }
        return this;

    }

    public LsCommonTitleBuilder setRightEnabled(boolean enable) {
        // Affects only the right text: enabled gives white text, disabled gives a fixed pale
        // color, and the enabled flag is set in both cases.
        rightTextView.setEnabled(enable);
        if (enable) {
            rightTextView.setTextColor(AppContext.getInstance()
                    .getResources().getColor(R.color.white));
        } else {
            rightTextView.setTextColor(Color.parseColor("#a3e1b9"));
        }
        return this;

    }

    /**
     * 设置分段控件的颜色
     */
    public LsCommonTitleBuilder setSegmentColors(int tabColor, int tabSelectedColor,
                                                 int tabTextColor) {
        // When the layout has no segment view, this does nothing.
        if (segmentView == null) {
            return this;
        }
        segmentView.setSegmentStyle(tabColor, tabSelectedColor, tabTextColor);
        return this;
    }

    public LsCommonTitleBuilder setSegmentItems(String[] items,
                                                SegmentView.onSegmentViewClickListener onSegementViewClickListener) {
        // With null items or no segment view nothing changes, and the title stays visible.
        if (this.segmentView == null || items == null)
            return this;
        segmentView.setVisibility(View.VISIBLE);
        // The segment control takes the title's place in the bar.
        titleView.setVisibility(View.GONE);
        // The third segment shows only for more than two items, so three items show it and two
        // hide it. Each item's text is then set at its own index.
        segmentView.setThirdSegmentVisible(items.length > 2);
        for (int i = 0; i < items.length; i++) {
            segmentView.setSegmentText(items[i], i);
        }

        // A null listener keeps whatever listener the segment view already has.
        if (onSegementViewClickListener != null) {
            segmentView.setOnSegmentViewClickListener(onSegementViewClickListener);
        }
        return this;
    }

    public SegmentView getSegmentView() {
        return segmentView;
    }

    public LsCommonTitleBuilder setTitle(String title) {
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public LsCommonTitleBuilder setBackgroundResource(int drawableresId) {
        rootView.setBackgroundResource(drawableresId);
        return this;
    }

    public LsCommonTitleBuilder setExpandTabs(ArrayList<View> mveiwArray,
                                              ArrayList<String> mtextArray, ArrayList<Integer> disabledIndexs,
                                              int bgColor, int tvColor, int tvSize) {
        // The tab bar is shown and styled before setupTabs, so the tabs built there get the
        // colors, text size and arrow drawable; disabledIndexs is passed through unchanged.
        expandTabView.setVisibility(View.VISIBLE);
        expandTabView.setExpandTabBgColor(bgColor);
        expandTabView.setExpandTabTvColor(tvColor);
        expandTabView.setExpandTabTvSize(tvSize);
        expandTabView.setExpandTabArr(R.drawable.expand_wite_tab_selector);
        expandTabView.setupTabs(mtextArray, mveiwArray, disabledIndexs);
        return this;
    }

    public ExpandTabView getExpandTabView() {
        return expandTabView;
    }

    public View getRootView() {
        return rootView;
    }

    public View getTitleBarView() {
        return rootView;
    }

    public LsCommonTitleBuilder setTitleClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
        return this;
    }

    public LsCommonTitleBuilder setTitleDrawableRight(int drawableRightRes) {
        Drawable drawableRight = AppContext.getInstance().getResources()
                .getDrawable(drawableRightRes);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first; otherwise the icon may have empty bounds and not appear.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawableRight, null);
        titleView.setCompoundDrawablePadding((int) AppContext.getInstance().getResources().getDimension(R.dimen.space_3));
        return this;

    }

    /**
     * 设置标题栏透明度
     *
     * @param alphaProgress 0-255
     * @param isDouble 左侧图标透明度是否按两倍变化
     */
    public void setAlpha(int alphaProgress, boolean isDouble) {
        // Views that are GONE are skipped. For the title, only the alpha of the current text color
        // is replaced, and red, green and blue are kept.
        if (titleView.getVisibility() != View.GONE) {
            int textColor = titleView.getCurrentTextColor();
            titleView.setTextColor(Color.argb(alphaProgress, Color.red(textColor),
                    Color.green(textColor), Color.blue(textColor)));
        }
        if (leftImageView.getVisibility() != View.GONE) {
            // With isDouble the icon fades twice as fast and in the opposite direction: alpha 0
            // gives 255, 100 gives 55, and 128 or more gives 0 through Math.max. Without it the
            // icon simply follows alphaProgress.
            leftImageView.getDrawable().setAlpha(isDouble ? Math.max(0, 255 - alphaProgress * 2) : alphaProgress);
        }
        if (rootView.getVisibility() != View.GONE) {
            // Changes the background drawable's alpha in place, so the bar needs a background set.
            rootView.getBackground().setAlpha(alphaProgress);
        }
    }

    public int getLeftImageId() {
        return this.leftImageView.getId();
    }

    public int getLeftTextId() {
        return this.leftTextView.getId();
    }

    public int getRightImage2Id() {
        return this.rightImageView2.getId();
    }

    public int getRightImageId() {
        return this.rightImageView.getId();
    }

    public int getRightTextId() {
        return this.rightTextView.getId();
    }

    public int getTitleId() {
        return this.titleView.getId();
    }

    public TextView getRightTextView() {
        return this.rightTextView;
    }

    /**
     * The right view in use: the icon when it is shown, else the text.
     */
    public View getRightView() {
        // The null check lets this fall back to the text when the layout has no right icon.
        if (rightImageView != null && rightImageView.getVisibility() == View.VISIBLE) {
            return rightImageView;
        }
        return rightTextView;
    }

    public int getRightViewId() {
        return getRightView().getId();
    }

    /**
     * Shows or hides the right views that have content (an icon or a text).
     */
    public LsCommonTitleBuilder setRightVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Only views that already hold an icon or text are toggled, so an empty view stays hidden
        // even when visible is true.
        if (rightImageView != null && rightImageView.getDrawable() != null) {
            rightImageView.setVisibility(visibility);
        }
        if (rightTextView != null && !TextUtils.isEmpty(rightTextView.getText())) {
            rightTextView.setVisibility(visibility);
        }
        return this;
    }

    /**
     * The red point on the right icon shows while count is above 0.
     */
    public LsCommonTitleBuilder setBadgeCount(int count) {
        // Any count above 0 shows the point: 3 shows it, while 0 or -1 hides it. The number itself
        // is not displayed.
        setRightPointVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * One listener for both sides; it tells them apart by getLeftImageId / getRightImageId.
     */
    public LsCommonTitleBuilder setOnClickListener(View.OnClickListener listener) {
        // Replaces any listeners set by setLeftClickListener or setRightClickListener on these
        // four views. The listener tells them apart by view id, as returned by getLeftImageId,
        // getLeftTextId, getRightImageId and getRightTextId. rightImageView2 and rightImageView3
        // are not included.
        leftImageView.setOnClickListener(listener);
        leftTextView.setOnClickListener(listener);
        rightImageView.setOnClickListener(listener);
        rightTextView.setOnClickListener(listener);
        return this;
    }
}
