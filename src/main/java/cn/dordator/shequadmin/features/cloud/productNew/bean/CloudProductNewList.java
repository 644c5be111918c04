/*
 * A list response model for cloud products, filled by annotation-driven binding: each
 * @EntityDescribe pairs a field with a JSON key. The "data" array binds to products, and the
 * "query" entry, tagged with "extras", binds to filters. getEntities exposes products to the list
 * base class, and CloudProduct is a plain value holder whose getters and setters read and write
 * the bound fields.
 */
package cn.dordator.shequadmin.features.cloud.productNew.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

public class CloudProductNewList extends ListEntityImpl<CloudProductNewList.CloudProduct> {

    /**
     * Stays null until binding runs, and getEntities returns whatever it holds at that time.
     */
    @EntityDescribe(name = "data")
    public List<CloudProduct> products;
    /**
     * The annotation pairs the key "query" with the outer name "extras", unlike products, which
     * names only its own key.
     */
    @EntityDescribe(name = "query", outDataName = "extras")
    public List<FilterMenuItem> filters;

    @Override
    public List<CloudProduct> getEntities() {
        // Returns the bound list itself, not a copy, so changes by callers show up in this object.
        return products;
    }

    public List<FilterMenuItem> getFilters() {
        return filters;
    }

    /**
     * Each field is bound from the JSON key named in its annotation, so renaming a field does not
     * change the key it reads.
     */
    public static class CloudProduct extends Entity {

        /**
         * productName holds the JSON "name" value, and getName returns it.
         */
        @EntityDescribe(name = "name")
        public String productName;
        @EntityDescribe(name = "time_text")
        public String timeText;
        /**
         * status holds the numeric code, while statusName holds the display text the server sends
         * with it; neither is derived from the other.
         */
        @EntityDescribe(name = "status")
        public int status;
        @EntityDescribe(name = "status_name")
        public String statusName;
        @EntityDescribe(name = "price_text")
        public String priceText;
        @EntityDescribe(name = "amount_text")
        public String amountText;
        @EntityDescribe(name = "ratio_text")
        public String ratioText;
        /**
         * listType (key "list_type") and productType (key "type") are separate values from
         * separate keys.
         */
        @EntityDescribe(name = "list_type")
        public int listType;
        @EntityDescribe(name = "type")
        public int productType;
        /**
         * Bound from "is_can_update" and read through isCanUpdate.
         */
        @EntityDescribe(name = "is_can_update")
        public boolean canUpdate;

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public void setRatioText(String ratioText) {
            this.ratioText = ratioText;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        /**
         * This writes productType, which holds the JSON "type" value.
         */
        public void setType(int type) {
            productType = type;
        }

        public String getName() {
            return productName;
        }

        public String getAmountText() {
            return amountText;
        }

        public int getListType() {
            return listType;
        }

        public String getPriceText() {
            return priceText;
        }

        public String getRatioText() {
            return ratioText;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getTimeText() {
            return timeText;
        }

        public int getProductType() {
            return productType;
        }

        public boolean isCanUpdate() {
            return canUpdate;
        }

        public void setAmountText(String amountText) {
            this.amountText = amountText;
        }

        public void setCanUpdate(boolean canUpdate) {
            this.canUpdate = canUpdate;
        }

        public void setListType(int listType) {
            this.listType = listType;
        }
    }
}
