/*
 * Carries a SuperItem row plus an options map, which RadioButtonItemViewProvider reads as the two
 * radio choices.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import java.util.Map;

import me.drakeet.multitype.Item;

/**
 * 二选一的单选项
 */
public class RadioButtonItem extends SuperItem implements Item {
    /**
     * Keys are choice ids and values are their labels; the iteration order decides which key is
     * the downline choice and which is online.
     */
    public Map<String,String> options;

    public RadioButtonItem(@NonNull String title,@NonNull String value, @NonNull String paramKey, @NonNull String paramValue,Map<String,String> options) {
        super(title,value,paramKey,paramValue);
        this.options=options;
    }


}
