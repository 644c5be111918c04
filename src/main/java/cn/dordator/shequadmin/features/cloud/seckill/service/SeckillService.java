/*
 * Declares a Retrofit GET endpoint that returns seckill products as a raw string Observable, with
 * query parameters supplied by the caller.
 */
package cn.dordator.shequadmin.features.cloud.seckill.service;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface SeckillService {


    /**
     * 获取秒杀商品
     */
    @GET("product_miaosha")
    Observable<String> getSeckillProducts(@QueryMap Map<String, String> prams);
}
