/*
 * Reads a JSON object as a single key and value pair. parse takes the first key the iterator
 * yields, stores it together with its string value, then returns this.
 */
package cn.dordator.shequadmin.bean.userinfo;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserShop extends BaseBean<UserShop> {
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public UserShop parse(JSONObject jsonObject) throws NetRequestException, JSONException {
        // Only one key is read, so any further keys are ignored. An empty object makes i.next()
        // throw NoSuchElementException.
        Iterator<String> i = jsonObject.keys();
        key = i.next();
        value = jsonObject.getString(key);
        return this;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
