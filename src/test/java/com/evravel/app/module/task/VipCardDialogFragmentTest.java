/*
 * Checks when VipCardDialogFragment shows its card under the "VipCardDialog" tag and what tapping
 * it does. It runs on a TaskListActivity with a local AppServer that serves region data and card
 * content from api/activity. Region us gets no card while in does, the payment package must be
 * installed, and a movie card also needs WhatsApp. A movie card shown through a helper is kept by
 * it and stops appearing once shared. Tapping the card goes through LoginActivity first or opens
 * payOrder directly, depending on whether LoginStore holds a token.
 */
package com.evravel.app.module.task;

import static com.evravel.app.module.task.TaskTestSupport.install;
import static com.evravel.app.module.task.TaskTestSupport.installHandler;
import static com.evravel.app.module.task.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.evravel.app.R;
import com.evravel.app.app.AppContext;
import com.evravel.app.module.media_detail.large_page.view.helper.PreviewViewHelperNew;
import com.evravel.app.util.LoginStore;
import com.evravel.server.AppServer;
import com.renlalia.extractor.external.yt_api.models.api_config.ApiConfigLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VipCardDialogFragmentTest {
    private AppServer server;
    private TaskListActivity activity;
    private FragmentManager fm;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        activity = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private VipCardDialogFragment card() {
        return (VipCardDialogFragment) fm.findFragmentByTag("VipCardDialog");
    }

    /**
     * The card counts as shown only once its view exists, since the tests read views from it right
     * after.
     */
    private VipCardDialogFragment awaitCard() throws Exception {
        waitFor(() -> card() != null && card().getView() != null, 5000);
        return card();
    }

    /** Counts the card requests; the refused calls come first, so one request means they asked nothing. */
    private AtomicInteger countCardRequests() {
        AtomicInteger requests = new AtomicInteger();
        server.route("api/activity", p -> {
            requests.incrementAndGet();
            return AppServer.ok(server.activities.get(p.get("type")));
        });
        return requests;
    }

    @Test
    public void noCardOutsideRegionIn() throws Exception {
        AtomicInteger requests = countCardRequests();
        // With region us the call is refused even though the payment package is installed.
        server.region.put("countryCode", "us");
        install("net.one97.paytm");
        VipCardDialogFragment.showDialog(fm, "vip");
        assertNull(card());

        server.region.put("countryCode", "in");
        // The region only takes effect after ApiConfigLoader reloads, forced here with true. The
        // request count staying at 1 shows that the refused attempt made no card request.
        ApiConfigLoader.load(AppContext.getContext(), true);
        VipCardDialogFragment.showDialog(fm, "vip");
        assertEquals("vip", awaitCard().getArguments().getString("type"));
        assertEquals(1, requests.get());
    }

    @Test
    public void cardNeedsThePaymentAppAndWhatsAppForMovies() throws Exception {
        AtomicInteger requests = countCardRequests();
        // Before the payment package exists the vip card is refused; after install the movie card
        // is still refused because no WhatsApp is present.
        VipCardDialogFragment.showDialog(fm, "vip");
        install("net.one97.paytm");
        VipCardDialogFragment.showDialog(fm, "movie"); // WhatsApp is not installed
        assertNull(card());

        VipCardDialogFragment.showDialog(fm, "vip");
        VipCardDialogFragment card = awaitCard();
        assertEquals("vip", card.getArguments().getString("type"));
        assertEquals(1, requests.get());
        // 0 is View.VISIBLE, so the WhatsApp share line must be shown on the vip card.
        assertEquals(0, card.getView().findViewById(R.id.tv_share_whatapp).getVisibility());
        ImageView button = card.getView().findViewById(R.id.iv_vip_card);
        // The card image may arrive after the view exists, so the test waits until a drawable is
        // set.
        waitFor(() -> button.getDrawable() != null, 5000);
    }

    @Test
    public void movieCardIsCachedPerHelperAndNeverShownAgainOnceShared() throws Exception {
        install("net.one97.paytm");
        install("com.whatsapp");
        // A SEND text/plain handler under com.whatsapp lets the share intent resolve to that
        // package.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        installHandler("com.whatsapp", send);
        PreviewViewHelperNew helper = new PreviewViewHelperNew();
        VipCardDialogFragment.showWithHelper(fm, "movie", helper);
        awaitCard().dismiss();
        assertFalse(helper.getVipCardState().isShared());

        server.activities.clear(); // the second card can only come from the helper
        VipCardDialogFragment.showWithHelper(fm, "movie", helper);
        // Tapping the share line must start a for-result intent to com.whatsapp with the /in/vip
        // URL as text, mark the helper's state shared and dismiss the card.
        awaitCard().getView().findViewById(R.id.tv_share_whatapp).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(server.url("/in/vip"), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(helper.getVipCardState().isShared());
        assertNull(card());

        // After sharing, showWithHelper with the same helper must add no card.
        VipCardDialogFragment.showWithHelper(fm, "movie", helper);
        shadowOf(activity.getMainLooper()).idle();
        assertNull(card());
    }

    @Test
    public void cardClickWithoutTokenLogsInThenPays() throws Exception {
        install("net.one97.paytm");
        VipCardDialogFragment.showDialog(fm, "vip");
        awaitCard().getView().findViewById(R.id.iv_vip_card).performClick();
        // Without a token, the card tap starts LoginActivity for result instead of paying.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // A RESULT_OK from login must open the payOrder dialog and remove the card.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        shadowOf(activity.getMainLooper()).idle();
        assertNotNull(fm.findFragmentByTag("payOrder"));
        assertNull(card());
    }

    @Test
    public void cardClickWithTokenPays() throws Exception {
        // A stored token skips login: no activity is started for result, and payOrder appears
        // after the tap.
        LoginStore.setToken(AppContext.getContext(), "t1");
        install("net.one97.paytm");
        VipCardDialogFragment.showDialog(fm, "vip");
        awaitCard().getView().findViewById(R.id.iv_vip_card).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNotNull(fm.findFragmentByTag("payOrder"));
    }
}
