/*
 * Reads a list of coupon usage summaries, with optional extras, from a JSON reply. fromJson runs
 * the parent's fromJson, empties coupons and refills it with one Coupon per element of "data". It
 * then resets summary, notice and remark to empty strings and parses a new CheckOrderExtras only
 * when "extras" is present. Each Coupon tags its fields with JSON keys and pairs a received count
 * kept as text with a used count kept as int.
 */
package cn.dordator.shequadmin.bean.street.coupon;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.street.order.CheckOrderExtras;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetCouponUseList extends ListEntityImpl<StreetCouponUseList.Coupon> {
    /**
     * Null until the first fromJson call; the getter returns it unchanged.
     */
    public List<Coupon> coupons;
    public String summary;
    /**
     * fromJson never assigns tip, so getTip keeps returning whatever was there, which is null for
     * a new object.
     */
    public String tip;
    public String remark;
    public String notice;
    public CheckOrderExtras extras;

    public void setExtras(CheckOrderExtras extras) {
        this.extras = extras;
    }

    @Override
    public List<Coupon> getList() {
        return coupons;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        // Cleared on each call, so a re-parse replaces the rows. If "data" is missing,
        // getJSONArray throws JSONException and the list stays empty.
        coupons.clear();
        JSONArray data = json.getJSONArray("data");
        if (data != null) {
            Coupon coupon;
            for (int i = 0; i < data.length(); i++) {
                coupon = new Coupon();
                coupon.fromJson(data.getJSONObject(i));
                getList().add(coupon);
            }
        }
        // Reset on every parse and never read from the reply, so their getters return empty
        // strings after fromJson. This class resets remark, where StreetCouponList resets tip.
        summary = "";
        notice = "";
        remark = "";
        // extras is only replaced when the key exists. Otherwise the earlier object stays in
        // place, or null on a first parse.
        if (json.has("extras")) {
            extras = new CheckOrderExtras();
            JSONObject extrObj = json.getJSONObject("extras");
            extras.fromJson(extrObj);
        }
    }

    public CheckOrderExtras getExtras() {
        return extras;
    }

    public String getSummary() {
        return summary;
    }

    public String getNotice() {
        return notice;
    }

    public String getRemark() {
        return remark;
    }

    public String getTip() {
        return tip;
    }

    public static class Coupon extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "date")
        public String date;
        @EntityDescribe(name = "rules")
        public String rules;
        /**
         * receiveNums is text tagged with "receive_nums" while usedNums is an int tagged with
         * "used_nums", so comparing them needs the String parsed first.
         */
        @EntityDescribe(name = "receive_nums")
        public String receiveNums;
        @EntityDescribe(name = "used_nums")
        public int    usedNums;
        @EntityDescribe(name = "coupon_id")
        public int    couponId;
        @EntityDescribe(name = "status_code")
        public int    statusCode;
        @EntityDescribe(name = "status")
        public String status;
        @EntityDescribe(name = "start_at")
        public String startAt;


        public void setName(String name) {
            this.name = name;
        }

        public void setReceiveNums(String receiveNums) {
            this.receiveNums = receiveNums;
        }

        public void setRules(String rules) {
            this.rules = rules;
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

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setUsedNums(int usedNums) {
            this.usedNums = usedNums;
        }
    }
}
