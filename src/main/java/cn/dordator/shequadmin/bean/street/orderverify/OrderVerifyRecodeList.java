/*
 * Parses a list response whose data key holds a JSON array. fromJson lets the base class read the
 * object first, then rebuilds records from that array with one OrderRecode per element. create
 * builds a fresh instance and passes it, together with the JSON, to JsonToEntity.fillEntity.
 */
package cn.dordator.shequadmin.bean.street.orderverify;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.JsonToEntity;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderVerifyRecodeList extends ListEntityImpl<OrderVerifyRecodeList.OrderRecode> {
    public static class OrderRecode extends Entity {
    }


    public List<OrderRecode> records;


    public static OrderVerifyRecodeList create(JSONObject json) throws JSONException {
        return JsonToEntity.fillEntity(new OrderVerifyRecodeList(), json);
    }

    @Override
    public List<OrderRecode> getList() {
        return records;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        if (records == null) {
            records = new ArrayList<>();
        }
        // Clearing the reused list keeps a second fromJson call from appending to the records left
        // by the first call.
        records.clear();
        JSONArray jsonArray = json.getJSONArray("data");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Entity entity = new OrderRecode();
                entity.fromJson(jsonArray.getJSONObject(i));
                records.add((OrderRecode) entity);
            }
        }
    }
}
