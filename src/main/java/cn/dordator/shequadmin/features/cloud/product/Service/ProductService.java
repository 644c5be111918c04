/*
 * Retrofit GET on product_v2 that sends each map entry as a query parameter and emits a String.
 */
package cn.dordator.shequadmin.features.cloud.product.Service;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ProductService {

    @GET("product_v2")
    Observable<String> fetchProducts(@QueryMap Map<String, String> queryParamsMap);
}
