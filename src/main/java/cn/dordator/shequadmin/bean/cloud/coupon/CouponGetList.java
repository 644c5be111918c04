/*
 * Holds a list response of coupon rows together with a filter menu, and hands the rows to the
 * generic list handling of ListEntityImpl through getEntities. Each row is a CouponGet whose
 * public fields are tied by @EntityDescribe to snake_case keys, and whose accessors only read or
 * assign their field.
 */
package cn.dordator.shequadmin.bean.cloud.coupon;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

/**
 * The type argument is CouponGet, so getEntities must return the data field; pointing it at any
 * other list would change what the generic list code sees.
 */
public class CouponGetList extends ListEntityImpl<CouponGetList.CouponGet> {

    @EntityDescribe(name = "data")
    public List<CouponGet> data;

    /**
     * Unlike data, this annotation adds outDataName "extras", which sets the filter menu apart
     * from the row list.
     */
    @EntityDescribe(name = "query",outDataName = "extras")
    public List<FilterMenuItem> query;

    /**
     * Returns the data list itself, so null until data is assigned and not an empty list in that
     * case.
     */
    @Override
    public List<CouponGet> getEntities() {
        return data;
    }

    public List<FilterMenuItem> getQuery() {
        return query;
    }

    /**
     * One coupon row: the numeric id and status code are ints, while nums, rules, expire and
     * startAt are kept as text.
     */
    public static class CouponGet extends Entity {

        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "coupon_id")
        public int couponId;
        @EntityDescribe(name = "rules")
        public String rules;
        @EntityDescribe(name = "expire")
        public String expire;
        @EntityDescribe(name = "nums")
        public String nums;

        @EntityDescribe(name = "status")
        public String status;

        /**
         * Kept beside the text status, so code can branch on the int while showing the string; an
         * unset code reads as 0.
         */
        @EntityDescribe(name = "status_code")
        public int statusCode;
        @EntityDescribe(name = "start_at")
        public String startAt;

        public void setStartAt(String startAt) {
            this.startAt = startAt;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public String getName() {
            return name;
        }

        public int getCouponId() {
            return couponId;
        }

        public String getExpire() {
            return expire;
        }

        public String getNums() {
            return nums;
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

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }
    }
}
