/*
 * Data for a week-selection row. It only forwards its four strings to SuperItem.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import me.drakeet.multitype.Item;

public class WeekSelectItem extends SuperItem implements Item {
    public WeekSelectItem(@NonNull String title, @NonNull String value, @NonNull String paramName, @NonNull String paramValue) {
        super(title, value, paramName, paramValue);
    }
}
