/*
 * Declares Retrofit endpoints for appointments, each emitting its response as a String inside an
 * RxJava Observable for the caller to parse; the two calls that take an id put it into the {id}
 * path segment.
 */
package cn.dordator.shequadmin.features.cloud.appointment.Service;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface AppointmentService {

    /**
     * 预约首页
     */
    @GET("yuyue_index_v2")
    Observable<String> getAppointmentList(@QueryMap Map<String, String> params);

    /**
     * 预约用户
     */
    @GET("yuyue_user/{id}")
    Observable<String> getUserAppointments(@Path("id") int id,
            @QueryMap Map<String, String> params);

    /**
     * 预约操作
     */
    @POST("yuyue_ok/{id}")
    @FormUrlEncoded
    Observable<String> submitAppointment(@Path("id") int id,
            @FieldMap Map<String, String> params);
}
