/*
 * Carries a SuperItem row plus a numeric flagType, an enabled flag, a host Activity and an options
 * map, all stored as the constructor receives them.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import java.util.Map;

import me.drakeet.multitype.Item;

public class SelectFlagItem extends SuperItem implements Item {
    public int flagType;
    /**
     * The default of true is always replaced, because the one constructor assigns the enabled
     * argument.
     */
    public boolean enabled = true;
    public Activity activity;
    public Map<String,String> options;

    public SelectFlagItem(@NonNull String title,
                          @NonNull String value,
                          @NonNull String paramKey,
                          @NonNull String paramValue,
                          @NonNull int flagType,
                          @NonNull boolean enabled,
                          Activity activity,
                          Map<String,String> options) {
        super(title,value,paramKey,paramValue);
        this.activity = activity;
        this.options=options;
        this.flagType = flagType;
        this.enabled = enabled;
    }


}
