/*
 * Carries a list of SuperItem objects that is read and written through getItems, setItems or the
 * public field. parse and toJson both return null, so the JSON handling here neither fills nor
 * serializes items.
 */
package cn.dordator.shequadmin.bean.cloud.personmanager;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonSelect extends BaseBean {
    /**
     * Has no initializer, so getItems returns null until items is assigned.
     */
    public ArrayList<SuperItem> items;

    public ArrayList<SuperItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<SuperItem> items) {
        this.items = items;
    }

    @Override
    public Object parse(JSONObject json) throws NetRequestException, JSONException {
        return null;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
