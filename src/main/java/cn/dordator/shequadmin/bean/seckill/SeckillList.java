/*
 * Maps one page of a seckill listing. The data array becomes the SeckillData rows that getEntities
 * returns, and the query block becomes filter menu items. Each field is tied to its JSON key by
 * the @EntityDescribe name. Each SeckillData row keeps display-ready text for time, price, amount
 * and status beside numeric codes and an update flag.
 */
package cn.dordator.shequadmin.bean.seckill;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

public class SeckillList extends ListEntityImpl<SeckillList.SeckillData> {
    @EntityDescribe(name = "data")
    public List<SeckillData> dataList;
    /**
     * Paired with the key query and an outDataName of extras; the field starts null and
     * getFilterMenus returns it as is, so callers see null unless something assigned it.
     */
    @EntityDescribe(name = "query", outDataName = "extras")
    public List<FilterMenuItem> filterMenus;

    /**
     * Returns the dataList field itself, not a copy, so changes to the returned list change this
     * object's rows; null if nothing assigned it.
     */
    @Override
    public List<SeckillData> getEntities() {
        return dataList;
    }

    public List<FilterMenuItem> getFilterMenus() {
        return filterMenus;
    }

    public static class SeckillData extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "time_text")
        public String timeText;
        @EntityDescribe(name = "seckill_name")
        public String seckillName;
        /**
         * status holds the numeric code and statusName its text from a separate key; this class
         * does not keep the two in step, so setStatus alone leaves statusName unchanged.
         */
        @EntityDescribe(name = "status")
        public int status;
        @EntityDescribe(name = "status_name")
        public String statusName;
        @EntityDescribe(name = "price_text")
        public String priceText;
        @EntityDescribe(name = "amount_text")
        public String amountText;
        /**
         * Filled from is_can_update and read through isCanUpdate, the boolean getter form, not
         * getCanUpdate.
         */
        @EntityDescribe(name = "is_can_update")
        public boolean canUpdate;
        /**
         * list_type and type are two separate integer codes; type is read through getTypeCode but
         * written through setType, so search for both names when changing it.
         */
        @EntityDescribe(name = "list_type")
        public int listType;
        @EntityDescribe(name = "type")
        public int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAmountText() {
            return amountText;
        }

        public int getListType() {
            return listType;
        }

        public void setAmountText(String amountText) {
            this.amountText = amountText;
        }

        public boolean isCanUpdate() {
            return canUpdate;
        }

        public void setCanUpdate(boolean canUpdate) {
            this.canUpdate = canUpdate;
        }

        public void setListType(int listType) {
            this.listType = listType;
        }

        public String getPriceText() {
            return priceText;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public String getSeckillName() {
            return seckillName;
        }

        public void setSeckillName(String seckillName) {
            this.seckillName = seckillName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getTimeText() {
            return timeText;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public int getTypeCode() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
