/*
 * Parses one top-level category from a JSON object, taking its name, id, index and its
 * ShopSecondCate children.
 */
package cn.dordator.shequadmin.bean.shopcate;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.ListBaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopFristCate extends ListBaseBean<ShopFristCate, BaseBean> {
    public String name;
    public int index;
    public ArrayList<ShopSecondCate> children;

    public int getIndex() {
        return index;
    }

    public ArrayList<ShopSecondCate> getChildren() {
        return children;
    }

    /**
     * optString and optInt fall back to an empty string and 0 when a key is missing, so absent
     * fields do not make parse fail. children is always replaced by a new list, which stays empty
     * when there is no children array.
     */
    @Override
    public ShopFristCate parse(JSONObject json) throws NetRequestException,
            JSONException {
        name = json.optString("name");
        id = json.optInt("id");
        index = json.optInt("index");
        JSONArray secondJsonarray = json.optJSONArray("children");
        children = new ArrayList<ShopSecondCate>();
        if (secondJsonarray != null) {
            for (int i = 0; i < secondJsonarray.length(); i++) {
                ShopSecondCate model = new ShopSecondCate();
                // Each child is parsed and appended in array order, so children keeps the ordering
                // of the JSON array.
                JSONObject jsonObject = secondJsonarray.optJSONObject(i);
                model.parse(jsonObject);
                children.add(model);
            }
        }

        return this;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChildren(ArrayList<ShopSecondCate> children) {
        this.children = children;
    }

    public String getName() {
        return name;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
