/*
 * Draws a NetErrorBean as the item_net_error row and turns a tap on it into a call to the retry
 * given at construction.
 */
package com.evravel.app.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravel.app.R;
import com.evravel.app.bean.NetErrorBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Shows the network error row; a tap on it runs the given retry.
 */
public class NetErrorViewBinder extends ItemViewBinder<NetErrorBean, NetErrorViewBinder.ViewHolder> {

    /**
     * One retry is shared by every error row this binder draws.
     */
    private final Runnable retry;

    public NetErrorViewBinder(Runnable retry) {
        this.retry = retry;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_net_error, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NetErrorBean item) {
        // The listener is set again on each bind, replacing any left from a recycled use of the
        // holder, and it calls retry on every tap, so retry must not be null.
        holder.itemView.setOnClickListener(v -> retry.run());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
