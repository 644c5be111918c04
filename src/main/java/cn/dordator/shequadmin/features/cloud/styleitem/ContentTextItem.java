/*
 * Plain SuperItem data for a text row that shows a title and a value; it adds no fields, and the
 * constructor only forwards to SuperItem.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import me.drakeet.multitype.Item;

public class ContentTextItem extends SuperItem implements Item {

    public ContentTextItem(@NonNull String title, @NonNull String value,
                           @NonNull String paramKey, @NonNull String paramValue) {
        super(title, value, paramKey, paramValue);
    }


}
