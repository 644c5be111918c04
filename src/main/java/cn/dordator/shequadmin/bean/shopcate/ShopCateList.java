/*
 * Holds the top-level shop categories. parseCates turns a JSON array into ShopFristCate objects,
 * and each one parses its own children.
 */
package cn.dordator.shequadmin.bean.shopcate;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.ListBaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCateList extends ListBaseBean<ShopCateList, BaseBean> {
    public ArrayList<ShopFristCate> cates;

    public ArrayList<ShopFristCate> getCates() {
        return cates;
    }

    /**
     * A null array leaves cates as it was, which is null if it was never set. A non-null array
     * replaces cates with a new list in array order. An element that throws while parsing stops
     * the loop with cates only partly filled.
     */
    public ShopCateList parseCates(JSONArray array)
            throws NetRequestException, JSONException {
        if (array != null) {
            cates = new ArrayList<ShopFristCate>();
            for (int i = 0; i < array.length(); i++) {
                ShopFristCate model = new ShopFristCate();
                JSONObject jsonObject = array.optJSONObject(i);
                model.parse(jsonObject);
                cates.add(model);
            }
        }
        return this;
    }

    public void setCates(ArrayList<ShopFristCate> cates) {
        this.cates = cates;
    }

    @Override
    public ShopCateList parse(JSONObject json) throws NetRequestException,
            JSONException {
        return null;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
