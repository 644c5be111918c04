/*
 * Holds the extra data that comes with an order check list: price totals as strings plus several
 * lists of StreetShop entries. StreetOrderCheckList creates one and calls fromJson with its
 * "extras" object. fromJson first lets Entity fill the annotated fields, then builds StreetShop
 * entries from the order_type, status_list, products and status arrays, each element becoming a
 * new StreetShop filled by its own fromJson. shops and otherShops are set only through their
 * setters.
 */
package cn.dordator.shequadmin.bean.street.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.StreetShop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderExtras extends Entity {

    @EntityDescribe(name = "total_price", needOpt = true)
    public String totalPrice;

    @EntityDescribe(name = "pay_money", needOpt = true)
    public String payMoney;

    @EntityDescribe(name = "order_amount")
    public String orderAmount;

    /**
     * Not filled by fromJson, so it stays null unless setShops is called.
     */
    public List<StreetShop> shops;
    public List<StreetShop> products;
    /**
     * Receives entries from both the status_list array and the status array, in that order.
     */
    public List<StreetShop> statusList;
    public List<StreetShop> otherShops;
    public List<StreetShop> orderTypes;


    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }


    public void setProducts(List<StreetShop> products) {
        this.products = products;
    }


    public void setShops(List<StreetShop> shops) {
        this.shops = shops;
    }


    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * super.fromJson runs first so the annotated string fields are set before the lists are built;
     * a JSONException from a nested element stops the method partway, leaving the lists built
     * before it filled.
     */
    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);


        // orderTypes and statusList are created only when null and are not cleared here, so a
        // second fromJson call on the same object appends to what an earlier call added.
        if (orderTypes == null){
            orderTypes = new ArrayList<>();
        }

        // A missing key skips the list; a key whose value is not an array makes getJSONArray throw
        // JSONException.
        if (json.has("order_type")) {
            JSONArray array = json.getJSONArray("order_type");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    Entity e =  new StreetShop();
                    e.fromJson(array.getJSONObject(i));
                    orderTypes.add((StreetShop) e);
                }
            }
        }


        if (statusList == null){
            statusList = new ArrayList<>();
        }

        if (json.has("status_list")) {
            JSONArray array = json.getJSONArray("status_list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    Entity e =  new StreetShop();
                    e.fromJson(array.getJSONObject(i));
                    statusList.add((StreetShop)e);
                }
            }
        }

        // products is the only list cleared before filling, so it mirrors the latest "products"
        // array and ends empty when that key is absent.
        if (products == null){
            this.products = new ArrayList<>();
        }

        products.clear();


        if (json.has("products")) {
            JSONArray array = json.getJSONArray("products");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    Entity e =  new StreetShop();
                    e.fromJson(array.getJSONObject(i));
                    this.products.add((StreetShop)e);
                }
            }
        }

        // statusList is already non-null after the earlier check, so "status" entries are appended
        // after the "status_list" ones; e.g. two status_list items and one status item give a list
        // of three.
        if (statusList == null){
            statusList = new ArrayList<>();
        }

        if (json.has("status")) {
            JSONArray array = json.getJSONArray("status");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    Entity e =  new StreetShop();
                    e.fromJson(array.getJSONObject(i));
                    this.statusList.add((StreetShop)e);
                }
            }
        }

    }

    public List<StreetShop> getOtherShops() {
        return otherShops;
    }

    public List<StreetShop> getStatusList() {
        return statusList;
    }

    public List<StreetShop> getOrderTypes() {
        return orderTypes;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public List<StreetShop> getProducts() {
        return products;
    }

    public List<StreetShop> getShops() {
        return shops;
    }

    public String getTotalPrice() {
        return totalPrice;
    }


    public void setOtherShops(List<StreetShop> otherShops) {
        this.otherShops = otherShops;
    }


    public void setStatusList(List<StreetShop> statusList) {
        this.statusList = statusList;
    }


    public void setOrderTypes(List<StreetShop> orderTypes) {
        this.orderTypes = orderTypes;
    }


    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    /**
     * Entity with a shop id and name taken from the shop_id and name keys; fromJson above builds
     * StreetShop, not this type, for the products array.
     */
    public static class ProductsEntity extends Entity {


        @EntityDescribe(name = "shop_id")
        public int shopId;

        @EntityDescribe(name = "name")
        public String name;

        public String getName() {
            return name;
        }

        public int getShopId() {
            return shopId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }
    }
}
