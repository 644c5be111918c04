/*
 * Parses one second-level category, reading only name and id. optString and optInt give an empty
 * string and 0 when a key is missing, so neither key is required.
 */
package cn.dordator.shequadmin.bean.shopcate;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopSecondCate extends BaseBean<ShopSecondCate> {
    public String name;

    public String getName() {
        return name;
    }

    @Override
    public ShopSecondCate parse(JSONObject json) throws NetRequestException,
            JSONException {
        name = json.optString("name");
        id = json.optInt("id");
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
