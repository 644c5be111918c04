/*
 * Holds a list of shop records parsed from a JSON array. fromJsonArray first hands the array to
 * the parent class. It then builds one ShopEntity per element and appends it to shopEntities,
 * which getList returns as the ListEntityImpl list. Each ShopEntity field is tagged through
 * EntityDescribe with a key such as shop_id for shopId, and its accessors only read or assign
 * those fields.
 */
package cn.dordator.shequadmin.bean.cloud.shop.shoplist;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopList extends ListEntityImpl<ShopList.ShopEntity> {
    /**
     * getList returns this list itself, so a caller that changes the returned list changes this
     * one.
     */
    public ArrayList<ShopEntity> shopEntities = new ArrayList<ShopEntity>();
    @Override
    public List<ShopList.ShopEntity> getList() {
        return shopEntities;
    }


    @Override
    public void fromJsonArray(JSONArray jsonData) throws JSONException {
        // The parent call comes before the null check, so the parent also sees the array when
        // jsonData is null.
        super.fromJsonArray(jsonData);
        if (jsonData != null) {
            for (int i = 0; i < jsonData.length(); i++) {
                ShopEntity shopEntity = new ShopEntity();
                shopEntity.fromJson(jsonData.getJSONObject(i));
                // Entries are only appended and the list is never cleared, so parsing a second
                // array keeps the first array's shops ahead of the new ones. If an element is not
                // an object, getJSONObject throws JSONException and the shops added before it stay
                // in the list.
                shopEntities.add(shopEntity);
            }
        }
    }

    public static class ShopEntity extends Entity {
        @EntityDescribe(name = "shop_id")
        public int shopId;

        @EntityDescribe(name = "name")
        public String name;

        @EntityDescribe(name = "waiting")
        public int waiting;

        @EntityDescribe(name = "shop_type")
        public int shopType;

        @EntityDescribe(name = "shop_type_name")
        public String shopTypeName;

        public  String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public int getShopType() {
            return shopType;
        }

        public void setShopType(int shopType) {
            this.shopType = shopType;
        }

        public String getShopTypeName() {
            return shopTypeName;
        }

        public void setShopTypeName(String shopTypeName) {
            this.shopTypeName = shopTypeName;
        }

        public int getWaiting() {
            return waiting;
        }

        public void setWaiting(int waiting) {
            this.waiting = waiting;
        }
    }
}
