/*
 * Holds a list of OperationShop rows, each with a name, phone, chat link, last login time text and
 * int counts for exposure, products, orders and visitors. The shops field is tagged with the data
 * key rather than filled by a fromJson override, unlike the list classes that read data
 * themselves, and getList returns that field as it is.
 */
package cn.dordator.shequadmin.bean.cloud.operation;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

public class OperationShopList extends ListEntityImpl<OperationShopList.OperationShop> {

    /**
     * No initializer and no constructor, so shops is null until something assigns it; getList then
     * returns null, and callers iterating it must check.
     */
    @EntityDescribe(name = "data")
    public List<OperationShop> shops;

    @Override
    public List<OperationShop> getList() {
        return shops;
    }

    /**
     * One shop row. Its chat_link, name and phone keys match those on OperationShopDetail, while
     * the counts here are single ints without the text and increase forms.
     */
    public static class OperationShop extends Entity {
        @EntityDescribe(name = "exposure_num")
        public int exposureNum;
        @EntityDescribe(name = "last_login_time")
        public String lastLoginTime;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "phone")
        public String phone;
        @EntityDescribe(name = "total_product")
        public int totalProduct;
        @EntityDescribe(name = "total_shequ_order")
        public int totalShequOrder;
        @EntityDescribe(name = "total_shequ_visitor")
        public int totalShequVisitor;
        @EntityDescribe(name = "chat_link")
        public String chatLink;

        public void setTotalProduct(int totalProduct) {
            this.totalProduct = totalProduct;
        }

        public void setTotalShequOrder(int totalShequOrder) {
            this.totalShequOrder = totalShequOrder;
        }

        public void setTotalShequVisitor(int totalShequVisitor) {
            this.totalShequVisitor = totalShequVisitor;
        }

        public String getName() {
            return name;
        }

        public String getChatLink() {
            return chatLink;
        }

        public int getExposureNum() {
            return exposureNum;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public String getPhone() {
            return phone;
        }

        public int getTotalProduct() {
            return totalProduct;
        }

        public int getTotalShequOrder() {
            return totalShequOrder;
        }

        public int getTotalShequVisitor() {
            return totalShequVisitor;
        }

        public void setChatLink(String chatLink) {
            this.chatLink = chatLink;
        }

        public void setExposureNum(int exposureNum) {
            this.exposureNum = exposureNum;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }


}
