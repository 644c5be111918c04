/*
 * Flat record of a shop's profile: nine string fields, each tagged with an EntityDescribe name,
 * with one getter and one setter per field and no logic beyond assignment. Two fields are spelled
 * differently from their tag, openTime and weixinLogo. Renaming either Java field leaves its tag
 * name as it is, so the two must be kept in step by hand.
 */
package cn.dordator.shequadmin.bean.cloud.shop;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class ShopInfo extends Entity {

    @EntityDescribe(name = "address")
    public String address;

    @EntityDescribe(name = "banner")
    public String banner;

    @EntityDescribe(name = "content")
    public String content;

    @EntityDescribe(name = "kefu")
    public String kefu;

    @EntityDescribe(name = "name")
    public String name;

    /**
     * The tag name is "open_time". The value is stored as an unparsed string, so no time format is
     * checked here.
     */
    @EntityDescribe(name = "open_time")
    public String openTime;

    /**
     * This is the only phone field. Its setter takes a parameter called phone but writes phone1.
     */
    @EntityDescribe(name = "phone1")
    public String phone1;

    @EntityDescribe(name = "tags")
    public String tags;

    @EntityDescribe(name = "weixin_logo")
    public String weixinLogo;

    public String getAddress() {
        return address;
    }

    public String getBanner() {
        return banner;
    }

    public String getContent() {
        return content;
    }

    public String getKefu() {
        return kefu;
    }

    public String getName() {
        return name;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getTags() {
        return tags;
    }

    public String getWeixinLogo() {
        return weixinLogo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The parameter uses the snake_case tag spelling, but the field it writes is openTime.
     */
    public void setOpenTime(String open_time) {
        this.openTime = open_time;
    }

    public void setPhone1(String phone) {
        this.phone1 = phone;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setWeixinLogo(String weixin_logo) {
        this.weixinLogo = weixin_logo;
    }
}
