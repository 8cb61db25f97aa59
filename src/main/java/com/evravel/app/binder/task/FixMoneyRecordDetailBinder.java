/*
 * Turns each money record into a list row, much as the coin-record binder does. The differences
 * are that the amount comes from getAmount, the label is text rather than an icon, and income is
 * marked by a type of "1". The adapter first calls onCreateViewHolder, which inflates the money
 * row layout and binds the holder's views. It then calls onBindViewHolder, which casts to that
 * holder and passes it with the record to bindRecord.
 */
package com.evravel.app.binder.task;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kabouzeid.appthemehelper.util.ATHUtil;
import com.evravel.app.R;
import com.evravel.app.app.AppContext;
import com.evravel.app.bean.task.FixMoneyRecirdItemBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class FixMoneyRecordDetailBinder extends ItemViewBinder<FixMoneyRecirdItemBean, RecyclerView.ViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull FixMoneyRecirdItemBean item) {
        // The cast relies on onCreateViewHolder always returning this class's ViewHolder.
        bindRecord((ViewHolder) holder, item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The row layout must contain the four ids the holder binds, or the holder's construction
        // throws.
        View root = inflater.inflate(R.layout.item_money_record, parent, false);
        return new ViewHolder(root);
    }

    protected void bindRecord(@NonNull ViewHolder holder, @NonNull FixMoneyRecirdItemBean item) {
        Context context = holder.itemView.getContext();
        holder.wallet_msg_tv.setText(item.getMsg());

        // the record time is given in seconds
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Seconds times 1000 gives the milliseconds that Date takes.
        Date date = new Date(item.getTime() * 1000);
        // Uses the default locale and time zone; a formatter is made per bind, so no instance is
        // shared between rows.
        String time = format.format(date);

        holder.wallet_time_tv.setText(time);
        // type "1" is shown as an income with a plus sign
        if ("1".equalsIgnoreCase(item.getType())) {
            holder.wallet_coins_tv.setTextColor(context.getResources().getColor(R.color.yellow_coin));
            holder.wallet_coins_tv.setText("+" + item.getAmount());
            // The label gets the same color as the amount, so the two change together.
            holder.mTvLabel.setTextColor(context.getResources().getColor(R.color.yellow_coin));
        } else {
            holder.wallet_coins_tv.setTextColor(ATHUtil.resolveColor(AppContext.getContext(), android.R.attr.textColorPrimary));
            holder.wallet_coins_tv.setText("-" + item.getAmount());
            // Like the amount, the label uses the theme's primary text color, resolved from the
            // application context.
            holder.mTvLabel.setTextColor(ATHUtil.resolveColor(AppContext.getContext(), android.R.attr.textColorPrimary));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wallet_msg_tv)
        TextView wallet_msg_tv;
        @BindView(R.id.wallet_time_tv)
        TextView wallet_time_tv;
        @BindView(R.id.wallet_coins_tv)
        TextView wallet_coins_tv;
        @BindView(R.id.tv_label)
        TextView mTvLabel;

        ViewHolder(View itemView) {
            super(itemView);
            // The four annotated fields are null until this bind returns.
            ButterKnife.bind(this, itemView);
        }
    }
}
