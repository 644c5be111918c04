/*
 * Parses a JSON array of setting entries into ShopSetEntity objects and exposes them as the
 * ListEntityImpl list. Each entry carries type, name, title and info strings and an int value,
 * each tagged with its JSON key through EntityDescribe. The accessors only read or assign those
 * fields.
 */
package cn.dordator.shequadmin.bean.cloud.shop.shopset;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CloudShopSetList extends ListEntityImpl<CloudShopSetList.ShopSetEntity> {
    /**
     * getList returns this list directly. fromJsonArray only appends to it, so reusing one
     * instance for two arrays gives both arrays' entries in the order they were parsed.
     */
    public ArrayList<ShopSetEntity> shopSets = new ArrayList<ShopSetEntity>();

    @Override
    public List<ShopSetEntity> getList() {
        return shopSets;
    }

    @Override
    public void fromJsonArray(JSONArray jsonData) throws JSONException {
        // The parent is called before the null check, so it also receives a null array.
        super.fromJsonArray(jsonData);
        if (jsonData != null) {
            for (int i = 0; i < jsonData.length(); i++) {
                ShopSetEntity shopSetEntity = new ShopSetEntity();
                // getJSONObject throws JSONException when an element is not an object, and the
                // entries parsed before it remain in shopSets.
                shopSetEntity.fromJson(jsonData.getJSONObject(i));
                shopSets.add(shopSetEntity);
            }
        }
    }

    public static class ShopSetEntity extends Entity {
        @EntityDescribe(name = "type")
        public String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @EntityDescribe(name = "name")
        public String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @EntityDescribe(name = "title")
        public String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @EntityDescribe(name = "info")
        public String info;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        @EntityDescribe(name = "value")
        public int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
