/*
 * Exercises the UPI payment dialog opened through PayUPIDialogFragment.show on a TaskListActivity,
 * with a local AppServer answering the payment checks. With no UPI handler installed, the dialog
 * fails at once. Otherwise a TDialog chooser lists the UPI apps, and picking one starts a upi:
 * VIEW intent for result. When that result returns, the dialog checks the order with the server
 * until it is paid or the checks run out. It then shows cl_pay_status with the outcome in
 * tv_pay_status and tv_cash_back.
 */
package com.evravel.app.module.task;

import static com.evravel.app.module.task.TaskTestSupport.installHandler;
import static com.evravel.app.module.task.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravel.app.R;
import com.evravel.app.module.media_detail.large_page.view.helper.PreviewViewHelperNew;
import com.evravel.app.util.RxBus;
import com.evravel.server.AppServer;
import com.timmy.tdialog.TDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class PayUPIDialogFragmentTest {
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

    /**
     * A VIEW filter on the upi scheme makes com.bank.upi resolvable for upi: payment intents.
     */
    private void installUpiApp() throws Exception {
        IntentFilter upi = new IntentFilter(Intent.ACTION_VIEW);
        upi.addDataScheme("upi");
        installHandler("com.bank.upi", upi);
    }

    private PayUPIDialogFragment pay() {
        return (PayUPIDialogFragment) fm.findFragmentByTag("payOrder");
    }

    private String shown(int id) {
        return ((TextView) pay().getView().findViewById(id)).getText().toString();
    }

    /**
     * Waits up to 15 s because the result only appears after the payment checks, then compares the
     * reason line.
     */
    private void awaitResult(String reason) throws Exception {
        waitFor(() -> pay().getView().findViewById(R.id.cl_pay_status).getVisibility() == View.VISIBLE, 15000);
        assertEquals(reason, shown(R.id.tv_cash_back));
    }

    /**
     * The chooser is a TDialog in the payment fragment's child fragment manager; the extra idle
     * lets its view be created before it is returned.
     */
    private TDialog awaitChooser(String type, PreviewViewHelperNew helper) throws Exception {
        PayUPIDialogFragment.show(fm, type, helper);
        waitFor(() -> pay() != null && pay().getChildFragmentManager().findFragmentByTag("TDialog") != null, 5000);
        shadowOf(activity.getMainLooper()).idle();
        return (TDialog) pay().getChildFragmentManager().findFragmentByTag("TDialog");
    }

    /** Picks the UPI app and comes back from it; answers the payment intent. */
    private Intent payInApp(String type, PreviewViewHelperNew helper, boolean paid) throws Exception {
        ViewGroup apps = awaitChooser(type, helper).getView().findViewById(R.id.fl_container);
        apps.getChildAt(0).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent upi = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.bank.upi", upi.getPackage());
        if (paid) {
            // The tr query parameter of the payment URI names the order that the server marks
            // paid.
            server.markPaid(upi.getData().getQueryParameter("tr"));
        }
        // Returning RESULT_OK with no data only ends the app step; the unpaid test shows that the
        // outcome still comes from the server checks that follow.
        shadowOf(activity).receiveResult(upi, Activity.RESULT_OK, null);
        return upi;
    }

    @Test
    public void noUpiAppFails() throws Exception {
        PayUPIDialogFragment.show(fm, "vip", null);
        awaitResult("Can not find UPI");
        assertEquals("Failure", shown(R.id.tv_pay_status));
    }

    @Test
    public void closingTheChooserCancels() throws Exception {
        installUpiApp();
        awaitChooser("vip", null).getView().findViewById(R.id.dlg_btn_cancel).performClick();
        awaitResult("Pay cancel");
    }

    @Test
    public void unpaidAfterFiveChecksFails() throws Exception {
        installUpiApp();
        payInApp("vip", null, false);
        awaitResult("Check pay order error");
    }

    @Test
    public void failedRepliesArrivingLateWaitForTheFifthPoll() throws Exception {
        installUpiApp();
        AtomicInteger checks = new AtomicInteger();
        CountDownLatch fifth = new CountDownLatch(1);
        // Check 1 sleeps 8.5 s before failing, checks 2 to 4 fail at once, and check 5 blocks on
        // the latch and then reports paid. The 500 ms of idling after the fifth request arrives
        // shows that none of these failures ends the flow while the fifth is outstanding.
        // Releasing the latch then lets the paid reply show the bonus.
        server.route("api/order/check", p -> {
            int check = checks.incrementAndGet();
            if (check == 1) {
                Thread.sleep(8500); // the first reply comes after the fifth poll was sent
            } else if (check == 5) {
                fifth.await(5, TimeUnit.SECONDS);
                return AppServer.ok(AppServer.map("orderno", p.get("orderno")));
            }
            return AppServer.fail("unpaid");
        });
        payInApp("vip", null, false);
        waitFor(() -> checks.get() == 5, 15000);
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(activity.getMainLooper()).idle();
        }
        assertEquals(View.GONE, pay().getView().findViewById(R.id.cl_pay_status).getVisibility());
        fifth.countDown();
        awaitResult("₹4.95 Bonus");
    }

    @Test
    public void paidShowsAmountAndBonus() throws Exception {
        installUpiApp();
        List<Boolean> finished = new ArrayList<>();
        PreviewViewHelperNew helper = new PreviewViewHelperNew();
        helper.setPayCallback(finished::add);
        // The payment URI carries the order number EV1 in tr, the amount 99.0 in am and VIP in tn,
        // with the @ of the payee address percent-encoded.
        Uri upi = payInApp("vip", helper, true).getData();
        assertEquals("upi://pay?pa=evravel%40upi&pn=Evravel&tr=EV1&mc=5815&am=99.0&tn=VIP", upi.toString());
        awaitResult("₹4.95 Bonus");
        assertEquals("Success", shown(R.id.tv_pay_status));
        assertEquals("-₹99.0", shown(R.id.tv_pay_count));
        // The helper's pay callback must fire exactly once for one paid order.
        assertEquals(1, finished.size());
    }

    @Test
    public void cashbackPostsPayStatusAndCloses() throws Exception {
        installUpiApp();
        // A CASHBACK_VIP product of 99.0 at rate 0.05 matches a bonus of 4.95, which the dialog
        // must post on the PayStatus bus before removing itself.
        server.products.put("CASHBACK_VIP", AppServer.map("amount", 99.0, "rate", 0.05, "subject", "VIP"));
        List<Object> posted = new ArrayList<>();
        Observable<Object> payStatus = RxBus.getInstance().register("PayStatus");
        payStatus.subscribe(posted::add);
        try {
            payInApp("CASHBACK_VIP", null, true);
            waitFor(() -> pay() == null, 5000);
            assertEquals("4.95", posted.get(0));
        } finally {
            // RxBus is a shared singleton, so the subscription is removed even when an assertion
            // fails, keeping it from collecting posts in later tests.
            RxBus.getInstance().unregister("PayStatus", payStatus);
        }
    }
}
