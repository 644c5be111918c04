/*
 * Plain record for one verification entry. It holds no, code, name, total_price, price and time as
 * strings, exposed through public fields and a getter and setter for each.
 */
package cn.dordator.shequadmin.bean.userinfo;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

import java.io.Serializable;

/**
 * 核销
 */

public class Verifycation extends Entity implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible class changes;
     * without it, Serializable would compute one from the shape of the class.
     */
    public static final long serialVersionUID = 1L;

    @EntityDescribe(name = "no")
    public String no;

    @EntityDescribe(name = "code")
    public String code;

    @EntityDescribe(name = "name")
    public String name;

    /**
     * Both totalPrice and price are text, so comparing or summing them needs parsing by the
     * caller.
     */
    @EntityDescribe(name = "total_price")
    public String totalPrice;

    @EntityDescribe(name = "price")
    public String price;

    @EntityDescribe(name = "time")
    public String time;

    public String getName() {
        return name;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getNo() {
        return no;
    }

    public String getCode() {
        return code;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
