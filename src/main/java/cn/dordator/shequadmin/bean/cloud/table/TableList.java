/*
 * Parses a table listing response object. fromJson runs the parent parse, then rebuilds
 * tableEntities from the required data array. When an extras key exists, it also replaces extras
 * with a fresh TableExtras built from that object. TableExtras rebuilds its shops list the same
 * way from a required shops array. Both lists are cleared before filling, so parsing again into
 * the same instance replaces the old rows instead of adding to them.
 */
package cn.dordator.shequadmin.bean.cloud.table;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableList extends ListEntityImpl<TableList.TableEntity>{

        /**
         * This stays null until the first fromJson call, so getList on a fresh instance returns
         * null rather than an empty list.
         */
        public List<TableEntity>tableEntities;
        /**
         * If a later response has no extras key, this keeps the previous response's value, because
         * fromJson assigns it only when the key is present.
         */
        public TableExtras extras;

        @Override
        public List<TableEntity> getList() {
        return tableEntities;
        }

        @Override
        public void fromJson(JSONObject jsonObject) throws JSONException {
                super.fromJson(jsonObject);
                if (tableEntities == null) {
                        tableEntities = new ArrayList<>();
                }
                // Clearing here means that parsing the same response twice leaves one copy of each
                // row rather than two.
                tableEntities.clear();
                // getJSONArray throws JSONException when data is absent or is not an array. That
                // happens after the clear above, so a failed parse leaves tableEntities empty.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {
                        for (int inter = 0; inter < jsonArray.length(); inter++) {
                                TableEntity entity = new TableEntity();
                                entity.fromJson(jsonArray.getJSONObject(inter));
                                tableEntities.add(entity);
                        }
                }

                // has is true even when the key maps to JSON null. In that case getJSONObject
                // throws, after extras has already been replaced with a new TableExtras.
                if (jsonObject.has("extras")){
                        extras = new TableExtras();
                        JSONObject extrasObj = jsonObject.getJSONObject("extras");
                        extras.fromJson(extrasObj);
                }
        }

        public TableExtras getExtras() {
                return extras;
        }

        public void setExtras(TableExtras extras) {
                this.extras = extras;
        }

        public static class TableExtras extends Entity{
                public List<ShopsEntity> shops;

                @Override
                public void fromJson(JSONObject jsonObject) throws JSONException {
                        super.fromJson(jsonObject);

                        if (shops == null){
                                shops = new ArrayList<>();
                        }
                        shops.clear();

                        // The shops key is required. If it is missing, JSONException is thrown
                        // after the clear above, leaving shops empty.
                        JSONArray array = jsonObject.getJSONArray("shops");
                        // An empty array skips the loop, so shops ends up as an empty list rather
                        // than null.
                        if (array != null && array.length() > 0){
                                for (int i = 0; i < array.length(); i++) {
                                        ShopsEntity shopsEntity = new ShopsEntity();
                                        shopsEntity.fromJson(array.getJSONObject(i));
                                        shops.add(shopsEntity);
                                }
                        }
                }

                public List<ShopsEntity> getShops() {
                        return shops;
                }

                public void setShops(List<ShopsEntity> shops) {
                        this.shops = shops;
                }

                public static class ShopsEntity extends Entity{

                        @EntityDescribe(name = "name")
                        public String name;

                        public String getName() {
                                return name;
                        }

                        public void setName(String name) {
                                this.name = name;
                        }
                }
        }

        public static class TableEntity extends Entity{
                @EntityDescribe(name = "shop_id")
                public int shopId;

                @EntityDescribe(name = "name")
                public String name;

                public String getName() {
                        return name;
                }

                public void setName(String name) {
                        this.name = name;
                }

                @EntityDescribe(name = "types_name")
                public String typesName;

                @EntityDescribe(name = "numbers")
                public String numbers;

                /**
                 * The JSON key is is_booking, while the field and its accessor are booking and
                 * isBooking.
                 */
                @EntityDescribe(name = "is_booking")
                public boolean booking;

                public boolean isBooking() {
                        return booking;
                }

                public void setBooking(boolean booking) {
                        this.booking = booking;
                }

                public String getNumbers() {
                        return numbers;
                }

                public void setNumbers(String numbers) {
                        this.numbers = numbers;
                }

                public int getShopId() {
                        return shopId;
                }

                public void setShopId(int shopId) {
                        this.shopId = shopId;
                }

                public String getTypesName() {
                        return typesName;
                }

                public void setTypesName(String typesName) {
                        this.typesName = typesName;
                }
        }
}
