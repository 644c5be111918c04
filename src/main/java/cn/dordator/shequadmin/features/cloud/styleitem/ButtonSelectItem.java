/*
 * Adds to SuperItem a map from option values to labels, which ButtonSelectItemViewProvider uses to
 * show the label for the current value.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import java.util.Map;

import me.drakeet.multitype.Item;

public class ButtonSelectItem extends SuperItem implements Item {
    public Map<String, String> optionMap;//选项列表

    public ButtonSelectItem(@NonNull String title, @NonNull String value,
                            @NonNull String paramKey, @NonNull String paramValue, Map<String, String> optionMap) {
        super(title, value, paramKey, paramValue);
        this.optionMap = optionMap;
    }

}
