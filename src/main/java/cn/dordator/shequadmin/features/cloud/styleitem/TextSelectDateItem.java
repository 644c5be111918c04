/*
 * Models a date-range form row. It stores start and end dates and times next to SuperItem's value
 * fields, plus a withTime flag and a position. The constructor fills the four strings; withTime
 * and position stay false and 0 until their setters run. The date-range provider reads value as
 * the start and endDate as the end.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import me.drakeet.multitype.Item;

public class TextSelectDateItem extends SuperItem implements Item {
    @NonNull
    public String startDate;
    @NonNull
    public String endDate;
    @NonNull
    public String startTime;
    @NonNull
    public String endTime;

    /** is_all_time: the pickers choose a time of day as well. */
    public boolean withTime;

    /**
     * Starts at 0 and is set only through setPosition.
     */
    public int position;


    public TextSelectDateItem(@NonNull String title, @NonNull String value, @NonNull String paramKey, @NonNull String paramValue, @NonNull String startDate, @NonNull String endDate, @NonNull String startTime, @NonNull String endTime) {
        super(title, value, paramKey, paramValue);
        this.startDate = startDate;
        this.endDate = endDate;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWithTime(boolean withTime) {
        this.withTime = withTime;
    }
}
