/*
 * Models a text-entry form row. On top of SuperItem's title, value, paramKey and paramValue it
 * carries plain flags and numbers (limit, index, expanded, enabled, alignRight, checked) with
 * getters and setters, plus three type constants. The two constructors differ only in whether a
 * readOnly value is passed on to SuperItem. All the extra fields start at 0 or false until a
 * caller sets them.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import me.drakeet.multitype.Item;

public class TextItem extends SuperItem implements Item {

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_ALTERNATE = 1;

    public static final int TYPE_EXTENDED = 2;

    public int limit;

    public int index;

    public boolean expanded;

    public boolean enabled;

    /**
     * Set from the "is_right" key; the view provider right-aligns the input when it is true.
     */
    public boolean alignRight;

    public boolean checked;

    /**
     * 构造函数
     *
     * @param title
     * @param value
     * @param paramKey
     * @param paramValue
     */
    public TextItem(@NonNull String title, @NonNull String value, @NonNull String paramKey, @NonNull String paramValue) {
        super(title, value, paramKey, paramValue);
    }

    /**
     * Forwards readOnly to SuperItem; the four-argument constructor leaves readOnly to SuperItem's
     * own default.
     */
    public TextItem(@NonNull String title, @NonNull String value, @NonNull String paramKey, @NonNull String paramValue, @NonNull boolean readOnly) {
        super(title, value, paramKey, paramValue, readOnly);
    }


    public int getLimit() {
        return limit;
    }

    public int getIndex() {
        return index;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAlignRight() {
        return alignRight;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
