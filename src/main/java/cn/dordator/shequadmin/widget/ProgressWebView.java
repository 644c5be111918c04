/*
 * A WebView that holds a 5px-high horizontal ProgressBar as a child and keeps it at the top-left
 * of the visible area while the page scrolls. Its progress value is left to whoever takes the bar
 * from getProgressbar.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import cn.dordator.shequadmin.R;

public class ProgressWebView extends WebView {

    public ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0));
        Drawable bar = getResources().getDrawable(R.drawable.web_seekbar);
        progressBar.setProgressDrawable(bar);
        addView(progressBar);
    }

    public ProgressBar getProgressbar() {
        return progressBar;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // WebView children move with the content, so the bar is placed at the new scroll offset to
        // stay at the visible top.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
