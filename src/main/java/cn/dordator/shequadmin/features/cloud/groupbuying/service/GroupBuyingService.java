/*
 * Retrofit interface with one GET request to product_group; its query parameters come from a map,
 * and the raw response body arrives as an Observable string.
 */
package cn.dordator.shequadmin.features.cloud.groupbuying.service;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 拼团服务
 *
 */

public interface GroupBuyingService {
    @GET("product_group")
    Observable<String> loadProductGroups(@QueryMap Map<String, String> params);
}
