/*
 * Describes a two-level food list: ClickFoodList carries ClickFood groups under products, and each
 * group holds its own ClickFoodItem entries under data. Groups also carry two flags, checked and
 * selected, which, unlike the other fields, have no @EntityDescribe tag. getEntities exposes the
 * group list to the ListEntityImpl base.
 */
package cn.dordator.shequadmin.features.cloud.food.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

public class ClickFoodList extends ListEntityImpl<ClickFoodList.ClickFood> {

    @EntityDescribe(name = "products")
    public List<ClickFood> products;

    @Override
    public List<ClickFood> getEntities() {
        return products;
    }

    public static class ClickFood extends Entity {
        public @EntityDescribe(name = "name")
        String name;
        public boolean checked;
        public boolean selected;
        public @EntityDescribe(name = "data")
        List<ClickFoodItem> data;

        /**
         * Overrides the Entity selection state so it reads the local selected field.
         */
        @Override
        public boolean isSelected() {
            return selected;
        }

        public String getName() {
            return name;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<ClickFoodItem> getData() {
            return data;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setData(List<ClickFoodItem> data) {
            this.data = data;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * A separate type from ClickFoodItemList.ClickFoodItem with the same name, price and status
     * fields, so one cannot be passed where the other is expected.
     */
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
