/*
 * Models verification records grouped into sections. The top-level "data" array becomes
 * OrderVerifyRecordSection objects, and each section carries its own nested "data" array of
 * OrderVerifyBean rows plus its own order_amount, time and total_price. getList exposes the
 * sections to ListEntityImpl, and getItems exposes one section's rows to BaseSectionBean. The key
 * name "data" is therefore used at both levels, and only the class holding the field tells the two
 * apart.
 */
package cn.dordator.shequadmin.bean.cloud.order.verify;

import cn.dordator.shequadmin.bean.BaseSectionBean;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

public class OrderVerifyRecordNewList extends ListEntityImpl<OrderVerifyRecordNewList.OrderVerifyRecordSection> {

    /**
     * Returns the sections field itself; it has no initializer, so the result is null until
     * sections is assigned.
     */
    @Override
    public List<OrderVerifyRecordSection> getList() {
        return sections;
    }

    @EntityDescribe(name = "data")
    public List<OrderVerifyRecordSection> sections;

    /**
     * One group of rows: the annotated fields hold the group's summary values, kept next to its
     * items.
     */
    public static class OrderVerifyRecordSection extends BaseSectionBean<OrderVerifyRecordSection.OrderVerifyBean> {

        /**
         * Returns the items field itself, which is null until assigned because it has no
         * initializer.
         */
        @Override
        public List<OrderVerifyBean> getItems() {
            return items;
        }

        /**
         * Uses the same "data" key as the outer list, but is read from within each section object.
         */
        @EntityDescribe(name = "data")
        public List<OrderVerifyBean> items;

        /**
         * order_amount is an int while total_price is a String, so the two section totals come
         * through as different types.
         */
        @EntityDescribe(name = "order_amount")
        public int orderAmount;

        @EntityDescribe(name = "time")
        public String time;

        @EntityDescribe(name = "total_price")
        public String totalPrice;

        public int getOrderAmount() {
            return orderAmount;
        }

        public String getTime() {
            return time;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setOrderAmount(int orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public static class OrderVerifyBean extends Entity {
            /**
             * The JSON key is "no", while the field, getter and setter all use the name number.
             */
            @EntityDescribe(name = "no")
            public String number;
            @EntityDescribe(name = "name")
            public String name;
            @EntityDescribe(name = "verify_at")
            public String verifyAt;

            @EntityDescribe(name = "verify_code")
            public String verifyCode;
            @EntityDescribe(name = "sku_name")
            public String skuName;
            @EntityDescribe(name = "verify_user")
            public String verifyUser;

            /**
             * price is kept as a String, like total_price on the section.
             */
            @EntityDescribe(name = "price")
            public String price;

            public String getName() {
                return name;
            }

            public String getNumber() {
                return number;
            }

            public String getPrice() {
                return price;
            }

            public String getSkuName() {
                return skuName;
            }

            public String getVerifyAt() {
                return verifyAt;
            }

            public String getVerifyCode() {
                return verifyCode;
            }

            public String getVerifyUser() {
                return verifyUser;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public void setVerifyAt(String verifyAt) {
                this.verifyAt = verifyAt;
            }

            public void setVerifyCode(String verifyCode) {
                this.verifyCode = verifyCode;
            }

            public void setVerifyUser(String verifyUser) {
                this.verifyUser = verifyUser;
            }
        }
    }
}
