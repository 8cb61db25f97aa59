/*
 * Keeps a page counter and the records loaded so far, shared by loadData, loadMore and the two
 * result handlers. Each request runs on an io thread, and its result is handled on the main
 * thread. The counter moves on only after a page is accepted, so a failed page is asked for again.
 */
package com.evravel.app.module.task;

import com.evravel.app.ErrorHandler;
import com.evravel.app.api.ITaskApi;
import com.evravel.app.bean.NetErrorBean;
import com.evravel.app.bean.base.ResponseResult;
import com.evravel.app.module.base.IBase;
import com.evravel.app.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a record list page by page and shows every record loaded so far; a failed page shows a
 * retry row after them, and the next loadMore asks for that page again.
 */
abstract class RecordListPresenter<T> implements IBase.Presenter {

    private final IBase.View view;
    private final int pageSize;
    private final List<T> records = new ArrayList<>();
    /**
     * Count of pages accepted so far; 0 means none, so the next request is page 1.
     */
    private int page;

    RecordListPresenter(IBase.View view, int pageSize) {
        this.view = view;
        this.pageSize = pageSize;
    }

    protected abstract Observable<ResponseResult<List<T>>> fetch(ITaskApi api, int page, int size);

    @Override
    public void loadData() {
        records.clear();
        page = 0;
        loadMore();
    }

    @Override
    public void loadMore() {
        fetch(ApiClient.getInstance().create(ITaskApi.class), page + 1, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showPage(result), error -> showError(error));
    }

    private void showPage(ResponseResult<List<T>> result) {
        if (result.isError()) {
            showError(new IllegalStateException("records page " + (page + 1) + " refused"));
            return;
        }
        page++;
        records.addAll(result.getData());
        // The view gets a copy, so pages added to records later don't change the list it holds.
        view.showList(new ArrayList<>(records));
    }

    private void showError(Throwable error) {
        ErrorHandler.handle(error);
        // The retry row goes on a copy, so records itself never holds the NetErrorBean.
        List<Object> rows = new ArrayList<>(records);
        rows.add(new NetErrorBean());
        view.showList(rows);
    }
}
