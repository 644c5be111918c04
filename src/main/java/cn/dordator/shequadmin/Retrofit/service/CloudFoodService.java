package cn.dordator.shequadmin.Retrofit.service;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Dine-in (点餐) endpoints: dishes, table orders, tables, daily sell-out and the product stock
 * list. Every call returns the raw body. Reads are GETs with the parameters in the query;
 * changes are form POSTs, with "_method" (put, delete) in the body where the caller sends one.
 * Paths follow common/URLs (DISHES, DISHES_BY_ID, DISHES_ORDER, DISHES_ORDER_BY_ID, ORDER_TABLE,
 * DISHES_DAILY, DISHES_DAILY_BY_ID, DISHES_CREATE, DISHES_CHANGE_STATUS, PRODUCT).
 */
public interface CloudFoodService {

    @GET("product")
    Observable<String> getProduct(@QueryMap Map<String, String> params);

    @GET("dishes")
    Observable<String> getDishes(@QueryMap Map<String, String> params);

    /**
     * Sent with _method=delete to remove the dish.
     */
    @FormUrlEncoded
    @POST("dishes/{id}")
    Observable<String> updateDish(@Path("id") int id, @FieldMap Map<String, String> params);

    /**
     * Puts the dish on or takes it off the shelf, whichever it is not.
     */
    @GET("dishes_change_status/{id}")
    Observable<String> getDishChangeStatus(@Path("id") int id, @QueryMap Map<String, String> params);

    @GET("dishes_order")
    Observable<String> listDishesOrder(@QueryMap Map<String, Object> params);

    @GET("dishes_order/{id}")
    Observable<String> getDishesOrderById(@Path("id") int id, @QueryMap Map<String, Object> params);

    /**
     * type cancel, served, offline_pay (with price) or count_down; sent with _method=put.
     */
    @FormUrlEncoded
    @POST("dishes_order/{id}")
    Observable<String> updateDishesOrder(@Path("id") int id, @FieldMap Map<String, Object> params);

    @GET("order_table")
    Observable<String> getOrderTable(@QueryMap Map<String, Object> params);

    @GET("dishes_daily")
    Observable<String> getDailyDishes(@QueryMap Map<String, Object> params);

    @GET("dishes_daily/create")
    Observable<String> getDailyDishCreateForm(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("dishes_daily")
    Observable<String> postDailyDishes(@FieldMap Map<String, Object> params);

    /**
     * Sent with _method=PUT.
     */
    @FormUrlEncoded
    @POST("dishes_daily/{id}")
    Observable<String> updateDailyDish(@Path("id") int id, @FieldMap Map<String, Object> params);
}
