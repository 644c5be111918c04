/*
 * Holds a shop summary read through Entity. Each public field carries the JSON key it maps to in
 * its @EntityDescribe tag, and the getters and setters only read or replace those fields. The
 * order counts and money totals are kept as String, so any arithmetic needs parsing by the caller.
 * data_detail is a list of HomeItem key and title pairs, the nested type at the end.
 */
package cn.dordator.shequadmin.bean.street;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

import java.util.ArrayList;
import java.util.List;

public class StreetShopHome extends Entity {
    @EntityDescribe(name = "shop_id")
    public String SHOPID;
    @EntityDescribe(name = "name")
    public String NAME;
    @EntityDescribe(name = "avatar")
    public String AVATAR;
    /**
     * Defaults to false for a new object until setHasShequ is called.
     */
    @EntityDescribe(name = "has_shequ")
    public boolean HASSHEQU;
    /**
     * Counts are String, not int: callers get the text exactly as stored and must parse it before
     * comparing or adding.
     */
    @EntityDescribe(name = "today_order_count")
    public String TODAYORDERCOUNT;
    @EntityDescribe(name = "today_verify_count")
    public String TODAYVERIFYCOUNT;
    @EntityDescribe(name = "total_order_count")
    public String TOTALORDERCOUNT;
    @EntityDescribe(name = "total_verify_count")
    public String TOTALVERIFYCOUNT;
    /**
     * Money amounts are also text; no rounding or formatting is applied here.
     */
    @EntityDescribe(name = "today_pay_money")
    public String TODAYPAYMONEY;
    @EntityDescribe(name = "total_pay_money")
    public String TOTALPAYMONEY;
    /**
     * Starts as an empty list, so getDataDetail returns a non-null list for an object that was
     * never filled. setDataDetail replaces the list itself, so passing null makes the getter
     * return null.
     */
    @EntityDescribe(name = "data_detail")
    public List<HomeItem> DATADETAIL = new ArrayList<>();


    public void setHasShequ(boolean hasShequ) {
        HASSHEQU = hasShequ;
    }

    public void setDataDetail(List<HomeItem> dataDetail) {
        DATADETAIL = dataDetail;
    }

    public void setShopId(String shopId) {
        SHOPID = shopId;
    }

    public void setName(String name) {
        NAME = name;
    }

    public void setTodayOrderCount(String todayOrderCount) {
        TODAYORDERCOUNT = todayOrderCount;
    }

    public void setTodayPayMoney(String todayPayMoney) {
        TODAYPAYMONEY = todayPayMoney;
    }

    public void setTodayVerifyCount(String todayVerifyCount) {
        TODAYVERIFYCOUNT = todayVerifyCount;
    }

    public void setTotalOrderCount(String totalOrderCount) {
        TOTALORDERCOUNT = totalOrderCount;
    }

    public void setTotalPayMoney(String totalPayMoney) {
        TOTALPAYMONEY = totalPayMoney;
    }

    public void setTotalVerifyCount(String totalVerifyCount) {
        TOTALVERIFYCOUNT = totalVerifyCount;
    }

    public String getAvatar() {
        return AVATAR;
    }

    public List<HomeItem> getDataDetail() {
        return DATADETAIL;
    }

    public String getShopId() {
        return SHOPID;
    }

    public String getName() {
        return NAME;
    }

    public String getTodayOrderCount() {
        return TODAYORDERCOUNT;
    }

    public String getTodayPayMoney() {
        return TODAYPAYMONEY;
    }

    public String getTodayVerifyCount() {
        return TODAYVERIFYCOUNT;
    }

    public String getTotalOrderCount() {
        return TOTALORDERCOUNT;
    }

    public String getTotalPayMoney() {
        return TOTALPAYMONEY;
    }

    public String getTotalVerifyCount() {
        return TOTALVERIFYCOUNT;
    }

    public boolean getHasShequ() {
        return HASSHEQU;
    }

    public void setAvatar(String avatar) {
        AVATAR = avatar;
    }

    /**
     * One entry of data_detail: a KEY and a TITLE, both String, tagged with "key" and "title".
     */
    public static class HomeItem extends Entity {
        @EntityDescribe(name = "key")
        public String KEY;
        @EntityDescribe(name = "title")
        public String TITLE;

        public String getKey() {
            return KEY;
        }

        public String getTitle() {
            return TITLE;
        }

        public void setKey(String key) {
            KEY = key;
        }

        public void setTitle(String title) {
            TITLE = title;
        }
    }
}
