/*
 * Holds one member's profile as read from a JSON object. Each field is tagged with @EntityDescribe
 * naming its key, such as "xiaoqu_name" or "join_day", and has a plain getter and setter. Every
 * field is a String, including the three latest-thirty-days figures, so callers have to parse or
 * format those values themselves.
 */
package cn.dordator.shequadmin.bean.cloud.personmanager;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class MemberDetail extends Entity {

    @EntityDescribe(name = "avatar")
    public String avatar;
    /**
     * gender and birthday are plain Strings, and this class checks no format on either.
     */
    @EntityDescribe(name = "gender")
    public String gender;
    @EntityDescribe(name = "birthday")
    public String birthday;
    @EntityDescribe(name = "username")
    public String username;
    @EntityDescribe(name = "phone")
    public String phone;
    @EntityDescribe(name = "xiaoqu_name")
    public String xiaoquName;
    @EntityDescribe(name = "join_day")
    public String joinDay;
    @EntityDescribe(name = "source_from")
    public String sourceFrom;
    /**
     * The field name reorders its key: "latest_thirty_days_shop_view" maps to shopViewsThirtyDays,
     * so a search for the key will not find the field name.
     */
    @EntityDescribe(name = "latest_thirty_days_shop_view")
    public String shopViewsThirtyDays;
    /**
     * "latest_thirty_days_order_count" maps to orderCountThirtyDays, which is a String even though
     * it holds a count.
     */
    @EntityDescribe(name = "latest_thirty_days_order_count")
    public String orderCountThirtyDays;
    /**
     * "latest_thirty_days_total_charge" is exposed as chargeThirtyDays, dropping the word "total".
     */
    @EntityDescribe(name = "latest_thirty_days_total_charge")
    public String chargeThirtyDays;

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setJoinDay(String joinDay) {
        this.joinDay = joinDay;
    }

    public void setOrderCountThirtyDays(String orderCountThirtyDays) {
        this.orderCountThirtyDays = orderCountThirtyDays;
    }

    public void setShopViewsThirtyDays(String shopViewsThirtyDays) {
        this.shopViewsThirtyDays = shopViewsThirtyDays;
    }

    public void setChargeThirtyDays(String chargeThirtyDays) {
        this.chargeThirtyDays = chargeThirtyDays;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setXiaoquName(String xiaoquName) {
        this.xiaoquName = xiaoquName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getJoinDay() {
        return joinDay;
    }

    public String getOrderCountThirtyDays() {
        return orderCountThirtyDays;
    }

    public String getShopViewsThirtyDays() {
        return shopViewsThirtyDays;
    }

    public String getChargeThirtyDays() {
        return chargeThirtyDays;
    }

    public String getPhone() {
        return phone;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public String getUsername() {
        return username;
    }

    public String getXiaoquName() {
        return xiaoquName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
