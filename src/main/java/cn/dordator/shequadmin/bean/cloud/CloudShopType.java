/*
 * Holds two boolean shop-type flags, is_wechat and is_community, which callers can read and write
 * through the public fields or through the isX and setX accessors.
 */
package cn.dordator.shequadmin.bean.cloud;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

/**
 * 商户云店类型
 */
public class CloudShopType extends Entity {

    /**
     * The getter isWechat() has the same name as this field; Java keeps fields and methods in
     * separate namespaces, so both compile.
     */
    @EntityDescribe(name = "is_wechat")
    public boolean isWechat; // (bool) 是否微信

    @EntityDescribe(name = "is_community")
    public boolean isCommunity; // (bool) 是否社区

    public boolean isCommunity() {
        return isCommunity;
    }

    public boolean isWechat() {
        return isWechat;
    }

    public void setCommunity(boolean isCommunity) {
        this.isCommunity = isCommunity;
    }

    public void setWechat(boolean isWechat) {
        this.isWechat = isWechat;
    }

}
