package com.evravel.app.api;

import com.evravel.app.bean.base.ResponseResult;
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

    @GET("api/wallet/detail")
    Observable<ResponseResult<FixWalletDetailBean>> getWalletDetail();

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
