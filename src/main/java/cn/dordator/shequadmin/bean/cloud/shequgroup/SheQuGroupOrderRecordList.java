/*
 * Holds a list of records together with one product: records comes from the EntityDescribe name
 * "record" and product from "product". getList returns records and getProduct returns the product,
 * and neither field has a setter here. Each SheQuGroupOrderRecordBean carries a received stock
 * count, a sold stock count, a status code and name, and a stage string.
 */
package cn.dordator.shequadmin.bean.cloud.shequgroup;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

/***************
 * 团购订单记录列表
 ***************/
public class SheQuGroupOrderRecordList extends
        ListEntityImpl<SheQuGroupOrderRecordList.SheQuGroupOrderRecordBean> {

    /**
     * There is no initializer, so getList returns null until something assigns the field.
     */
    @EntityDescribe(name = "record")
    public List<SheQuGroupOrderRecordBean> records;

    @EntityDescribe(name = "product")
    public SheQuGroupOrderProductBean product;

    @Override
    public List<SheQuGroupOrderRecordBean> getList() {
        return records;
    }

    public SheQuGroupOrderProductBean getProduct() {
        return product;
    }

    /**
     * Matches the fields of the product classes in SheQuGroupOrderList and
     * SheQuGroupOrderRecordDetail but is a separate type, so data moves between them only by
     * copying.
     */
    public static class SheQuGroupOrderProductBean extends Entity {
        @EntityDescribe(name = "title")
        public String title;
        /**
         * The prices stay strings and must be parsed before any arithmetic.
         */
        @EntityDescribe(name = "sell_price")
        public String sellPrice;
        @EntityDescribe(name = "settle_price")
        public String settlePrice;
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

    public static class SheQuGroupOrderRecordBean extends Entity {
        /**
         * stockReceive and stockSell are independent ints that default to 0. No method here
         * compares them or derives one from the other.
         */
        @EntityDescribe(name = "stock_receive")
        public int stockReceive;
        @EntityDescribe(name = "status")
        public int status;
        /**
         * statusName is stored apart from status, so updating one leaves the other as it was.
         */
        @EntityDescribe(name = "status_name")
        public String statusName;
        @EntityDescribe(name = "stock_sell")
        public int stockSell;
        /**
         * This is a plain string here, unlike the Stage object of the detail class.
         */
        @EntityDescribe(name = "stage")
        public String stage;

        public String getStage() {
            return stage;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public int getStockReceive() {
            return stockReceive;
        }

        public int getStockSell() {
            return stockSell;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setStockReceive(int stockReceive) {
            this.stockReceive = stockReceive;
        }

        public void setStockSell(int stockSell) {
            this.stockSell = stockSell;
        }
    }
}
