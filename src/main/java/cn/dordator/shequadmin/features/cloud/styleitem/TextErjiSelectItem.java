/*
 * Holds the state of a two-level selection row: the activity it belongs to, a map from string keys
 * to lists of ErJiEntity, a current entity list, and the chosen indexes for the first and second
 * level. The constructor sets only the SuperItem values, the activity and the map. entities stays
 * null and both indexes stay 0 until a caller sets them. ErJiEntity is the element type: an id, a
 * name and a parent_id read through EntityDescribe names, plus a local selected flag.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import java.util.ArrayList;
import java.util.Map;

import me.drakeet.multitype.Item;

public class TextErjiSelectItem extends SuperItem implements Item {
    /**
     * A comma constant kept on the item for callers that join or split values.
     */
    public static final String SEPARATOR = ",";
    public int selectedSubIndex;
    public int selectedIndex;
    public Activity activity;
    public ArrayList<ErJiEntity> entities;
    public Map<String, ArrayList<ErJiEntity>> map;


    /**
     * 构造函数
     *
     * @param title
     * @param value
     * @param paramKey
     * @param paramValue
     */
    public TextErjiSelectItem(@NonNull String title, @NonNull String value, @NonNull String paramKey, @NonNull String paramValue, Activity activity, Map<String, ArrayList<TextErjiSelectItem.ErJiEntity>> map) {
        super(title, value, paramKey, paramValue);
        this.activity = activity;
        this.map = map;
    }

    /**
     * getParentId returns parent_id, and setId overrides the Entity setter so it writes this
     * class's own id field.
     */
    public static class ErJiEntity extends Entity {

        @EntityDescribe(name = "id")
        public int id;

        @EntityDescribe(name = "name")
        public String name;

        @EntityDescribe(name = "parent_id")
        public int parent_id;

        /**
         * Unlike the other fields it has no EntityDescribe annotation, and it starts as false.
         */
        public boolean selected = false;

        @Override
        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public void setId(int id) {
            this.id = id;
        }

        public int getParentId() {
            return parent_id;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentId(int parent_id) {
            this.parent_id = parent_id;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public int getSelectedSubIndex() {
        return selectedSubIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedSubIndex(int selectedSubIndex) {
        this.selectedSubIndex = selectedSubIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
