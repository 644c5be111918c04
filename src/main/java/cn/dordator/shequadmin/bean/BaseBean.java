/*
 * Base for response beans that parse themselves from a JSON envelope, with helpers shared by
 * subclasses. getDataObject and checkResponse both treat a nonzero "code" as failure: they parse
 * the envelope into an Error and throw it inside a NetRequestException. On success getDataObject
 * returns the "data" object. The conversion helpers turn a JSON object or array into a string map
 * or list, and return an empty one for null.
 */
package cn.dordator.shequadmin.bean;

import cn.dordator.shequadmin.bean.error.Error;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBean<T> extends Entity {

    public abstract T parse(JSONObject jsonObject) throws NetRequestException,
            JSONException;

    public abstract JSONObject toJson();

    public static JSONObject getDataObject(JSONObject jsonObject)
            throws NetRequestException, JSONException {
        // getInt throws JSONException when "code" is missing or not numeric, so an envelope
        // without it fails before the error check.
        if (jsonObject.getInt("code") != 0) {
            Error error = new Error();
            error.parse(jsonObject);
            throw new NetRequestException(error);
        }
        // getJSONObject throws when "data" is absent or not an object, even when code is 0.
        return jsonObject.getJSONObject("data");
    }

    public static void checkResponse(JSONObject jsonObject)
            throws NetRequestException, JSONException {
        if (jsonObject.getInt("code") != 0) {
            Error error = new Error();
            error.parse(jsonObject);
            throw new NetRequestException(error);
        }
    }

    public static Map<String, String> toStringMap(JSONObject object)
            throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        if (object == null) {
            return map;
        }
        Iterator<?> it = object.keys();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            String value = object.getString(key);
            map.put(key, value);
        }
        return map;
    }

    public static List<String> toStringList(JSONArray array)
            throws JSONException {
        List<String> list = new ArrayList<String>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

}
