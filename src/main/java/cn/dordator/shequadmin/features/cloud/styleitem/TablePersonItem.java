/*
 * A SuperItem row that also keeps a host Activity, set once in the constructor, while the four
 * strings go straight to SuperItem.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import me.drakeet.multitype.Item;

public class TablePersonItem extends SuperItem implements Item {

    public Activity activity;
    public TablePersonItem(@NonNull String title,
                           @NonNull String value,
                           @NonNull String paramKey,
                           @NonNull String paramValue,
                           Activity activity){
        super(title, value,paramKey,paramValue);
        this.activity=activity;
    }
}
