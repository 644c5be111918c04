/*
 * Wraps a search result list whose data entries each carry only a name. getEntities hands that
 * list to the ListEntityImpl base and returns null when the field was never set.
 */
package cn.dordator.shequadmin.features.cloud.food.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

public class ReckonSearchList extends ListEntityImpl<ReckonSearchList.ReckonSearch> {

    @EntityDescribe(name = "data")
    public List<ReckonSearch> reckonSearches;

    @Override
    public List<ReckonSearch> getEntities() {
        return reckonSearches;
    }

    public static class ReckonSearch extends Entity {
        public @EntityDescribe(name = "name")
        String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
