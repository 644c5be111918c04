/*
 * Models one order's detail parsed from a JSON response: a summary object under "extra" and the
 * ordered items under "products". Fields tagged with @EntityDescribe are left to the inherited
 * Entity.fromJson. products is an array of groups of item objects, so the overridden fromJson
 * builds it by hand into a list of lists of ClickFoodOrderPro. Four nested Entity types hold the
 * summary, each item, each youhui entry and each promotion, and the summary reaches the last two
 * through its youhui and promotions lists.
 */
package cn.dordator.shequadmin.features.cloud.clickOrder.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickFoodOrderInfo extends Entity {
    @EntityDescribe(name = "extra")
    public ClickFoodOrderInner extra;
    public ArrayList<ArrayList<ClickFoodOrderPro>> products;

    @Override
    public void fromJson(JSONObject responseObj) throws JSONException {
        // Runs first, so the tagged fields, including extra, are handled by the base parser before
        // products is built.
        super.fromJson(responseObj);
        // "products" is an array of groups, each group an array of product objects
        JSONArray productsObj = responseObj.optJSONArray("products");
        if (productsObj != null) {
            // A new outer list is made on each parse, replacing any earlier one; an empty
            // "products": [] yields an empty list, not null.
            products = new ArrayList<ArrayList<ClickFoodOrderPro>>();
            for (int i = 0; i < productsObj.length(); i++) {
                JSONArray groupArrayObj = productsObj.optJSONArray(i);
                // Non-array group elements are skipped rather than stored as empty groups, so
                // outer indices can shift: [[a], 5, [b]] gives two groups, with b's group at index
                // 1.
                if (groupArrayObj != null) {
                    ArrayList<ClickFoodOrderPro> groupArray = new ArrayList<ClickFoodOrderPro>();
                    for (int j = 0; j < groupArrayObj.length(); j++) {
                        JSONObject groupChildObj = groupArrayObj.optJSONObject(j);
                        // Every element of a group yields one item, in source order; a group [x,
                        // y] gives a two-item inner list.
                        ClickFoodOrderPro entity = new ClickFoodOrderPro();
                        entity.fromJson(groupChildObj);
                        groupArray.add(entity);
                    }
                    products.add(groupArray);
                }
            }
        }
    }

    public ClickFoodOrderInner getExtra() {
        return extra;
    }

    public void setExtra(ClickFoodOrderInner extra) {
        this.extra = extra;
    }

    public ArrayList<ArrayList<ClickFoodOrderPro>> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ArrayList<ClickFoodOrderPro>> products) {
        this.products = products;
    }

    /**
     * Order summary under "extra". Money values such as totalPrice, price and payMoney are kept as
     * strings, unlike the item price in ClickFoodOrderPro, which is a double.
     */
    public static class ClickFoodOrderInner extends Entity {
        @EntityDescribe(name = "order_id")
        public String orderId;
        @EntityDescribe(name = "time")
        public String time;
        @EntityDescribe(name = "table_name")
        public String tableName;
        @EntityDescribe(name = "statusname")
        public String statusName;
        @EntityDescribe(name = "total_price")
        public String totalPrice;
        @EntityDescribe(name = "price")
        public String price;
        @EntityDescribe(name = "pay_money")
        public String payMoney;
        @EntityDescribe(name = "remark")
        public String remark;
        /**
         * fromJson in the outer class only handles products, so filling this list and youhui is
         * left to the base parser.
         */
        @EntityDescribe(name = "promotions")
        public ArrayList<Promotion> promotions;
        @EntityDescribe(name = "youhui")
        public ArrayList<ClickFoodOrderCou> youhui;
        @EntityDescribe(name = "clientName")
        public String clientName;
        @EntityDescribe(name = "time_text")
        public String timeText;
        /**
         * Held as an int here, while the list row's count_down is a long.
         */
        @EntityDescribe(name = "count_down")
        public int countDown;
        @EntityDescribe(name = "count")
        public int count;
        /**
         * buttonType and showType are raw codes with no meaning given to them anywhere in this
         * type.
         */
        @EntityDescribe(name = "button_type")
        public int buttonType;
        @EntityDescribe(name = "show_type")
        public int showType;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public ArrayList<Promotion> getPromotions() {
            return promotions;
        }

        public void setPromotions(ArrayList<Promotion> promotions) {
            this.promotions = promotions;
        }

        public ArrayList<ClickFoodOrderCou> getYouhui() {
            return youhui;
        }

        public void setYouhui(ArrayList<ClickFoodOrderCou> youhui) {
            this.youhui = youhui;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getTimeText() {
            return timeText;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public int getCountDown() {
            return countDown;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getButtonType() {
            return buttonType;
        }

        public void setButtonType(int buttonType) {
            this.buttonType = buttonType;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }
    }

    /**
     * Built one per element of a products group by the outer fromJson, then filled by its own
     * inherited fromJson.
     */
    public static class ClickFoodOrderPro extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "other")
        public String other;
        /**
         * A double, unlike the string prices of the summary and of ClickFoodOrderCou.
         */
        @EntityDescribe(name = "price")
        public double price;
        @EntityDescribe(name = "amount")
        public int amount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }

    /**
     * Element type of the summary's youhui list; its price is a string, like the summary's money
     * fields.
     */
    public static class ClickFoodOrderCou extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "price")
        public String price;
        @EntityDescribe(name = "text")
        public String text;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Element type of the summary's promotions list; giftId is an int id, while name and title are
     * text.
     */
    public static class Promotion extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "gift_id")
        public int giftId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }
    }
}
