package cn.dordator.shequadmin.bean.service;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.ListBaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the parsed Service rows in services.
 */
public class ServiceList extends ListBaseBean<ServiceList, BaseBean> {
    public List<Service> services = new ArrayList<Service>();

    public List<Service> getServices() {
        return services;
    }

    @Override
    public ServiceList parse(JSONObject json) throws NetRequestException,
            JSONException {
        // The array is taken from parseJsonArray with an empty key name.
        JSONArray jsonArray = parseJsonArray(json, "");
        // Each parse starts a fresh list, so parsing twice does not append. If one element fails
        // in fromJsonObject, the exception leaves services only partly filled.
        services = new ArrayList<Service>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            services.add(Service.fromJsonObject(obj));
        }
        return this;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
