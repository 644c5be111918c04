/*
 * Data for a row whose value is entered through a time-input dialog. It adds no state to SuperItem
 * and only forwards its arguments; the second constructor also forwards readOnly.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import me.drakeet.multitype.Item;

public class TimeInputDialogItem extends SuperItem implements Item {
    public TimeInputDialogItem(@NonNull String title, @NonNull String value, @NonNull String paramName, @NonNull String paramValue) {
        super(title, value, paramName, paramValue);
    }

    public TimeInputDialogItem(@NonNull String title, @NonNull String value, @NonNull String paramName, @NonNull String paramValue, @NonNull boolean readOnly) {
        super(title, value, paramName, paramValue, readOnly);
    }
}
