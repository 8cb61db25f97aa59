/*
 * Drives the wallet screen against a local AppServer that is started fresh for each test and
 * stopped afterwards. The tests cover where the wallet detail comes from (server, saved state or
 * intent extra), the error, empty and retry views of the load, the two paged record lists, the
 * three link buttons, the share-for-reward flow and the collapsing header on back. Because server
 * replies arrive on other threads, most steps wait with idleUntil, which keeps advancing the main
 * looper until a view condition holds. Tests replace a path's handler through route between steps
 * to change what the server answers.
 */
package com.evravel.app.module.task;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evravel.app.R;
import com.evravel.app.bean.LoadingBean;
import com.evravel.app.bean.NetErrorBean;
import com.evravel.app.bean.task.FixWalletDetailBean;
import com.evravel.app.module.base.BaseListFragment;
import com.evravel.app.widget.behavior.HeaderBehavior;
import com.evravel.server.AppServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FixWalletActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws IOException {
        // A new server per test keeps wallet and record state from leaking between tests, and
        // INTERNET is granted on the shadow application before any activity is built.
        server = AppServer.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each of up to 500 rounds advances the main looper by 20 ms of simulated time, checks the
     * condition, then sleeps 10 ms of real time so server threads can answer. A condition that is
     * never met ends in an AssertionError after about 5 s of real sleep in all.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a missing title into the text "null" instead of throwing, so callers
     * can poll it before any detail has arrived.
     */
    private static String title(Activity activity) {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    /**
     * The title only starts with "Wallet" once a detail has been shown, so returning means the
     * first load finished.
     */
    private FixWalletActivity open() throws InterruptedException {
        FixWalletActivity activity = Robolectric.buildActivity(FixWalletActivity.class).setup().get();
        idleUntil(() -> title(activity).startsWith("Wallet"));
        return activity;
    }

    @Test
    public void showsTheWalletFromTheServerTheIntentAndTheSavedState() throws Exception {
        Activity launcher = Robolectric.setupActivity(Activity.class);
        FixWalletActivity.start(launcher);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        ActivityController<FixWalletActivity> controller = Robolectric.buildActivity(FixWalletActivity.class, started).setup();
        FixWalletActivity activity = controller.get();
        idleUntil(() -> title(activity).startsWith("Wallet"));
        // At 100 coins per rupee, 1250 coins read as ₹12.5. The title carries the total balance
        // and tv_total_money carries the wallet balance.
        assertEquals("Wallet(₹23.0)", title(activity));
        assertEquals("100Coins = 1Rs", text(activity, R.id.tv_change_desc));
        assertEquals("1250≈₹12.5", text(activity, R.id.tv_total_coin));
        assertEquals("₹10.5", text(activity, R.id.tv_total_money));

        // the saved detail comes back without asking the server again
        server.wallet.put("remain_coins", 9999);
        // remain_coins was changed to 9999 first, so a fresh request would show a different
        // number; seeing 1250 after recreate proves the detail came from the saved state.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals("1250≈₹12.5", text(controller.get(), R.id.tv_total_coin));

        // a detail in the intent is shown as it is, and the server is not asked
        server.route("api/wallet/detail", p -> AppServer.fail("not asked"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FixWalletActivity.class);
        intent.putExtra("wallet_detail", new Gson().fromJson(
                "{total_wallet_balance:5.0,remain_coins:300,rate:200,wallet_balance:3.5}", FixWalletDetailBean.class));
        // This detail's rate is 200 coins per rupee, so its 300 coins show as ₹1.5, and the title
        // shows its total_wallet_balance of 5.0.
        FixWalletActivity fromIntent = Robolectric.buildActivity(FixWalletActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Wallet(₹5.0)", title(fromIntent));
        assertEquals("300≈₹1.5", text(fromIntent, R.id.tv_total_coin));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhoseTapReloadsAndAnErrorFlagShowsTheEmptyView() throws Exception {
        // The load runs in three stages. A thrown IOException brings up load_error_view, and a
        // server reply carrying the fail flag brings up load_empty_view. An ok reply then lets a
        // tap on the empty view load the wallet.
        server.route("api/wallet/detail", p -> {
            throw new IOException("down");
        });
        FixWalletActivity activity = Robolectric.buildActivity(FixWalletActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.load_error_view) != null);

        server.route("api/wallet/detail", p -> AppServer.fail("no wallet"));
        activity.findViewById(R.id.load_error_view).performClick();
        // Checked right after the tap without idling, so the tap itself must show the loading
        // view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_loading_view).getVisibility());
        idleUntil(() -> activity.findViewById(R.id.load_empty_view) != null);

        server.route("api/wallet/detail", p -> AppServer.ok(server.wallet));
        activity.findViewById(R.id.load_empty_view).performClick();
        idleUntil(() -> title(activity).startsWith("Wallet"));
        // Once the wallet shows, the loading view is gone from the hierarchy altogether, not just
        // hidden.
        assertNull(activity.findViewById(R.id.load_loading_view));
        assertEquals("1250≈₹12.5", text(activity, R.id.tv_total_coin));
    }

    @Test
    public void bothListsPageByTwentyAndAFailedPageIsRetried() throws Exception {
        // 25 records per list fill a first page of 20 and leave a second page of 5.
        for (int i = 0; i < 25; i++) {
            server.coinRecords.add(AppServer.map("msg", "coin " + i, "time", 1500000000 + i, "type", "get", "coins", i));
            server.moneyRecords.add(AppServer.map("msg", "money " + i, "time", 1500000000 + i, "type", "1", "amount", "1." + i));
        }
        FixWalletActivity activity = open();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            RecyclerView list = ((BaseListFragment) fragment).getView().findViewById(R.id.recycler_view);
            // The first page gives 20 record rows plus a LoadingBean footer at index 20, 21 items
            // in all, for both the coin and the money fragment.
            idleUntil(() -> list.getAdapter().getItemCount() == 21);
            List<?> items = ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems();
            assertTrue(items.get(20) instanceof LoadingBean);

            // the next page fails first: a retry row ends the records, and its tap asks again
            String path = fragment instanceof FixCoinListFragment ? "api/wallet/coins" : "api/wallet/money";
            List<Map<String, Object>> records = fragment instanceof FixCoinListFragment ? server.coinRecords : server.moneyRecords;
            server.route(path, p -> {
                throw new IOException("down");
            });
            // Scrolling to the footer triggers the next-page request, which fails. Index 20 then
            // holds a NetErrorBean instead of the footer, and the size stays 21.
            list.scrollToPosition(20);
            idleUntil(() -> items.get(20) instanceof NetErrorBean);
            assertEquals(21, items.size());
            server.route(path, p -> AppServer.ok(AppServer.page(records, p)));
            // With the route serving pages again, tapping the error row fetches the remaining 5
            // records. That gives 25 items with no loading footer after the last record, since
            // nothing is left to load.
            list.findViewHolderForAdapterPosition(20).itemView.performClick();
            idleUntil(() -> items.size() == 25);
            assertFalse(items.get(24) instanceof LoadingBean);
        }
    }

    @Test
    public void theLinksOpenTheirPages() throws Exception {
        FixWalletActivity activity = open();
        // ids and paths line up by index: each button must start TaskActivity with the server URL
        // of its path in the "url" extra.
        int[] ids = {R.id.tv_change, R.id.tv_cash_out, R.id.leaderboard_tv};
        String[] paths = {"/in/cashout", "/in/wallet/cashout", "/in/rank"};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            shadowOf(getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(TaskActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(server.url(paths[i]), intent.getStringExtra("url"));
        }
    }

    /**
     * Opens the share dialog from showoff_tv, idles so it is shown, then taps the chosen channel's
     * view in the latest dialog.
     */
    private static void showoff(FixWalletActivity activity, int channel) {
        activity.findViewById(R.id.showoff_tv).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
    }

    @Test
    public void aWhatsappShareThatReturnsOkOrAFacebookShareThatSucceedsGrantsTheReward() throws Exception {
        // WhatsApp installed: its share activity takes plain text
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // Registering the component with a SEND text/plain filter lets the package manager resolve
        // a WhatsApp share target.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        FixWalletActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);

        showoff(activity, R.id.dlg_share_whatsapp);
        // The share is started for result. Once RESULT_OK comes back, the reward dialog shows
        // "+50" and the server's coins rise from 1250 to 1300.
        idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        assertEquals(99, share.requestCode);
        assertEquals("My Evravel wallet " + server.url("/in/rank"), share.intent.getStringExtra(Intent.EXTRA_TEXT));
        shadow.receiveResult(share.intent, Activity.RESULT_OK, null);
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content) != null);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("+50", ((TextView) reward.findViewById(R.id.dlg_content)).getText().toString());
        assertEquals(1300, server.wallet.get("remain_coins"));
        reward.findViewById(R.id.dlg_button_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(reward.isShowing());

        // Facebook's share dialog answers through its callback: a post id means shared
        showoff(activity, R.id.dlg_share_facebook);
        idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult facebook = shadow.getNextStartedActivityForResult();
        Bundle results = new Bundle();
        results.putString("postId", "1_2");
        String protocol = "com.facebook.platform.protocol.";
        // The answer carries the protocol version, a RESULT_ARGS bundle with the post id, and the
        // BRIDGE_ARGS bundle copied from the outgoing intent.
        Intent answer = new Intent().putExtra(protocol + "PROTOCOL_VERSION", 20170417).putExtra(protocol + "RESULT_ARGS", results)
                .putExtra(protocol + "BRIDGE_ARGS", facebook.intent.getBundleExtra(protocol + "BRIDGE_ARGS"));
        shadow.receiveResult(facebook.intent, Activity.RESULT_OK, answer);
        // The wait requires a dialog other than the dismissed reward one, and the server's coins
        // rise by another 50, from 1300 to 1350.
        idleUntil(() -> ShadowDialog.getLatestDialog() != reward && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content) != null);
        assertEquals(1350, server.wallet.get("remain_coins"));
    }

    @Test
    public void backCollapsesAnOpenHeaderBeforeLeaving() throws Exception {
        FixWalletActivity activity = open();
        View header = activity.findViewById(R.id.fr_header);
        assertTrue(((HeaderBehavior) ((CoordinatorLayout.LayoutParams) header.getLayoutParams()).getBehavior()).isExpanded());

        // The first back press must not finish the activity. After a second of looper time the
        // header is translated up by its full height, and the content's top lands at the toolbar
        // height, just under the toolbar. Only the second press finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-activity.getResources().getDimensionPixelOffset(R.dimen.header_height), header.getTranslationY(), 0.5f);
        View content = activity.findViewById(R.id.ll_content);
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.toolbar_height),
                content.getTop() + content.getTranslationY(), 0.5f);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
