/*
 * Exposes the pinned header's last drawn bounds and its adapter position.
 */
package cn.dordator.shequadmin.widget.itemdecoration;

import android.graphics.Rect;

public interface IPinnedHeaderDecoration {
    Rect getPinnedHeaderRect();
    int getPinnedHeaderPosition();
}
