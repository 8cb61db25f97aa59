/*
 * Shows the paged list of money records, using the same flow as the coin list. initView registers
 * the money row, loading footer and retry binders, and initPresenter asks for pages of 20.
 * fetchData reloads from the first page. showList adds a loading footer and a fresh scroll
 * listener when the count is a positive multiple of 20, and then reopens paging through
 * canLoadMore.
 */
package com.evravel.app.module.task;

import android.view.View;

import com.evravel.app.bean.LoadingBean;
import com.evravel.app.bean.NetErrorBean;
import com.evravel.app.bean.task.FixMoneyRecirdItemBean;
import com.evravel.app.binder.LoadingViewBinder;
import com.evravel.app.binder.NetErrorViewBinder;
import com.evravel.app.binder.task.FixMoneyRecordDetailBinder;
import com.evravel.app.module.base.BaseListFragment;
import com.evravel.app.module.base.IBase;
import com.evravel.app.util.ListUpdater;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class FixMoneyListFragment extends BaseListFragment<IBase.Presenter> implements IBase.View {

    public static FixMoneyListFragment newInstance() {
        return new FixMoneyListFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The adapter is built on itemList, so later updates must change that same object rather
        // than assign a new list.
        adapter = new MultiTypeAdapter(itemList);
        adapter.register(FixMoneyRecirdItemBean.class, new FixMoneyRecordDetailBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(NetErrorBean.class,
                new NetErrorViewBinder(() -> loadNextPage()));
        recyclerView.setAdapter(adapter);
    }

    private void loadNextPage() {
        if (canLoadMore) {
            // Clearing the flag before the request stops repeated taps from sending several
            // loadMore calls before showList runs.
            canLoadMore = false;
            presenter.loadMore();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    @Override
    protected void initPresenter() throws NullPointerException {
        // The page size of 20 here must agree with the modulus in showList.
        presenter = new MoneyListPresenter(this, 20);
    }

    @Override
    public void fetchData() {
        super.fetchData();
        reload();
    }

    public void reload() {
        showLoading();
        presenter.loadData();
    }

    @Override
    public void showList(List list) {
        Items items = new Items(list);
        // a full page means more records may follow; the list holds every page loaded so far
        if (list.size() > 0 && list.size() % 20 == 0) {
            items.add(new LoadingBean());
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(createScrollListener());
        }
        canLoadMore = true;
        // The old contents are compared with the new ones before itemList is cleared and refilled
        // in place.
        ListUpdater.update(itemList, items, adapter);
        itemList.clear();
        itemList.addAll(items);
    }
}
