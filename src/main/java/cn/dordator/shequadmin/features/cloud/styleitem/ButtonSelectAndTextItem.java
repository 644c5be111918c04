/*
 * Holds the data for one form row that pairs a choice from a key-to-label option map with text
 * parts: a title, subtitle, hint and summary. The title, value, parameter key and parameter value
 * go to SuperItem, and the constructors store the text parts and the map.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import java.util.Map;

import me.drakeet.multitype.Item;

public class ButtonSelectAndTextItem extends SuperItem implements Item {

    /**
     * Maps option keys to their display labels; the constructors store the caller's map reference
     * as given.
     */
    public Map<String, String> optionMap;// 选项列表
    public int selectType;

    @NonNull
    public String textTitle;
    @NonNull
    public String subtitle;
    @NonNull
    public String hint;
    @NonNull
    public String summary;
    /**
     * Neither constructor sets editable, sortOrder, showCount, checked or defaultValue, so they
     * stay false, 0 or null until assigned directly.
     */
    public boolean editable;
    public int sortOrder;
    public boolean showCount;
    public boolean checked;
    public String defaultValue;
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_BUTTON = 1;
    public static final int TYPE_TOGGLE = 2;


    /**
     * Passes the required flag on to SuperItem; the constructor below is the same except that it
     * omits it.
     */
    public ButtonSelectAndTextItem(@NonNull String title, @NonNull String value,
                                   @NonNull String paramKey, @NonNull String paramValue, @NonNull String textTitle, @NonNull String subtitle, @NonNull String hint, @NonNull String summary,
                                   @NonNull Map<String, String> optionMap, @NonNull boolean required) {
        super(title, value, paramKey, paramValue, required);
        this.textTitle = textTitle;
        this.subtitle = subtitle;
        this.hint = hint;
        this.summary = summary;
        this.optionMap = optionMap;

    }

    public ButtonSelectAndTextItem(@NonNull String title, @NonNull String value,
                                   @NonNull String paramKey, @NonNull String paramValue, @NonNull String textTitle, @NonNull String subtitle, @NonNull String hint, @NonNull String summary,
                                   @NonNull Map<String, String> optionMap) {
        super(title, value, paramKey, paramValue);
        this.textTitle = textTitle;
        this.subtitle = subtitle;
        this.hint = hint;
        this.summary = summary;
        this.optionMap = optionMap;
    }


}
