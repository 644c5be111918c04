package cn.dordator.shequadmin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run under Robolectric (robolectric.properties names it). The
 * default ShadowTabHost and its TabSpec add each tab indicator to the TabHost instead of its
 * TabWidget, so no indicator is clickable and the main screens' tabs cannot be tapped.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The framework's own TabSpec, which keeps the indicator for TabHost.addTab. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
