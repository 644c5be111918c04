/*
 * Holds one page of coupon usage records, each with a coupon code and an order number, parsed from
 * a JSON response. fromJson turns each element of the "data" array into a CouponDetail through
 * that entry's own fromJson, and reads the page title from "extras". The items list is created
 * once and cleared on every parse, so getList returns the same instance across reloads.
 */
package cn.dordator.shequadmin.features.cloud.coupon.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺优惠券使用详情实体类
 */

public class CouponUseDetailList extends ListEntityImpl<CouponUseDetailList.CouponDetail> {
    /**
     * One usage record; couponId is held as a String here, unlike the int couponId in
     * CouponDetailList, so comparing ids across the two needs a conversion.
     */
    public static class CouponDetail extends Entity {
        @EntityDescribe(name = "coupon_id")
        public String couponId;
        @EntityDescribe(name = "code", needOpt = true)
        public String couponCode;
        @EntityDescribe(name = "user_id")
        public int    userId;
        @EntityDescribe(name = "avatar")
        public String avatar;
        @EntityDescribe(name = "nickname")
        public String nickname;
        @EntityDescribe(name = "used")
        public int    used;
        @EntityDescribe(name = "order_no")
        public String  orderNo;
        @EntityDescribe(name = "time")
        public String  time;

        public void setTime(String time) {
            this.time = time;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Returns nickname; there is no separate name field.
         */
        public String getName() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCouponCode() {
            return couponCode;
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

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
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

    public List<CouponDetail> items;
    public String             title;

    @Override
    public List<CouponDetail> getList() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A missing "data" or "extras" makes getJSONArray or getJSONObject throw JSONException after
     * items has been cleared, so callers are left with an empty list and the old title. When
     * "extras" is present but has no "title", optString sets title to "".
     */
    @Override
    public void fromJson(JSONObject resultObj) throws JSONException {
        super.fromJson(resultObj);
        // Reusing the list means a reference taken from getList before this call shows the new
        // rows afterwards.
        if (items == null)
            items = new ArrayList<CouponDetail>();
        items.clear();
        JSONArray itemsArray = resultObj.getJSONArray("data");
        JSONObject extrasObject = resultObj.getJSONObject("extras");
        title = extrasObject.optString("title");
        if (itemsArray != null) {
            // If an element is not a JSON object, getJSONObject throws and items keeps only the
            // rows added before it.
            for (int i = 0; i < itemsArray.length(); i++) {
                CouponDetail item = new CouponDetail();
                item.fromJson(itemsArray.getJSONObject(i));
                items.add(item);
            }
        }

    }

    public void setTitle(String title) {
        this.title = title;
    }
}
