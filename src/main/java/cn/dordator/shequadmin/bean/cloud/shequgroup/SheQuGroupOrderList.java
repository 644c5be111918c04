/*
 * Holds a list of orders together with one product entity: orders comes from the EntityDescribe
 * name "order_list" and product from "product". getList returns orders, while the product is read
 * and replaced through getProduct and setProduct. SheQUGroupOrderRecordProduct carries a title,
 * prices, a minimum stock value and a cover image. Each SheQuGroupOrderBean carries a status code
 * and text, a total amount, an sn and several time strings.
 */
package cn.dordator.shequadmin.bean.cloud.shequgroup;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

/***************
 * 团购订单列表
 ***************/
public class SheQuGroupOrderList extends
        ListEntityImpl<SheQuGroupOrderList.SheQuGroupOrderBean> {

    /**
     * There is no initializer and no setter here, so getList returns null until something assigns
     * the field directly.
     */
    @EntityDescribe(name = "order_list")
    public List<SheQuGroupOrderBean> orders;

    //订单的商品信息
    @EntityDescribe(name = "product")
    public SheQUGroupOrderRecordProduct product;


    @Override
    public List<SheQuGroupOrderBean> getList() {
        return orders;
    }

    public SheQUGroupOrderRecordProduct getProduct() {
        return product;
    }

    public void setProduct(SheQUGroupOrderRecordProduct product) {
        this.product = product;
    }

    /**
     * Uses the same five EntityDescribe names as ProductBean in SheQuGroupOrderRecordDetail and
     * SheQuGroupOrderProductBean in SheQuGroupOrderRecordList. It is still a separate type, so
     * values can only pass between them by copying field by field.
     */
    public static class SheQUGroupOrderRecordProduct extends Entity {

        @EntityDescribe(name = "title")
        public String title;
        /**
         * Both prices are strings, and nothing here parses or compares them.
         */
        @EntityDescribe(name = "sell_price")
        public String sellPrice;
        @EntityDescribe(name = "settle_price")
        public String settlePrice;
        /**
         * Stored as given; no method here checks it against any stock or order count.
         */
        @EntityDescribe(name = "limit_success_stock_min")
        public int limitSuccessStockMin;
        @EntityDescribe(name = "cover_image")
        public String coverImage;

        public String getCoverImage() {
            return coverImage;
        }

        public int getLimitSuccessStockMin() {
            return limitSuccessStockMin;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public String getSettlePrice() {
            return settlePrice;
        }

        public String getTitle() {
            return title;
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = coverImage;
        }

        public void setLimitSuccessStockMin(int limitSuccessStockMin) {
            this.limitSuccessStockMin = limitSuccessStockMin;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public void setSettlePrice(String settlePrice) {
            this.settlePrice = settlePrice;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Each field maps to one EntityDescribe name and is only stored and returned. No method here
     * changes status and statusCn together, so setting one leaves the other as it was.
     */
    public static class SheQuGroupOrderBean extends Entity {

        @EntityDescribe(name = "status")
        public int status;
        @EntityDescribe(name = "status_cn")
        public String statusCn;
        /**
         * This is a string, so summing totals across orders requires the caller to parse each one.
         */
        @EntityDescribe(name = "total_product_amount")
        public String totalProductAmount;//总价格
        @EntityDescribe(name = "sn")
        public String sn;
        /**
         * createAt, payAt and verifyAt are raw strings; nothing here parses them or puts them in
         * order.
         */
        @EntityDescribe(name = "create_at")
        public String createAt;
        @EntityDescribe(name = "pay_at")
        public String payAt;
        @EntityDescribe(name = "verify_at")
        public String verifyAt;
        @EntityDescribe(name = "delivery_data")
        public String deliveryData;

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusCn(String statusCn) {
            this.statusCn = statusCn;
        }


        public void setTotalProductAmount(String totalProductAmount) {
            this.totalProductAmount = totalProductAmount;
        }


        public void setVerifyAt(String verifyAt) {
            this.verifyAt = verifyAt;
        }

        public String getCreateAt() {
            return createAt;
        }

        public String getDeliveryData() {
            return deliveryData;
        }

        public String getPayAt() {
            return payAt;
        }

        public String getSn() {
            return sn;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusCn() {
            return statusCn;
        }

        public String getTotalProductAmount() {
            return totalProductAmount;
        }

        public String getVerifyAt() {
            return verifyAt;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }

        public void setDeliveryData(String deliveryData) {
            this.deliveryData = deliveryData;
        }


        public void setPayAt(String payAt) {
            this.payAt = payAt;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }
    }
}
