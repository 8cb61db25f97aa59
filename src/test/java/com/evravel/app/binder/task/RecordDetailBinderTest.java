/*
 * Checks how the coin and money record binders fill a wallet row. Each test registers one binder
 * on a MultiTypeAdapter, turns a lenient JSON string into the record bean with Gson, and binds it
 * into a fresh view holder through the bind helper. The assertions then read the row's text views,
 * their text colors and the label image's source resource. Colors are compared against the yellow
 * coin color resource and the theme's primary text color.
 */
package com.evravel.app.binder.task;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravel.app.R;
import com.evravel.app.app.AppContext;
import com.evravel.app.bean.task.FixCoinRecordItemBean;
import com.evravel.app.bean.task.FixMoneyRecirdItemBean;
import com.google.gson.Gson;
import com.kabouzeid.appthemehelper.util.ATHUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordDetailBinderTest {

    /**
     * Replaces the adapter's items with a one-element list, then creates and binds the holder for
     * position 0 using the view type the adapter chose for that item. Each call therefore yields a
     * holder independent of earlier calls; the FrameLayout only serves as the parent for
     * inflation.
     */
    private RecyclerView.ViewHolder bind(MultiTypeAdapter adapter, Object item) {
        adapter.setItems(new Items(java.util.Collections.singletonList(item)));
        FrameLayout parent = new FrameLayout(AppContext.getContext());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder;
    }

    /**
     * Read from the app's color resource, while primary() resolves the textColorPrimary attribute
     * through the context's theme, so both follow whatever the test theme defines.
     */
    private static int yellow() {
        return AppContext.getContext().getResources().getColor(R.color.yellow_coin);
    }

    private static int primary() {
        return ATHUtil.resolveColor(AppContext.getContext(), android.R.attr.textColorPrimary);
    }

    /**
     * Robolectric's drawable shadow records which resource id created the drawable, which lets the
     * test tell the income icon from the spending icon without comparing bitmaps.
     */
    private static int imageRes(RecyclerView.ViewHolder holder) {
        ImageView label = holder.itemView.findViewById(R.id.iv_label);
        return shadowOf(label.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void coinRowsShowGetAsIncomeAndAnythingElseAsSpending() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(FixCoinRecordItemBean.class, new FixCoinRecordDetailBinder());
        Gson gson = new Gson();

        // The first record has type GET and 50 coins and must show "+50" in yellow with the
        // coin_in icon. The second has no type field at all and must still take the spending
        // branch: "-30", the primary color and coin_out.
        RecyclerView.ViewHolder in = bind(adapter, gson.fromJson(
                "{msg:'Check-in',time:1500000000,type:'GET',coins:50}", FixCoinRecordItemBean.class));
        TextView coins = in.itemView.findViewById(R.id.wallet_coins_tv);
        // Only a prefix of the formatted time is compared, so the assertion holds whichever local
        // time zone the runner uses.
        assertEquals("Check-in", ((TextView) in.itemView.findViewById(R.id.wallet_msg_tv)).getText().toString());
        // the time is in seconds: 1500000000 s is 2017-07-14 02:40:00 UTC
        assertTrue(((TextView) in.itemView.findViewById(R.id.wallet_time_tv)).getText().toString().startsWith("2017-07-1"));
        assertEquals("+50", coins.getText().toString());
        assertEquals(yellow(), coins.getCurrentTextColor());
        assertEquals(R.drawable.coin_in, imageRes(in));

        RecyclerView.ViewHolder out = bind(adapter, gson.fromJson(
                "{msg:'Change',time:1500000000,coins:30}", FixCoinRecordItemBean.class));
        coins = out.itemView.findViewById(R.id.wallet_coins_tv);
        assertEquals("-30", coins.getText().toString());
        assertEquals(primary(), coins.getCurrentTextColor());
        assertEquals(R.drawable.coin_out, imageRes(out));
    }

    @Test
    public void moneyRowsShowTypeOneAsIncomeAndAnythingElseAsSpending() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(FixMoneyRecirdItemBean.class, new FixMoneyRecordDetailBinder());
        Gson gson = new Gson();

        // Money records use a string type. "1" gives "+12.5" with both the amount and the tv_label
        // text yellow, while "2" gives "-10" with both in the primary color; the amount string
        // appears after its sign as the bean holds it.
        RecyclerView.ViewHolder in = bind(adapter, gson.fromJson(
                "{msg:'Reward',time:1500000000,type:'1',amount:'12.5'}", FixMoneyRecirdItemBean.class));
        TextView amount = in.itemView.findViewById(R.id.wallet_coins_tv);
        assertEquals("+12.5", amount.getText().toString());
        assertEquals(yellow(), amount.getCurrentTextColor());
        assertEquals(yellow(), ((TextView) in.itemView.findViewById(R.id.tv_label)).getCurrentTextColor());

        RecyclerView.ViewHolder out = bind(adapter, gson.fromJson(
                "{msg:'Cash out',time:1500000000,type:'2',amount:'10'}", FixMoneyRecirdItemBean.class));
        amount = out.itemView.findViewById(R.id.wallet_coins_tv);
        assertEquals("-10", amount.getText().toString());
        assertEquals(primary(), amount.getCurrentTextColor());
        assertEquals(primary(), ((TextView) out.itemView.findViewById(R.id.tv_label)).getCurrentTextColor());
    }
}
