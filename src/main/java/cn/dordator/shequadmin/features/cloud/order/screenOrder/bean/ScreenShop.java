/*
 * Shop entry for the order screen holding an id and a name; each field's EntityDescribe annotation
 * carries the same key as the field's own name.
 */
package cn.dordator.shequadmin.features.cloud.order.screenOrder.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class ScreenShop extends Entity {
    @EntityDescribe(name = "id")
    public int id;
    @EntityDescribe(name = "name")
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
