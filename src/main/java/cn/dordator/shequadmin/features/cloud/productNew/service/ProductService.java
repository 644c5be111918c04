/*
 * Retrofit interface whose fetchProducts sends a GET to product_v5, passing the map entries as
 * query parameters and emitting the response body as a String.
 */
package cn.dordator.shequadmin.features.cloud.productNew.service;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ProductService {

    /**
     * 商品列表
     */
    @GET("product_v5")
    Observable<String> fetchProducts(@QueryMap Map<String, String> params);


}
