/*
 * Declares the Retrofit calls for the task, wallet, payment and login features; each returns an
 * RxJava Observable that the caller subscribes to on its own schedulers. Most answers come wrapped
 * in ResponseResult, whose code tells success, while the share template and money claim return
 * their own beans.
 */
package com.evravel.app.api;

import com.evravel.app.bean.base.ResponseResult;
import com.evravel.app.bean.task.TaskPopuBean;
import com.evravel.app.bean.task.UpiParamsBean;
import com.evravel.app.bean.task.FixCoinRecordItemBean;
import com.evravel.app.bean.task.FixMoneyRecirdItemBean;
import com.evravel.app.bean.task.FixWalletDetailBean;
import com.evravel.app.bean.task.MoneyBean;
import com.evravel.app.bean.task.ShareBean;

import java.util.List;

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

    /**
     * The raw ResponseResult carries no typed data, so only its code is of use.
     */
    @GET("api/order/check")
    Observable<ResponseResult> checkOrder(@Query("orderno") String orderno);

    /**
     * FormUrlEncoded sends the fields in the request body as form parameters rather than in the
     * query string.
     */
    @FormUrlEncoded
    @POST("api/login")
    Observable<ResponseResult<String>> login(@Field("phone") String phone, @Field("password") String password);

    @GET("api/wallet/detail")
    Observable<ResponseResult<FixWalletDetailBean>> getWalletDetail();

    /**
     * page and size go out as query parameters; CoinListPresenter passes its values through
     * unchanged.
     */
    @GET("api/wallet/coins")
    Observable<ResponseResult<List<FixCoinRecordItemBean>>> getCoinRecords(@Query("page") int page, @Query("size") int size);

    @GET("api/wallet/money")
    Observable<ResponseResult<List<FixMoneyRecirdItemBean>>> getMoneyRecords(@Query("page") int page, @Query("size") int size);

    @GET("api/share/template")
    Observable<ShareBean> getShareTemplate(@Query("type") String type);

    @FormUrlEncoded
    @POST("api/money")
    Observable<MoneyBean> postMoney(@Field("type") String type);
}
