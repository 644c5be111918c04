/*
 * Holds a list of food items, each with a name, price and status.
 * CloudClickSearchFoodListFragment.fetchData fills it through BeanParser.parseEntity, and
 * getEntities hands the products list to the ListEntityImpl base.
 */
package cn.dordator.shequadmin.features.cloud.food.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

public class ClickFoodItemList extends ListEntityImpl<ClickFoodItemList.ClickFoodItem> {

    @EntityDescribe(name = "products")
    public List<ClickFoodItem> products;

    @Override
    public List<ClickFoodItem> getEntities() {
        // Returns the field itself, so a caller that changes this list changes this object's
        // products. It is null until the field is set.
        return products;
    }

    public static class ClickFoodItem extends Entity {
        public @EntityDescribe(name = "name")
        String name;
        public @EntityDescribe(name = "price")
        double price;
        public @EntityDescribe(name = "status")
        String status;

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
