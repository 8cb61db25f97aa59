package com.evravel.app.module.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    public static class HostActivity extends BaseActivity {
        String restored;
        String seenByInitViews;

        @Override
        protected int getLayoutResId() {
            return R.layout.activity_main;
        }

        @Override
        protected void restoreState(Bundle savedInstanceState) {
            restored = savedInstanceState.getString("state");
        }

        @Override
        protected void initContent() {
            seenByInitViews = restored;
        }

        @Override
        protected void saveState(Bundle outState) {
            outState.putString("state", "saved");
        }
    }

    public static class ListFragment extends BaseListFragment<IBase.Presenter> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void initView(android.view.View view) {
            super.initView(view);
            adapter = new MultiTypeAdapter(itemList);
            adapter.register(String.class, new ItemViewBinder<String, RecyclerView.ViewHolder>() {
                @Override
                protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    TextView row = new TextView(parent.getContext());
                    row.setMinHeight(100);
                    return new RecyclerView.ViewHolder(row) { };
                }

                @Override
                protected void onBindViewHolder(RecyclerView.ViewHolder holder, String item) {
                    ((TextView) holder.itemView).setText(item);
                }
            });
            recyclerView.setAdapter(adapter);
        }

        @Override
        protected void initPresenter() {
            presenter = new IBase.Presenter() {
                @Override
                public void loadData() {
                    calls.add("loadData");
                }

                @Override
                public void loadMore() {
                    calls.add("loadMore");
                }
            };
        }

        @Override
        public void fetchData() {
            super.fetchData();
            showLoading();
            presenter.loadData();
        }
    }

    @Test
    public void activityRestoresItsSavedStateBeforeItsViewsAndHidesTheDisabledToolbar() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        assertNull(controller.get().restored);
        assertFalse(controller.get().getSupportActionBar().isShowing());

        controller.recreate();
        assertEquals("saved", controller.get().seenByInitViews);
    }

    @Test
    public void listAsksForTheNextPageOnceAtTheEndAndStopsScrollingWhenDisabled() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        ListFragment fragment = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitNow();
        assertEquals("[loadData]", fragment.calls.toString());

        for (int i = 0; i < 50; i++) {
            fragment.itemList.add("row " + i);
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.canLoadMore = true;
        fragment.recyclerView.addOnScrollListener(fragment.createScrollListener());
        fragment.recyclerView.scrollBy(0, 1000);
        idleMainLooper();
        assertEquals("[loadData]", fragment.calls.toString());
        fragment.recyclerView.scrollBy(0, 100000);
        fragment.recyclerView.scrollBy(0, 100000);
        idleMainLooper();
        assertEquals("[loadData, loadMore]", fragment.calls.toString());

        assertTrue(fragment.recyclerView.getLayoutManager().canScrollVertically());
        fragment.setScrollEnabled(false);
        assertFalse(fragment.recyclerView.getLayoutManager().canScrollVertically());
    }
}
