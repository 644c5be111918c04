/*
 * Declares the Retrofit endpoints for take-out orders under the take_order path, and each call
 * returns the raw response body as an Observable<String>. The two GET methods send their map as
 * query parameters. Every POST method is form-encoded: the order id goes into the URL path and the
 * map is sent as form fields.
 */
package cn.dordator.shequadmin.features.cloud.outbuyOrder.service;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface OutPayService {
    /**
     * Lists orders using only the query map; getOrder adds the order id as a path segment.
     */
    @GET("take_order")
    public Observable<String> getOrders(@QueryMap Map<String, Object> params);

    @GET("take_order/{id}")
    public Observable<String> getOrder(@Path("id") int id, @QueryMap Map<String, Object> params);

    /**
     * The POST actions share one shape, differing only in the sub-path, such as
     * take_order/cancel/{id} or take_order/refund/{id}.
     */
    @FormUrlEncoded
    @POST("take_order/cancel/{id}")
    public Observable<String> cancelOrder(@Path("id") int id, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("take_order/cancel/delivery/{id}")
    public Observable<String> cancelDelivery(@Path("id") int id, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("take_order/refund/{id}")
    public Observable<String> refund(@Path("id") int id, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("take_order/confirm/{id}")
    public Observable<String> confirmOrder(@Path("id") int id, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("take_order/done/{id}")
    public Observable<String> complete(@Path("id") int id, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("take_order/self/{id}")
    public Observable<String> selfFetch(@Path("id") int id, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("take_order/again/{id}")
    public Observable<String> payAgain(@Path("id") int id, @FieldMap Map<String, Object> params);
}
