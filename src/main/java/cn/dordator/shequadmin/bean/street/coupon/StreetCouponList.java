/*
 * Reads a list of coupons, with an optional block of extras, from a JSON reply. fromJson runs the
 * parent's fromJson, empties coupons and fills it with one Coupon per element of "data". It then
 * resets summary, notice and tip to empty strings and, only when the reply has "extras", replaces
 * extras with a freshly parsed CheckOrderExtras. Coupon is a flat record whose tags name its JSON
 * keys; the remaining methods only read or set fields.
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

public class StreetCouponList extends ListEntityImpl<StreetCouponList.Coupon> {
    /**
     * Null until the first fromJson call; getList returns it as is.
     */
    public List<Coupon> coupons;
    public String summary;
    public String tip;
    /**
     * fromJson never assigns remark, so it keeps whatever value it had, which is null for a new
     * object.
     */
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
        // Cleared on each call, so a re-parse replaces the rows. A missing "data" array then
        // throws JSONException and leaves the list empty.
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
        // These three are reset to empty on every parse and are not read from the reply, so
        // getSummary, getNotice and getTip return empty strings after fromJson.
        summary = "";
        notice = "";
        tip = "";
        // Without "extras", the field keeps its previous value, which is null on a first parse.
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

    public String getTip() {
        return tip;
    }

    public String getRemark() {
        return remark;
    }

    public static class Coupon extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "rules")
        public String rules;
        @EntityDescribe(name = "nums")
        public String nums;
        @EntityDescribe(name = "expire")
        public String expire;
        @EntityDescribe(name = "coupon_id")
        public int    couponId;

        /**
         * statusCode is the int tagged with "status_code" and status the text tagged with
         * "status"; the two are held independently.
         */
        @EntityDescribe(name = "status_code")
        public int    statusCode;

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @EntityDescribe(name = "status")
        public String status;
        @EntityDescribe(name = "start_at")
        public String startAt;


        public void setName(String name) {
            this.name = name;
        }

        public void setNums(String nums) {
            this.nums = nums;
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
    }
}
