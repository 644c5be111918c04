/*
 * Holds a user's name and phone as strings under the name and phone keys, with plain getters and
 * setters; both stay null until set.
 */
package cn.dordator.shequadmin.bean.cloud.operation;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class UserHome extends Entity{
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "phone")
    public String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
