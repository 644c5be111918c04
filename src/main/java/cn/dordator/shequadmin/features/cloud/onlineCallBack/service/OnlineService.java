package cn.dordator.shequadmin.features.cloud.onlineCallBack.service;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Query parameters come from the map; Retrofit rejects null keys or values.
 */
public interface OnlineService {
    @GET("onlinemsg_v2")
    Observable<String> fetchOnlineMessages(@QueryMap Map<String, String> propertyMap);
}
