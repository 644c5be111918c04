/*
 * Retrofit endpoint that issues a GET to order/store/pay_v2 with caller-supplied query parameters
 * and emits the response body as a String.
 */
package cn.dordator.shequadmin.features.cloud.order.services;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface StorePayService {
    @GET("order/store/pay_v2")
    Observable<String> pay(@QueryMap Map<String, String> params);
}
