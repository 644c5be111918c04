/*
 * Marks a group boundary in the item list and adds group data to SuperItem: a name, a start and
 * end index, a column span that defaults to 1, a collapsed flag and optional JSON extras. The
 * count accessors from SuperItem are redirected to sortOrder, so setCount and getCount read and
 * write that field.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import me.drakeet.multitype.Item;

import org.json.JSONObject;

public class GroupDividerItem extends SuperItem implements Item {

    public int columnSpan = 1;

    public int sortOrder = 0;
    public boolean collapsed = false;

    public String groupName;
    public int startIndex;
    public int endIndex;
    public JSONObject extras;

    /**
     * Returns sortOrder, so calling getCount on a group yields its sort position, which is 0 until
     * set.
     */
    @Override
    public int getCount() {
        return sortOrder;
    }

    @Override
    public void setCount(int count) {
        this.sortOrder = count;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isCollapsed() {
        return this.collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Only groupName is stored here beyond the SuperItem fields; startIndex and endIndex stay 0,
     * and extras stays null, until their setters run.
     */
    public GroupDividerItem(@NonNull String title, @NonNull String value, @NonNull String groupName,
                            @NonNull String paramKey, @NonNull String paramValue) {
        super(title, value, paramKey, paramValue);
        this.groupName = groupName;
    }


}
