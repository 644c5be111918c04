/*
 * Holds a list row where entries are picked from selectMap, a key-to-value map, with the
 * multiSelect flag allowing several picks; title, value and parameter fields come from SuperItem.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import java.util.Map;

import me.drakeet.multitype.Item;

/**
 * item文本：选择一个。
 */
public class TextSelectItem extends SuperItem implements Item {


    public static final String SEPARATOR = ",";
    //动态设置下拉列表的键值对 key,Value
    public Map<String,String> selectMap;
    //activity
    public Activity activity;
    //是否多选
    public boolean multiSelect;

    /**
     * multiSelect stays false with this constructor.
     */
    public TextSelectItem(@NonNull String title, @NonNull String value, @NonNull String paramKey, @NonNull String paramValue,Activity activity,Map<String,String> selectMap) {
        super(title, value, paramKey, paramValue);
        this.activity = activity;
        this.selectMap = selectMap;
    }

    /**
     * Same as the constructor above, with the multiSelect flag given explicitly.
     */
    public TextSelectItem(@NonNull String title, @NonNull String value, @NonNull String paramKey, @NonNull String paramValue,Activity activity,Map<String,String> selectMap,boolean multiSelect) {
        super(title, value, paramKey, paramValue);
        this.activity = activity;
        this.selectMap = selectMap;
        this.multiSelect = multiSelect;
    }
}
