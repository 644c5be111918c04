package cn.dordator.shequadmin.widget.time;

/**
 * Items of a WheelView.
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    /**
     * Length of the longest item text, used to size the wheel; -1 when unknown.
     */
    int getMaximumLength();
}
