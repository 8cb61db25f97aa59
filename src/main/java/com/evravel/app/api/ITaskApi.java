package com.evravel.app.api;

import com.evravel.app.bean.base.ResponseResult;
import com.evravel.app.bean.task.TaskPopuBean;
import com.evravel.app.bean.task.UpiParamsBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ITaskApi {
    @GET("api/activity")
    Observable<ResponseResult<TaskPopuBean>> getActivity(@Query("type") String type);

    @GET("api/pay/info")
    Observable<ResponseResult<UpiParamsBean>> getPayInfo(@Query("type") String type);

    @GET("api/order/check")
    Observable<ResponseResult> checkOrder(@Query("orderno") String orderno);

    @FormUrlEncoded
    @POST("api/login")
    Observable<ResponseResult<String>> login(@Field("phone") String phone, @Field("password") String password);
}
