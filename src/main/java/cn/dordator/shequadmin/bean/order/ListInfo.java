/*
 * A name/value pair for detail lists, filled from a JSON object by JsonToEntity through the "name"
 * and "value" key tags.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情列表通用实体类
 *
 */
public class ListInfo extends Entity {
    @EntityDescribe(name = "name")
    public String name;        // 显示的字段名

    @EntityDescribe(name = "value")
    public String value;        // 显示的值

    /**
     * Fills a fresh instance on each call, and any JSONException from the filling step reaches the
     * caller.
     */
    public static ListInfo parse(JSONObject json)
            throws JSONException {

        return JsonToEntity.fillEntity(new ListInfo(), json);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
