/*
 * Holds the explain and bind string lists and the bottom text read from a JSON object, on top of
 * whatever the Entity base class parses. fromJson fills the fields, and the getters and setters
 * expose them directly.
 */
package cn.dordator.shequadmin.features.cloud.account.bean;

import cn.dordator.shequadmin.bean.Entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXAccountInfo extends Entity
{
    public List<String> explainList;

    public List<String> bindList;

    public String bottom;

    @Override
    public void fromJson(JSONObject jsonObj) throws JSONException
    {
        // The base class parses its own fields first; the fields below are then filled from the
        // same object.
        super.fromJson(jsonObj);
        // optJSONArray gives null when the key is missing or is not an array, so the matching list
        // keeps its old value (null on a fresh object) instead of being emptied.
        JSONArray explain = jsonObj.optJSONArray("explain");
        JSONArray bind = jsonObj.optJSONArray("bind");
        // optString returns an empty string, not null, when "bottom" is absent.
        this.bottom = jsonObj.optString("bottom");
        if (explain != null)
        {

            this.explainList = new ArrayList<String>();
            for (int i = 0; i < explain.length(); i++)
            {
                explainList.add(explain.optString(i));
            }
        }
        if (bind != null)
        {
            this.bindList = new ArrayList<String>();
            for (int i = 0; i < bind.length(); i++)
            {
                bindList.add(bind.optString(i));
            }
        }

    }

    public String getBottom()
    {
        return bottom;
    }

    public List<String> getBindList()
    {
        return bindList;
    }

    public List<String> getExplainList()
    {
        return explainList;
    }

    public void setBottom(String bottom)
    {
        this.bottom = bottom;
    }

    public void setBindList(List<String> bindList)
    {
        this.bindList = bindList;
    }

    public void setExplainList(List<String> explainList)
    {
        this.explainList = explainList;
    }
}
