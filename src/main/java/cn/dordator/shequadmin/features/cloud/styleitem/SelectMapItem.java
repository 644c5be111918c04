/*
 * Describes a row where the user picks one entry of valueMap and sees a marker coordinate.
 * SelectMapItemViewProvider uses value as the key into valueMap and shows coordinates as text.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import java.util.Map;

import me.drakeet.multitype.Item;

public class SelectMapItem extends SuperItem implements Item {
    /**
     * Maps option ids to labels; the provider hides the map box when the chosen id is "1".
     */
    public Map<String,String> valueMap;
    @NonNull
    public String coordinates;
    @NonNull
    public String mapKey;
    public Activity activity;

    /**
     *
     * @param coordinates  点标注坐标
     * @param valueMap  选择框的map
     */
    public SelectMapItem(@NonNull String title,
                         @NonNull String value,
                         @NonNull String paramKey,
                         @NonNull String paramValue,
                         @NonNull String mapKey,
                         @NonNull String coordinates,
                         Activity activity,
                         Map<String,String> valueMap){
        super(title, value,paramKey,paramValue);
        this.activity=activity;
        this.valueMap = valueMap;
        this.coordinates = coordinates;
        this.mapKey=mapKey;

    }

}
