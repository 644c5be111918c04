/*
 * Groups three shop counts under the shop_all, shop_active and shop_sleep keys, each an
 * OperationShopType holding a name and an int count.
 */
package cn.dordator.shequadmin.bean.cloud.operation;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class OperationShopMessage extends Entity {
    /**
     * The three fields share one type, and each stays null until set; nothing here checks that the
     * active and sleep counts add up to the all count.
     */
    @EntityDescribe(name = "shop_all")
    public OperationShopType shopAll;
    @EntityDescribe(name = "shop_active")
    public OperationShopType shopActive;
    @EntityDescribe(name = "shop_sleep")
    public OperationShopType shopSleep;

    public OperationShopType getShopActive() {
        return shopActive;
    }

    public OperationShopType getShopAll() {
        return shopAll;
    }

    public OperationShopType getShopSleep() {
        return shopSleep;
    }

    public void setShopActive(OperationShopType shopActive) {
        this.shopActive = shopActive;
    }

    public void setShopAll(OperationShopType shopAll) {
        this.shopAll = shopAll;
    }

    public void setShopSleep(OperationShopType shopSleep) {
        this.shopSleep = shopSleep;
    }


    /**
     * A name and count pair, tagged name and count.
     */
    public static class OperationShopType extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "count")
        public int count;

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
