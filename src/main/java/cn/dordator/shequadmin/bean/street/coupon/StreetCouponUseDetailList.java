/*
 * Reads a page of coupon use rows from a JSON reply. fromJson runs the parent's fromJson, empties
 * coupons and takes title from the required "extras" object. It then appends one CouponDetail per
 * element of "data". The flow mirrors StreetCouponDetailList, but these rows carry an order number
 * and a code, and couponId is a String here rather than an int.
 */
package cn.dordator.shequadmin.bean.street.coupon;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetCouponUseDetailList extends ListEntityImpl<StreetCouponUseDetailList.CouponDetail> {
    /**
     * Null until the first fromJson call, so getList returns null before then.
     */
    public List<CouponDetail> coupons;
    public String title;

    public String getTitle() {
        return title;
    }

    @Override
    public List<CouponDetail> getList() {
        return coupons;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // Lazy creation plus clear means each parse replaces the rows instead of appending to
        // them.
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        coupons.clear();
        JSONArray data = json.getJSONArray("data");
        // "extras" is required: getJSONObject throws JSONException when it is missing. This
        // happens after the list was cleared and before any row is added.
        JSONObject extras = json.getJSONObject("extras");
        // A missing "title" gives an empty string rather than null.
        title = extras.optString("title");
        if (data != null) {
            CouponDetail coupon;
            for (int i = 0; i < data.length(); i++) {
                coupon = new CouponDetail();
                coupon.fromJson(data.getJSONObject(i));
                getList().add(coupon);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class CouponDetail extends Entity {
        @EntityDescribe(name = "nickname")
        public String nickname;
        @EntityDescribe(name = "avatar")
        public String avatar;
        @EntityDescribe(name = "time")
        public String time;
        @EntityDescribe(name = "order_no")
        public String orderNo;
        /**
         * Held as String, unlike the int coupon_id in the other coupon classes, so comparing ids
         * across them needs a conversion.
         */
        @EntityDescribe(name = "coupon_id")
        public String couponId;
        @EntityDescribe(name = "user_id")
        public int    userId;
        @EntityDescribe(name = "used")
        public int    used;
        /**
         * The only field in this file whose tag sets needOpt = true.
         */
        @EntityDescribe(name = "code",needOpt = true)
        public String code;

        public void setTime(String time) {
            this.time = time;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public void setUserId(int userId){
            this.userId = userId;
        }

        public String getName() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCode() {
            return code;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getTime() {
            return time;
        }

        public int getUsed() {
            return used;
        }

        public int getUserId() {
            return userId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }
}
