/*
 * Retrofit interface whose two GET calls send the given map as query parameters and emit the
 * response as a String.
 */
package cn.dordator.shequadmin.features.cloud.coupon.service;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 优惠券SERVICE
 */
public interface CouponService {

    /**
     * Receive-log counterpart of fetchUsedLog, taking the same kind of parameter map.
     */
    @GET("coupon/receive/log_v2")
    Observable<String> fetchReceiveLog(@QueryMap Map<String, String> params);

    /**
     * 获取优惠券使用详情列表
     */
    @GET("coupon/used/log_v2")
    Observable<String> fetchUsedLog(@QueryMap Map<String, String> params);

}
