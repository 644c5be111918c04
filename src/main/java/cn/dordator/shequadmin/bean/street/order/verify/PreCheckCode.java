/*
 * Plain data holder for a code record with a name, a sku name, an integer amount, a price kept as
 * text and a boolean skip flag, each reachable through a public field or a getter and setter pair.
 */
package cn.dordator.shequadmin.bean.street.order.verify;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

/**
 * 核销码Entity
 *
 */
public class PreCheckCode extends Entity {

    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "amount")
    public int amount;
    /**
     * price is a String while amount is an int, so any arithmetic on price needs parsing by the
     * caller.
     */
    @EntityDescribe(name = "price")
    public String price;
    @EntityDescribe(name = "skip")
    public boolean skip;
    @EntityDescribe(name = "sku_name")
    public String skuName;

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public String getPrice() {
        return price;
    }

    public String getSkuName() {
        return skuName;
    }

    public boolean getSkip() {
        return skip;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }
}
