/*
 * Data for a row with a start time, an end time and a remark. startTitle, startValue, paramStart
 * and paramEnd go to SuperItem in that order, and the class keeps the end title and value and the
 * remark label and value in its own public fields.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import me.drakeet.multitype.Item;

public class TextSelectTimeItem extends SuperItem implements Item {
    @NonNull
    public String endTitle;

    @NonNull
    public String endValue;
    @NonNull
    public String remark;
    @NonNull
    public String remarkValue;

    /**
     * paramEnd is passed as SuperItem's fourth argument, the position the other items in this
     * package fill with paramValue.
     */
    public TextSelectTimeItem(@NonNull String startTitle, @NonNull String startValue, @NonNull String paramStart,
                              @NonNull String paramEnd,
                              @NonNull String endTitle, @NonNull String endValue, @NonNull String remark, @NonNull String remarkValue) {
        super(startTitle, startValue, paramStart, paramEnd);
        this.endTitle = endTitle;
        this.endValue = endValue;
        this.remark = remark;
        this.remarkValue = remarkValue;
    }
}
