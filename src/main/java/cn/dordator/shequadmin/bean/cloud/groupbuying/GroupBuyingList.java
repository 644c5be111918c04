/*
 * Holds one page of group-buying entries plus a list of filter menu entries. Both are public
 * fields tagged with EntityDescribe, and this class has no parsing code of its own. getEntities,
 * the superclass hook, returns the items field itself rather than a copy, so changes made through
 * it change this object. Each GroupBuyingItem is a flat record of text fields, status values, a
 * flag and two int codes, with one getter and one setter per field.
 */
package cn.dordator.shequadmin.bean.cloud.groupbuying;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

public class GroupBuyingList extends ListEntityImpl<GroupBuyingList.GroupBuyingItem> {
    /**
     * Nothing in this class creates this list, so it stays null until something assigns it.
     */
    @EntityDescribe(name = "data")
    public List<GroupBuyingList.GroupBuyingItem> items;
    /**
     * The only field here that gives an outDataName alongside its name.
     */
    @EntityDescribe(name = "query", outDataName = "extras")
    public List<FilterMenuItem> filterMenus;

    /**
     * Returns the field with no null guard, so it yields null before items is filled.
     */
    @Override
    public List<GroupBuyingList.GroupBuyingItem> getEntities() {
        return this.items;
    }

    public List<FilterMenuItem> getFilterMenus() {
        return filterMenus;
    }

    /**
     * One row of the list; the *_text fields keep the given strings as they are, and nothing here
     * turns them into numbers.
     */
    public static class GroupBuyingItem extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "time_text")
        public String timeText;
        @EntityDescribe(name = "group_status_name")
        public String groupStatusName;
        @EntityDescribe(name = "activity_status")
        public String activityStatus;
        /**
         * Unlike activityStatus, status is an int, and the text under key status_name goes
         * separately into statusName.
         */
        @EntityDescribe(name = "status")
        public int status;
        @EntityDescribe(name = "status_name")
        public String statusName;
        @EntityDescribe(name = "group_type")
        public String groupType;
        @EntityDescribe(name = "price_text")
        public String priceText;
        @EntityDescribe(name = "amount_text")
        public String amountText;
        @EntityDescribe(name = "ratio_text")
        public String ratioText;
        /**
         * Key is_can_update maps to canUpdate, which is read through isCanUpdate and holds the
         * Java default false until set.
         */
        @EntityDescribe(name = "is_can_update")
        public boolean canUpdate;
        @EntityDescribe(name = "list_type")
        public int listType;
        /**
         * Holds the Java default 0 until set, and is read back through getTypeCode rather than a
         * getType method.
         */
        @EntityDescribe(name = "type")
        public int type;

        public void setActivityStatus(String activityStatus) {
            this.activityStatus = activityStatus;
        }

        public void setAmountText(String amountText) {
            this.amountText = amountText;
        }

        public void setGroupStatusName(String groupStatusName) {
            this.groupStatusName = groupStatusName;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public void setCanUpdate(boolean canUpdate) {
            this.canUpdate = canUpdate;
        }

        public void setListType(int listType) {
            this.listType = listType;
        }

        public void setName(String name) {
            this.name = name;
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

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getActivityStatus() {
            return activityStatus;
        }

        public String getAmountText() {
            return amountText;
        }

        public String getGroupStatusName() {
            return groupStatusName;
        }

        public String getGroupType() {
            return groupType;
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

        /**
         * Named getTypeCode but returns the type field; this class has no getType method.
         */
        public int getTypeCode() {
            return type;
        }

        public boolean isCanUpdate() {
            return canUpdate;
        }
    }

}
