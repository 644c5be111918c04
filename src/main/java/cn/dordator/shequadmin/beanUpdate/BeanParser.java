/*
 * Reads the newer API envelope of code, httpStatusCode, msg and data. parseCommonResponse turns
 * the text into a CommonHttpPostResponse. parseEntity then uses it to fill an Entity when code is
 * 0, or to throw HttpResponseResultException otherwise.
 */
package cn.dordator.shequadmin.beanUpdate;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanParser {
    /**
     * 解析新的api接口返回的数据结构 will parse
     * { "code":0,"httpStatusCode":200,"msg":"msg","data":{}}
     */
    public static CommonHttpPostResponse parseCommonResponse(String response) throws JSONException {
        CommonHttpPostResponse result = new CommonHttpPostResponse();
        JSONObject root = new JSONObject(response);
        result.setCode(root.getInt("code"));
        result.setHttpStatusCode(root.getInt("httpStatusCode"));
        // msg is stored in data first and is replaced when a data key is present, so with no data
        // key, data keeps the message.
        if (root.has("msg"))
            result.setData(root.getString("msg"));
        if (root.has("data")) {
            // The data value is tried as an array, then as an object, then as a string; for
            // "data":[1] the result holds a JSONArray.
            if (root.optJSONArray("data") != null)
                result.setData(root.optJSONArray("data"));
            else if (root.optJSONObject("data") != null)
                result.setData(root.getJSONObject("data"));
            else if (root.optString("data") != null)
                result.setData(root.getString("data"));
        }
        return result;
    }

    /**
     * 将返回的json数据填充到Entity对象
     */
    public static <T extends Entity> T parseEntity(T entity, String jsonString) throws HttpResponseResultException {
        try {
            CommonHttpPostResponse response = parseCommonResponse(jsonString);
            // When code is 0 but data is a string or absent, neither branch runs and the entity
            // comes back unchanged.
            if (response.getCode() == 0) {
                if (response.getData() instanceof JSONObject)
                    entity.fromJson((JSONObject) response.getData());
                else if (response.getData() instanceof JSONArray)
                    entity.fromJsonArray((JSONArray) response.getData());
                return entity;
            } else {
                // 抛出异常
                JSONObject root = new JSONObject(jsonString);
                // For code 401 with msg "expired", the exception gets 401 and "expired"; without
                // msg, the text of data is used.
                String message = root.has("msg") ? root.getString("msg") : String.valueOf(response.getData());
                throw new HttpResponseResultException(response.getCode(), message);
            }
        } catch (JSONException e) {
            // Any JSON parse error is reported with code -1 and the parser's message.
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }
}
