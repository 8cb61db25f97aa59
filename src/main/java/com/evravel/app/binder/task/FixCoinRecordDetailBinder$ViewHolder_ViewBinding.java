/*
 * Looks up the four views of a coin-record row inside the row view and stores them on the holder's
 * fields, then sets them back to null on unbind. The constructor runs on the UI thread and needs a
 * view tree that holds every listed id. Unbind works only once per binding.
 */
package com.evravel.app.binder.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evravel.app.R;

public class FixCoinRecordDetailBinder$ViewHolder_ViewBinding implements Unbinder {
    private FixCoinRecordDetailBinder.ViewHolder target;

    @UiThread
    public FixCoinRecordDetailBinder$ViewHolder_ViewBinding(FixCoinRecordDetailBinder.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type, so the row layout must contain all four ids.
        target.wallet_msg_tv = Utils.findRequiredViewAsType(source, R.id.wallet_msg_tv, "field 'wallet_msg_tv'", TextView.class);
        target.wallet_time_tv = Utils.findRequiredViewAsType(source, R.id.wallet_time_tv, "field 'wallet_time_tv'", TextView.class);
        target.wallet_coins_tv = Utils.findRequiredViewAsType(source, R.id.wallet_coins_tv, "field 'wallet_coins_tv'", TextView.class);
        target.iv_label = Utils.findRequiredViewAsType(source, R.id.iv_label, "field 'iv_label'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FixCoinRecordDetailBinder.ViewHolder target = this.target;
        // After the first unbind, target is null, so a second call throws here instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wallet_msg_tv = null;
        target.wallet_time_tv = null;
        target.wallet_coins_tv = null;
        target.iv_label = null;
    }
}
