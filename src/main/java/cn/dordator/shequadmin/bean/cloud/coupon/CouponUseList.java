/*
 * Holds a list response of coupon usage rows together with a filter menu, and passes the rows to
 * ListEntityImpl through getEntities. Each row is a CouponUse whose public fields are tied by
 * @EntityDescribe to snake_case keys and whose accessors only read or assign their field. The
 * shape matches the received-coupon list, with receive and use counts in place of nums and expire.
 */
package cn.dordator.shequadmin.bean.cloud.coupon;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

/**
 * Typed on CouponUse, so getEntities has to return the data field for the generic list code to get
 * these rows.
 */
public class CouponUseList extends ListEntityImpl<CouponUseList.CouponUse> {

    @EntityDescribe(name = "data")
    public List<CouponUse> data;

    /**
     * Carries outDataName "extras", unlike data, which marks the filter menu as a separate part
     * from the rows.
     */
    @EntityDescribe(name = "query",outDataName = "extras")
    public List<FilterMenuItem> query;

    /**
     * Returns the data list itself; null, not empty, when data was never assigned.
     */
    @Override
    public List<CouponUse> getEntities() {
        return data;
    }



    public List<FilterMenuItem> getQuery() {
        return query;
    }

    /**
     * One usage row: couponId, usedNums and statusCode are ints, while receiveNums, date, rules
     * and startAt are kept as text.
     */
    public static class CouponUse extends Entity {

        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "coupon_id")
        public int couponId;
        @EntityDescribe(name = "rules")
        public String rules;
        /**
         * Kept as a String while usedNums is an int, so comparing the two, for example a
         * receiveNums of "5" against a usedNums of 3, requires parsing this value first.
         */
        @EntityDescribe(name = "receive_nums")
        public String receiveNums;
        @EntityDescribe(name = "date")
        public String date;
        @EntityDescribe(name = "status")
        public String status;
        @EntityDescribe(name = "used_nums")
        public int usedNums;
        /**
         * An int code kept alongside the text status; both are assigned independently, so nothing
         * here keeps them consistent.
         */
        @EntityDescribe(name = "status_code")
        public int statusCode;
        @EntityDescribe(name = "start_at")
        public String startAt;

        public void setRules(String rules) {
            this.rules = rules;
        }

        public void setStartAt(String startAt) {
            this.startAt = startAt;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setUsedNums(int usedNums) {
            this.usedNums = usedNums;
        }

        public String getName() {
            return name;
        }

        public int getCouponId() {
            return couponId;
        }

        public String getDate() {
            return date;
        }

        public String getReceiveNums() {
            return receiveNums;
        }

        public String getRules() {
            return rules;
        }

        public String getStartAt() {
            return startAt;
        }

        public String getStatus() {
            return status;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public int getUsedNums() {
            return usedNums;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setReceiveNums(String receiveNums) {
            this.receiveNums = receiveNums;
        }
    }
}
