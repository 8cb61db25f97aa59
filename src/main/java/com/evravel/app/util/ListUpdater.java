/*
 * Runs DiffUtil over the two lists on the calling thread and sends the resulting inserts, removes
 * and moves to the adapter.
 */
package com.evravel.app.util;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Tells an adapter what changed between its old items and the new ones, row by row.
 */
public class ListUpdater {

    public static void update(List<?> oldList, List<?> newList, RecyclerView.Adapter adapter) {
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                // Rows match by equals, so items need an equals that fits for a row to be seen as
                // moved rather than removed and inserted.
                return oldList.get(oldPosition).equals(newList.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                // Every matched row counts as unchanged, so no change notification is sent for it.
                return true;
            }
        }).dispatchUpdatesTo(adapter);
    }
}
