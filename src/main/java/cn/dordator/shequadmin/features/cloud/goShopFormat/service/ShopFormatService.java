/*
 * Declares one Retrofit GET call to cash_rule_v2 that sends every map entry as a query parameter
 * and emits the response as a String.
 */
package cn.dordator.shequadmin.features.cloud.goShopFormat.service;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ShopFormatService {

	@GET("cash_rule_v2")
	Observable<String> getCashRule(
			@QueryMap Map<String, String> map);

}
