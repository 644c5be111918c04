package cn.dordator.shequadmin.widget.wheelView.pickerview;

public interface OnOptionChangedListener {
    /**
     * Indexes chosen on the first, second and third wheel (0 where there is no such wheel).
     */
    void onOptionChanged(int option1, int option2, int option3);
}
