/*
 * Parses a delivery-history response. After the parent parser sees the whole object, each entry of
 * the "infos" array becomes a GoodsDelivery holding a time and a station string, and getList
 * returns that list.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDeliveryList extends ListEntityImpl<GoodsDeliveryList.GoodsDelivery> {
    public List<GoodsDelivery> deliveries;

    @Override
    public List<GoodsDelivery> getList() {
        return deliveries;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // The list is created on first use and cleared on every call, so parsing again into the
        // same instance replaces the entries instead of adding to them. A missing "infos" array
        // leaves the list empty.
        if (deliveries == null) {
            deliveries = new ArrayList<>();
        }
        deliveries.clear();
        JSONArray datas = json.optJSONArray("infos");
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                GoodsDelivery d = new GoodsDelivery();
                // getJSONObject throws JSONException for an entry that is not an object, which
                // ends the parse with the list only partly filled.
                d.fromJson(datas.getJSONObject(i));
                deliveries.add(d);
            }
        }
    }

    public static class GoodsDelivery extends Entity {
        @EntityDescribe(name = "time")
        public String time;
        @EntityDescribe(name = "station")
        public String station;

        public String getStation() {
            return station;
        }

        public String getTime() {
            return time;
        }

        public void setStation(String station) {
            this.station = station;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
