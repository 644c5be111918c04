/*
 * Data for a two-choice radio row. It adds nothing to SuperItem; its paramValue holds "1" or "2"
 * as text, and the second constructor also forwards readOnly.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import me.drakeet.multitype.Item;

public class VerifyRadioGroupItem extends SuperItem implements Item {
    public VerifyRadioGroupItem(@NonNull String title, @NonNull String value, @NonNull String paramName, @NonNull String paramValue) {
        super(title, value, paramName, paramValue);
    }

    public VerifyRadioGroupItem(@NonNull String title, @NonNull String value, @NonNull String paramName, @NonNull String paramValue, @NonNull boolean readOnly) {
        super(title, value, paramName, paramValue,readOnly);
    }
}
