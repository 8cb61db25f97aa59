/*
 * Supplies the money-record endpoint to the shared paging presenter, which calls fetch for each
 * page and keeps the records it returns in order.
 */
package com.evravel.app.module.task;

import com.evravel.app.api.ITaskApi;
import com.evravel.app.bean.base.ResponseResult;
import com.evravel.app.bean.task.FixMoneyRecirdItemBean;
import com.evravel.app.module.base.IBase;

import java.util.List;

import io.reactivex.Observable;

/**
 * Pages through the wallet's money records.
 */
public class MoneyListPresenter extends RecordListPresenter<FixMoneyRecirdItemBean> {

    public MoneyListPresenter(IBase.View view, int pageSize) {
        super(view, pageSize);
    }

    @Override
    protected Observable<ResponseResult<List<FixMoneyRecirdItemBean>>> fetch(ITaskApi api, int page, int size) {
        // Page numbers reach here starting at 1, since RecordListPresenter asks for page + 1.
        return api.getMoneyRecords(page, size);
    }
}
