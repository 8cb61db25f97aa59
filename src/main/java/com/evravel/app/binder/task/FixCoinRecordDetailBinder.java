/*
 * Turns each coin record into a list row. The adapter asks onCreateViewHolder for a holder, which
 * inflates the coin row layout and binds its views. It then passes each record to
 * onBindViewHolder, which hands it to bindRecord. bindRecord fills in the message, a formatted
 * date and time, and a signed, colored coin amount with an in or out icon. Every holder this
 * binder creates is its own ViewHolder, which is what lets the cast in onBindViewHolder succeed.
 */
package com.evravel.app.binder.task;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kabouzeid.appthemehelper.util.ATHUtil;
import com.evravel.app.R;
import com.evravel.app.app.AppContext;
import com.evravel.app.bean.task.FixCoinRecordItemBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class FixCoinRecordDetailBinder extends ItemViewBinder<FixCoinRecordItemBean, RecyclerView.ViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull FixCoinRecordItemBean item) {
        // The cast holds only because onCreateViewHolder always returns this class's ViewHolder.
        bindRecord((ViewHolder) holder, item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout parameters.
        View root = inflater.inflate(R.layout.item_coin_record, parent, false);
        return new ViewHolder(root);
    }

    protected void bindRecord(@NonNull ViewHolder holder, @NonNull FixCoinRecordItemBean item) {
        Context context = holder.itemView.getContext();
        holder.wallet_msg_tv.setText(item.getMsg());

        // the record time is given in seconds
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Multiplying by 1000 turns the seconds into the milliseconds that Date takes.
        Date date = new Date(item.getTime() * 1000);
        // A new SimpleDateFormat is made on each bind and uses the device's default locale and
        // time zone, so one record can show different clock times on devices set to different
        // zones.
        String time = format.format(date);

        holder.wallet_time_tv.setText(time);
        // The literal is on the left, so a null type goes to the else branch. For coins 5, a type
        // of "GET" shows "+5", while "spend" or null shows "-5".
        if ("get".equalsIgnoreCase(item.getType())) {
            holder.wallet_coins_tv.setTextColor(context.getResources().getColor(R.color.yellow_coin));
            holder.wallet_coins_tv.setText("+" + item.getCoins());
            holder.iv_label.setImageResource(R.drawable.coin_in);
        } else {
            // Outgoing records take the theme's primary text color, resolved against the
            // application context rather than the row's own context.
            holder.wallet_coins_tv.setTextColor(ATHUtil.resolveColor(AppContext.getContext(), android.R.attr.textColorPrimary));
            holder.wallet_coins_tv.setText("-" + item.getCoins());
            holder.iv_label.setImageResource(R.drawable.coin_out);
        }
    }

    /**
     * The fields are package-visible, not private, so the binding class in the same package can
     * assign them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wallet_msg_tv)
        TextView wallet_msg_tv;
        @BindView(R.id.wallet_time_tv)
        TextView wallet_time_tv;
        @BindView(R.id.wallet_coins_tv)
        TextView wallet_coins_tv;
        @BindView(R.id.iv_label)
        ImageView iv_label;

        ViewHolder(View itemView) {
            super(itemView);
            // Binds the four annotated fields from itemView; they stay null until this call
            // returns.
            ButterKnife.bind(this, itemView);
        }
    }
}
