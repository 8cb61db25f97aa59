/*
 * Holds the shared state of a paged list: the item list, its MultiType adapter, the presenter and
 * a canLoadMore flag. After the view is created it finds the list views, lets the subclass create
 * its presenter, then calls fetchData, so initPresenter must set presenter before any load. The
 * listener from createScrollListener asks the presenter for the next page once the last row is
 * visible and clears canLoadMore, so canLoadMore must be set true again before another page can be
 * asked for.
 */
package com.evravel.app.module.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravel.app.R;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A paged list screen: a pull-to-refresh list whose rows the subclass's adapter draws and whose
 * pages its presenter loads. The next page is asked for when the list is scrolled to its end.
 */
public abstract class BaseListFragment<P extends IBase.Presenter> extends Fragment {

    protected Items itemList = new Items();
    protected MultiTypeAdapter adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected P presenter;
    protected boolean canLoadMore;
    /**
     * When false, the layout manager refuses vertical scrolling.
     */
    private boolean scrollEnabled = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initPresenter();
        fetchData();
    }

    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return scrollEnabled && super.canScrollVertically();
            }
        });
        refreshLayout.setOnRefreshListener(() -> {
            // The spinner is hidden at once; reloading is left to fetchData, which does nothing
            // unless a subclass overrides it.
            refreshLayout.setRefreshing(false);
            fetchData();
        });
    }

    protected abstract void initPresenter() throws NullPointerException;

    public void fetchData() {
    }

    /**
     * Clears the list while a first page loads; no next page is asked for meanwhile.
     */
    public void showLoading() {
        canLoadMore = false;
        itemList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // Example: with 20 items the last index is 19, so loading starts once position 19
                // is visible. The cast depends on the LinearLayoutManager set in initView.
                if (canLoadMore && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    // Cleared before loadMore, so further scroll events during the request do not
                    // ask for the page again.
                    canLoadMore = false;
                    presenter.loadMore();
                }
            }
        };
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
