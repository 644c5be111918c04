/*
 * Plain record for one payment entry. It holds id, name, number, money, pay_money and dateline,
 * all as strings, through public fields plus getters and setters. It implements Serializable with
 * a fixed serialVersionUID.
 */
package cn.dordator.shequadmin.bean.userinfo;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

import java.io.Serializable;

/**
 * 收款记录
 */

public class ShopPay extends Entity implements Serializable {

    /**
     * Keeping this value fixed lets instances serialized earlier be read back after compatible
     * changes to the class.
     */
    public static final long serialVersionUID = 1L;

    @EntityDescribe(name = "id")
    public String id;

    @EntityDescribe(name = "name")
    public String name;

    @EntityDescribe(name = "number")
    public String number;

    @EntityDescribe(name = "money")
    public String money;

    @EntityDescribe(name = "pay_money")
    public String payMoney;

    @EntityDescribe(name = "dateline")
    public String dateline;


    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    /**
     * The id field is read through getPayId but written through setId, so the getter and setter do
     * not share one property name.
     */
    public String getPayId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getDateline() {
        return dateline;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
