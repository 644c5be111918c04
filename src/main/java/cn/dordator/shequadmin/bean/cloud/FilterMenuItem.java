/*
 * Describes one filter menu: a title, a key and a list of options. Each option is a
 * FilterMenuItemData with an id, a name and an int selection flag, and no method does more than
 * read or assign a field.
 */
package cn.dordator.shequadmin.bean.cloud;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

import java.util.List;

/**
 * 筛选菜单项
 */

public class FilterMenuItem extends Entity {
    @EntityDescribe(name = "title")
    public String title;

    @EntityDescribe(name = "key")
    public String key;

    /**
     * This field has no initializer, so data stays null until it is set, and code that loops over
     * it has to check for null first.
     */
    @EntityDescribe(name = "data")
    public List<FilterMenuItemData> data;

    public List<FilterMenuItemData> getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setData(List<FilterMenuItemData> data) {
        this.data = data;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class FilterMenuItemData extends Entity {

        @EntityDescribe(name = "data_id")
        public int dataId;

        /**
         * The selection flag is an int rather than a boolean, so any int can be stored here, not
         * just 0 and 1.
         */
        @EntityDescribe(name = "is_select")
        public int isSelect;

        @EntityDescribe(name = "name")
        public String name;

        public int getDataId() {
            return dataId;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public String getName() {
            return name;
        }

        public void setDataId(int dataId) {
            this.dataId = dataId;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}
