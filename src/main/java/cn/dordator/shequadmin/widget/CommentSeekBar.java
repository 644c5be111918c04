/*
 * Shows a bar made of a background strip and a progress strip, with optional text before and after
 * it, all inflated from comment_seekbar. The setters change layout params or text directly.
 * setProgress sizes the progress strip from the background strip's current width, so it only has
 * an effect after that strip has been laid out.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.ViewHolderUtil;

import org.kymjs.kjframe.utils.DensityUtils;

public class CommentSeekBar extends RelativeLayout {

    public TextView headText;
    public TextView footText;
    public TextView backgroundBar;
    public TextView progressBar;

    public CommentSeekBar(Context context) {
        this(context, null);
    }

    public CommentSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout's views to this RelativeLayout, so the
        // lookups below search the inflated tree.
        View view = View.inflate(context, R.layout.comment_seekbar, this);
        headText = ViewHolderUtil.getViewById(view, R.id.tv_head);
        footText = ViewHolderUtil.getViewById(view, R.id.tv_foot);
        backgroundBar = ViewHolderUtil.getViewById(view, R.id.background_bar);
        progressBar = ViewHolderUtil.getViewById(view, R.id.progress_bar);
    }

    public void setFootText(String text) {
        footText.setText(text);
        // Setting text also makes the label visible, so a label stays hidden until its text is
        // set.
        footText.setVisibility(VISIBLE);
    }

    /**
     * width is in multiples of the current text size: a 30 px text size and width 4 give 120 px.
     * The params are edited in place without requesting layout.
     */
    public void setFootWidth(int width) {
        float textSize = footText.getTextSize();
        footText.getLayoutParams().width = (int) (textSize * width);
    }

    public void setHeadText(String text) {
        headText.setText(text);
        headText.setVisibility(VISIBLE);
    }

    public void setHeadWidth(int width) {
        float textSize = headText.getTextSize();
        headText.getLayoutParams().width = (int) (textSize * width);
    }

    public void setProgress(float percentage) {
        // percentage is a fraction of the background width: width 400 and 0.25 give 100 px. Before
        // layout the width is 0, so the strip gets width 0. The new params replace those from the
        // layout file, along with their rules and margins.
        RelativeLayout.LayoutParams params = new LayoutParams((int) (backgroundBar.getWidth() * percentage), backgroundBar.getHeight());
        progressBar.setLayoutParams(params);
    }

    public void setSeekBarHeight(int height) {
        // height is in dp: if one dp converts to 3 px, a height of 4 sets both strips to 12 px.
        int dip = DensityUtils.dip2px(AppContext.getInstance(), 1);
        int mHeight = height * dip;
        backgroundBar.getLayoutParams().height = mHeight;
        progressBar.getLayoutParams().height = mHeight;
    }

    public void setSeekBarWidth(int width) {
        // width is in raw pixels, and both strips get the same value.
        backgroundBar.getLayoutParams().width = width;
        progressBar.getLayoutParams().width = width;
    }

}
