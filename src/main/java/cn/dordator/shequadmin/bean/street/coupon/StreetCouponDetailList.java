/*
 * Reads a page of coupon detail rows from a JSON reply. fromJson runs the parent's fromJson,
 * empties coupons and takes title from the "extras" object. It then builds one CouponDetail per
 * element of "data" and appends it, so getList and getTitle reflect only the latest parse.
 * CouponDetail is a flat record whose tags name its JSON keys.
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

public class StreetCouponDetailList extends ListEntityImpl<StreetCouponDetailList.CouponDetail> {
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
        // Created lazily and cleared on every call, so parsing twice replaces the rows instead of
        // duplicating them.
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        coupons.clear();
        JSONArray data = json.getJSONArray("data");
        // Both "data" and "extras" are required: getJSONArray and getJSONObject throw
        // JSONException if either is missing. The list was already cleared, so such a failure
        // leaves it empty.
        JSONObject extras = json.getJSONObject("extras");
        // optString yields an empty string, not null, when "title" is absent.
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
        @EntityDescribe(name = "coupon_id")
        public int couponId;
        @EntityDescribe(name = "user_id")
        public int userId;
        @EntityDescribe(name = "used_text")
        public String usedText;
        /**
         * used is an int and usedText a String, tagged with separate keys, so nothing here ties
         * one value to the other.
         */
        @EntityDescribe(name = "used")
        public int used;

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Reads nickname; there is no separate name field.
         */
        public String getName() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getCouponId() {
            return couponId;
        }

        public String getTime() {
            return time;
        }

        public int getUsed() {
            return used;
        }

        public String getUsedText() {
            return usedText;
        }

        public int getUserId() {
            return userId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public void setUsedText(String usedText) {
            this.usedText = usedText;
        }
    }
}
