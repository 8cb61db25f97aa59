/*
 * Registered with a MultiType adapter, this draws a LoadingBean in the item list as the
 * item_loading row.
 */
package com.evravel.app.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravel.app.R;
import com.evravel.app.bean.LoadingBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Shows the loading row at the end of a list that has more pages.
 */
public class LoadingViewBinder extends ItemViewBinder<LoadingBean, LoadingViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false leaves the attaching to the RecyclerView; attaching the row here would
        // make it throw when the holder is added.
        return new ViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
    }

    /**
     * There is nothing to bind, because the row is static and a LoadingBean has no fields.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LoadingBean item) {
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
