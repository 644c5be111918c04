// Stands in for com.handmark.pulltorefresh ILoadingLayout: the texts a pull-to-refresh header or footer shows.
package com.handmark.pulltorefresh;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
