/*
 * Holds one delivery option read from JSON. Each annotated field names the key it comes from, with
 * prices kept as strings and the default and free markers kept as booleans.
 */
package cn.dordator.shequadmin.bean.delivery;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class DeliveryType extends Entity {

    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "price")
    public String price;
    @EntityDescribe(name = "limit_price")
    public String limitPrice;
    /**
     * Key and field names differ here: "is_default" maps to defaultFlag and "is_free" maps to
     * free, so a search by key will not find the field name.
     */
    @EntityDescribe(name = "is_default")
    public boolean defaultFlag;
    @EntityDescribe(name = "is_free")
    public boolean free;

    public String getName() {
        return name;
    }

    public String getLimitPrice() {
        return limitPrice;
    }

    public String getPrice() {
        return price;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public boolean isFree() {
        return free;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setFree(boolean isFree) {
        this.free = isFree;
    }

    public void setLimitPrice(String limitPrice) {
        this.limitPrice = limitPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
