/*
 * One step of an order's tracking history: a status, a time and a list of text lines. parseRoute
 * builds it from one element of the "track" array read by StreetOrderDetail.
 */
package cn.dordator.shequadmin.bean.street.order;

import cn.dordator.shequadmin.bean.Entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetOrderRoute extends Entity {


    public String status;
    public String time;
    public ArrayList<String> texts;

    public String getStatus() {
        return status;
    }

    public ArrayList<String> getTexts() {
        return texts;
    }

    public String getTime() {
        return time;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public void setTexts(ArrayList<String> text) {
        this.texts = text;
    }


    public void setTime(String time) {
        this.time = time;
    }



    /**
     * A missing status or time becomes an empty string via optString, and a missing or non-array
     * "text" gives an empty list, so texts is never null after parsing; e.g. {"text":["a","b"]}
     * gives texts [a, b].
     */
    public static StreetOrderRoute parseRoute(JSONObject json) throws JSONException {
        StreetOrderRoute orderRoute = new StreetOrderRoute();
        orderRoute.setStatus(json.optString("status"));
        orderRoute.setTime(json.optString("time"));
        JSONArray array = json.optJSONArray("text");
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        }
        orderRoute.setTexts(list);
        return orderRoute;
    }
}
