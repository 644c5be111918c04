/*
 * Builds a list of product types from a JSON array, turning each element into a ProductTypeEntity
 * with a name and an int type. fromJsonArray passes the array to the parent first, then appends
 * one entity per element to entities, which getList returns as is.
 */
package cn.dordator.shequadmin.bean.cloud.product;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductTypeList extends
        ListEntityImpl<ProductTypeList.ProductTypeEntity> {
    public ArrayList<ProductTypeEntity> entities = new ArrayList<>();

    @Override
    public List<ProductTypeEntity> getList() {
        return entities;
    }

    /**
     * Appends without clearing, so a second call on the same instance keeps the first call's
     * items. A null array still goes to the parent but adds nothing here.
     */
    @Override
    public void fromJsonArray(JSONArray jsonArray) throws JSONException {
        super.fromJsonArray(jsonArray);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ProductTypeEntity ProductTypeEntity = new ProductTypeEntity();
                ProductTypeEntity
                        .fromJson(jsonArray.getJSONObject(i));
                entities.add(ProductTypeEntity);
            }
        }
    }

    public static class ProductTypeEntity extends Entity {

        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "type")
        public int type;

        public String getName() {
            return name;
        }

        public int getProductType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
