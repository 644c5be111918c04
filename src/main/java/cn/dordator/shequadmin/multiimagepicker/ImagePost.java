/*
 * Callback whose single method, onComplete, takes no arguments.
 */
package cn.dordator.shequadmin.multiimagepicker;

public interface ImagePost {
    public void onComplete();
}
