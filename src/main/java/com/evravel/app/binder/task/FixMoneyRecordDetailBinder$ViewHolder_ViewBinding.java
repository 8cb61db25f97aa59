/*
 * Looks up the four views of a money-record row and stores them on the holder: the three ids it
 * shares with the coin row, plus the label text. Unbind clears them and drops the holder
 * reference. Construction needs every id to be present as a TextView.
 */
package com.evravel.app.binder.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evravel.app.R;

public class FixMoneyRecordDetailBinder$ViewHolder_ViewBinding implements Unbinder {
    private FixMoneyRecordDetailBinder.ViewHolder target;

    @UiThread
    public FixMoneyRecordDetailBinder$ViewHolder_ViewBinding(FixMoneyRecordDetailBinder.ViewHolder target, View source) {
        this.target = target;

        target.wallet_msg_tv = Utils.findRequiredViewAsType(source, R.id.wallet_msg_tv, "field 'wallet_msg_tv'", TextView.class);
        target.wallet_time_tv = Utils.findRequiredViewAsType(source, R.id.wallet_time_tv, "field 'wallet_time_tv'", TextView.class);
        target.wallet_coins_tv = Utils.findRequiredViewAsType(source, R.id.wallet_coins_tv, "field 'wallet_coins_tv'", TextView.class);
        // The field name mTvLabel differs from the id tv_label; the string passed here only names
        // the field in the failure message.
        target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FixMoneyRecordDetailBinder.ViewHolder target = this.target;
        // target is nulled after the first unbind, so a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wallet_msg_tv = null;
        target.wallet_time_tv = null;
        target.wallet_coins_tv = null;
        target.mTvLabel = null;
    }
}
