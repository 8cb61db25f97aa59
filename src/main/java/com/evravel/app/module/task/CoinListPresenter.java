/*
 * Supplies the coin-record request to RecordListPresenter by passing the page and size it is given
 * to getCoinRecords unchanged.
 */
package com.evravel.app.module.task;

import com.evravel.app.api.ITaskApi;
import com.evravel.app.bean.base.ResponseResult;
import com.evravel.app.bean.task.FixCoinRecordItemBean;
import com.evravel.app.module.base.IBase;

import java.util.List;

import io.reactivex.Observable;

/**
 * Pages through the wallet's coin records.
 */
public class CoinListPresenter extends RecordListPresenter<FixCoinRecordItemBean> {

    public CoinListPresenter(IBase.View view, int pageSize) {
        super(view, pageSize);
    }

    @Override
    protected Observable<ResponseResult<List<FixCoinRecordItemBean>>> fetch(ITaskApi api, int page, int size) {
        return api.getCoinRecords(page, size);
    }
}
