package cn.dordator.shequadmin.widget.time;

public interface OnWheelChangedListener {
    /**
     * The current item of the wheel changed from oldValue to newValue (item indexes).
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
