/*
 * A model of one takeaway order's full details. Every field is tagged through @EntityDescribe with
 * the response key it corresponds to. Promotions and discounts are also tagged with outDataName
 * "extra", which sets them apart from the other keys. Three nested types describe the list
 * entries: a product line, a promotion and a discount. Most money values are kept as strings; only
 * the product line price is a double.
 */
package cn.dordator.shequadmin.features.cloud.outbuyOrder.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

import java.util.ArrayList;
import java.util.List;

public class OutPayOrderDetail extends Entity {

    /**
     * The product lines of the order, one OrderProduct per entry of "order_product".
     */
    @EntityDescribe(name = "order_product")
    public ArrayList<OrderProduct> orderProducts;

    /**
     * These two lists are the only fields here tagged with outDataName "extra".
     */
    @EntityDescribe(name = "promotions", outDataName = "extra")
    public ArrayList<Promotion> promotions;
    @EntityDescribe(name = "youhui", outDataName = "extra")
    public List<ClickFoodOrderCou> discounts;

    /**
     * Kept as plain strings and returned unchanged by getDadaLog.
     */
    @EntityDescribe(name = "dada_log")
    public List<String> dadaLog;

    @EntityDescribe(name = "phone")
    public String phone;
    @EntityDescribe(name = "address")
    public String address;
    @EntityDescribe(name = "remark")
    public String remark;
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "order_id")
    public String orderId;
    @EntityDescribe(name = "no")
    public String orderNo;
    @EntityDescribe(name = "service_cn")
    public String serviceName;
    /**
     * The numeric mode, with serviceName as its text form.
     */
    @EntityDescribe(name = "service_mode")
    public int serviceMode;
    /**
     * price, totalPrice, payMoney and deliveryFee are strings, so any arithmetic on them requires
     * parsing first.
     */
    @EntityDescribe(name = "price")
    public String price;
    @EntityDescribe(name = "gain_jifen")
    public int gainJifen;
    @EntityDescribe(name = "amount")
    public int amount;
    @EntityDescribe(name = "total_price")
    public String totalPrice;
    /**
     * The numeric status code, with statusName as its display text.
     */
    @EntityDescribe(name = "status")
    public int status;
    @EntityDescribe(name = "status_name")
    public String statusName;
    @EntityDescribe(name = "time")
    public String time;
    @EntityDescribe(name = "pay_money")
    public String payMoney;
    @EntityDescribe(name = "yunfei")
    public String deliveryFee;
    @EntityDescribe(name = "exp_delivery_time")
    public String expDeliveryTime;

    /**
     * One discount entry, holding a name, a price and a text, all as strings. It can be changed
     * through its setters as well as through its public fields.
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

        public String getPrice() {
            return price;
        }

        public String getText() {
            return text;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * One promotion, holding a name, a title and a numeric gift id. As an int field, giftId stays
     * 0 unless it is assigned.
     */
    public static class Promotion extends Entity {

        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "gift_id")
        public int giftId;

        public void setName(String name) {
            this.name = name;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {

            return name;
        }

        public int getGiftId() {
            return giftId;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * One product line. Its price is a double, while memberSpecialPrice is a string. memberLimit
     * holds the int read from "is_member_limit".
     */
    public static class OrderProduct extends Entity {
        @EntityDescribe(name = "is_member_limit")
        public int memberLimit;
        @EntityDescribe(name = "product_name")
        public String productName;
        @EntityDescribe(name = "other")
        public String other;
        @EntityDescribe(name = "member_special_price")
        public String memberSpecialPrice;
        @EntityDescribe(name = "price")
        public double price;
        @EntityDescribe(name = "amount")
        public int amount;

        public int getAmount() {
            return amount;
        }

        public int getMemberLimit() {
            return memberLimit;
        }

        public String getMemberSpecialPrice() {
            return memberSpecialPrice;
        }

        public String getOther() {
            return other;
        }

        public double getPrice() {
            return price;
        }

        public String getProductName() {
            return productName;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setMemberLimit(int memberLimit) {
            this.memberLimit = memberLimit;
        }

        public void setMemberSpecialPrice(String memberSpecialPrice) {
            this.memberSpecialPrice = memberSpecialPrice;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getServiceMode() {
        return serviceMode;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTime() {
        return time;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    /**
     * The stored list itself is returned, not a copy, so changes made by the caller show up in
     * this object. The other list getters behave the same way.
     */
    public List<ClickFoodOrderCou> getDiscounts() {
        return discounts;
    }

    public String getDeliveryFee() {
        return deliveryFee;
    }

    public ArrayList<OrderProduct> getOrderProducts() {
        return orderProducts;
    }

    /**
     * orderId is the only top-level field with a setter. All other fields change only through
     * direct assignment to the public field.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The order-level amount, which is separate from the per-product amounts in orderProducts.
     */
    public int getAmount() {
        return amount;
    }

    public List<String> getDadaLog() {
        return dadaLog;
    }

    public String getExpDeliveryTime() {
        return expDeliveryTime;
    }

    public int getGainJifen() {
        return gainJifen;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrice() {
        return price;
    }

    public ArrayList<Promotion> getPromotions() {
        return promotions;
    }

    public String getRemark() {
        return remark;
    }

}
