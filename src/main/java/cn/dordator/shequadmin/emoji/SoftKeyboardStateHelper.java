/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * window's visible frame on each global layout pass of the target view. The constructor registers
 * the helper as a layout listener, keyboardVisible holds the last known state, and each state
 * change flips it and notifies the non-null registered listeners in insertion order, storing the
 * opening height in keyboardHeight.
 */
package cn.dordator.shequadmin.emoji;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches the layout of a view and reports when the soft keyboard opens or closes.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    public final View targetView;
    public int keyboardHeight;
    public boolean keyboardVisible;

    public SoftKeyboardStateHelper(View targetView) {
        // Assumes the keyboard starts hidden.
        this(targetView, false);
    }

    public SoftKeyboardStateHelper(View targetView, boolean initVisibility) {
        this.targetView = targetView;
        this.keyboardVisible = initVisibility;
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyKeyboardClosed() {
        // Null entries are skipped, so a null added through addListener does not fail here.
        for (SoftKeyboardStateListener listener : listeners)
            if (null != listener)
                listener.onKeyboardClosed();
    }

    private void notifyKeyboardOpened(int keyboardHeightInPx) {
        this.keyboardHeight = keyboardHeightInPx;
        for (SoftKeyboardStateListener listener : listeners)
            if (null != listener)
                listener.onKeyboardOpened(keyboardHeightInPx);
    }

    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public void removeListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Setting this by hand changes which transition the next layout pass can report.
     */
    public void setKeyboardVisible(boolean keyboardVisible) {
        this.keyboardVisible = keyboardVisible;
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        targetView.getWindowVisibleDisplayFrame(r);

        final int heightDiff = targetView.getRootView().getHeight()
                - (r.bottom - r.top);

        // Example: root height 1920 with a visible frame from 0 to 1100 gives heightDiff 820,
        // above 100, so a hidden keyboard becomes visible with height 820. A difference of exactly
        // 100 matches neither branch and leaves the state unchanged.
        if (!keyboardVisible && heightDiff > 100) {
            keyboardVisible = true;
            notifyKeyboardOpened(heightDiff);
        } else if (keyboardVisible && heightDiff < 100) {
            keyboardVisible = false;
            notifyKeyboardClosed();
        }
    }

    public interface SoftKeyboardStateListener {
        public void onKeyboardOpened(int keyboardHeightInPx);

        public void onKeyboardClosed();
    }
}
