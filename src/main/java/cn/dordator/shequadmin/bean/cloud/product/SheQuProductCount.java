/*
 * Holds four int product counters, each tagged with an EntityDescribe name and read or written
 * through a plain getter and setter. No method relates one counter to another, so any total is
 * simply whatever value was stored.
 */
package cn.dordator.shequadmin.bean.cloud.product;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class SheQuProductCount extends Entity {
    @EntityDescribe(name = "all_amount")
    public int allAmount;// 所有的商品
    @EntityDescribe(name = "on_amount")
    public int onAmount;// 上架
    /**
     * Int fields default to 0, so a counter that is never set reads as 0 rather than as missing.
     */
    @EntityDescribe(name = "out_amount")
    public int outAmount;

    @EntityDescribe(name = "overdue_amount")
    public int overdueAmount;


    public int getAllAmount() {
        return allAmount;
    }

    public int getOnAmount() {
        return onAmount;
    }

    public int getOutAmount() {
        return outAmount;
    }

    public int getOverdueAmount() {
        return overdueAmount;
    }

    public void setAllAmount(int allAmount) {
        this.allAmount = allAmount;
    }

    public void setOnAmount(int onAmount) {
        this.onAmount = onAmount;
    }

    public void setOutAmount(int outAmount) {
        this.outAmount = outAmount;
    }

    public void setOverdueAmount(int overdueAmount) {
        this.overdueAmount = overdueAmount;
    }

}
