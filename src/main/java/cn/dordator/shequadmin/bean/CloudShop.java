package cn.dordator.shequadmin.bean;

/**
 * Its name field hides Entity.name, so getEntityName on a shop returns the inherited field, not
 * this one.
 */
public class CloudShop extends Entity {
    public String getName() {
        return name;
    }

    @EntityDescribe(name = "name")
    public String name;
}
