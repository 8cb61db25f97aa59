/*
 * Robolectric tests for MovieDownloadBinder rows in a RecyclerView: the text and colours each
 * source gets, the screen a click opens, and how premium items are unlocked through the ad or an
 * install dialog. RxJava's computation scheduler is replaced with a TestScheduler, so the tests
 * control the clock that decides which repeat clicks are dropped. Each test builds its own list on
 * a plain AppCompatActivity, reads started intents from the activity shadow, which consumes them,
 * and reads unlock state from the "unlock" preferences.
 */
package com.evravel.app.binder.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evravel.app.R;
import com.evravel.app.app.AppContext;
import com.evravel.app.bean.movie.MovieDownloadItem;
import com.evravel.app.module.browser.BrowserActivity;
import com.evravel.app.module.media_detail.MediaDetailLargeActivity;
import com.evravel.app.module.media_detail.MediaDetailMiniActivity;
import com.evravel.app.util.ResUtils;
import com.evravel.app.util.RxBus;
import com.google.gson.Gson;
import com.kabouzeid.appthemehelper.util.ATHUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class MovieDownloadBinderTest {

    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private RecyclerView list;
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Every computation scheduler RxJava hands out becomes this clock, which moves only when
        // advanceTimeBy is called; tearDown resets the plugins so that other tests get real
        // schedulers.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void show(MovieDownloadItem... items) {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(MovieDownloadItem.class, new MovieDownloadBinder(activity));
        adapter.setItems(Arrays.asList(items));
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out at a fixed 1080×1920 size makes the RecyclerView bind and
        // attach its rows, so getChildAt finds them without a real frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static MovieDownloadItem item(String source, String id, int layoutType, String... more) {
        // Builds the item from lenient single-quoted JSON; extra fields come as text starting with
        // a comma, e.g. ",size:1500000000", and are appended before the closing brace.
        return new Gson().fromJson("{source:'" + source + "',quality:'1080p',type:'MP4',mediaDetailResult:{layoutType:"
                + layoutType + ",detail:{media:{id:'" + id + "',title:'Title " + id + "'}}}"
                + String.join("", more) + "}", MovieDownloadItem.class);
    }

    private TextView text(int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    private void click(int row) {
        // Moving the clock forward one second before each click takes it past the window in which
        // repeat clicks are dropped, so every click made through this helper counts.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        list.getChildAt(row).performClick();
        // Idling the main looper runs the work the click posted, such as starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addSilentApk() throws Exception {
        // A file at silent/offer.apk under the app's files directory makes a locked premium click
        // show the install dialog instead of the ad.
        File apk = new File(activity.getFilesDir(), "silent/offer.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
    }

    private static Set<String> unlocked() {
        // Null when nothing has been unlocked yet or after the preferences are cleared.
        return AppContext.getContext().getSharedPreferences("unlock", Context.MODE_PRIVATE)
                .getStringSet("unlocked", null);
    }

    private <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Asserts that the next started intent targets the given class, then launches that
        // activity with the intent so its title or views can be checked.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void rowsAreColouredAndLabelledBySource() {
        MovieDownloadItem debrid = item("Premium", "1", 1, ",realdebrid:true,multi:true");
        MovieDownloadItem premium = item("Premium", "2", 1, ",size:1500000000");
        MovieDownloadItem other = item("Fembed", "3", 1);
        show(debrid, premium, other);

        int accent = ATHUtil.resolveColor(activity, R.attr.colorAccent);
        // With realdebrid and multi set, row 0 gets the [DEB] tag and the accent colour on source
        // and quality, the quality reads HLS instead of 1080P, and a missing size shows the text
        // Unknow.
        assertEquals("[Premium] [DEB]  -  ", text(0, R.id.tv_source).getText().toString());
        assertEquals(accent, text(0, R.id.tv_source).getCurrentTextColor());
        assertEquals(accent, text(0, R.id.tv_quality).getCurrentTextColor());
        assertEquals("HLS  -  ", text(0, R.id.tv_quality).getText().toString());
        assertEquals("Unknow  ", text(0, R.id.tv_size).getText().toString());
        assertEquals("MP4 ", text(0, R.id.tv_type).getText().toString());

        int prime = ResUtils.getColor(R.color.prime);
        // A Premium row without realdebrid colours its size with the prime colour and shows the
        // prime icon; the size is compared against the platform Formatter, so the check holds
        // under any locale.
        assertEquals("[Premium]  -  ", text(1, R.id.tv_source).getText().toString());
        assertEquals(prime, text(1, R.id.tv_size).getCurrentTextColor());
        assertEquals("1080P  -  ", text(1, R.id.tv_quality).getText().toString());
        assertEquals(Formatter.formatFileSize(activity, 1500000000L) + "  ", text(1, R.id.tv_size).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_prime).getVisibility());

        // Other sources keep the theme's primary text colour and hide both icons.
        assertEquals("[Fembed]  -  ", text(2, R.id.tv_source).getText().toString());
        assertEquals(ATHUtil.resolveColor(activity, android.R.attr.textColorPrimary), text(2, R.id.tv_type).getCurrentTextColor());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.iv_movie).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.iv_prime).getVisibility());
    }

    @Test
    public void clickOpensDetailByLayoutTypeOrBrowserForOriginItems() {
        // With originUrl set, this item is expected to open the browser on that address instead of
        // a detail screen.
        MovieDownloadItem origin = item("Fembed", "3", 1, ",index:2147483647,originUrl:'http://127.0.0.1/movie/3'");
        show(item("Fembed", "1", 2), item("Fembed", "2", 1), origin);

        // layoutType 2 opens the mini detail screen; the title shows the launched screen received
        // the media.
        click(0);
        assertEquals("Title 1", startNext(MediaDetailMiniActivity.class).getTitle());

        // layoutType 1 opens the large detail screen, started for a result with request code 99.
        click(1);
        // peek leaves the intent recorded, so startNext can still consume it.
        ShadowActivity.IntentForResult large = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(99, large.requestCode);
        assertEquals("Title 2", startNext(MediaDetailLargeActivity.class).getTitle());

        click(2);
        BrowserActivity browser = startNext(BrowserActivity.class);
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/movie/3", shadowOf(page).getLastLoadedUrl());
        // Opening the browser writes no unlock entry.
        assertNull(unlocked());
    }

    @Test
    public void premiumWithoutSilentApkShowsTheAdThenTheDetailAndIsUnlockedOnce() {
        MovieDownloadItem premium = item("Premium", "7", 2);
        show(premium);

        click(0);
        // This second click skips the helper, so the clock has not moved and it falls inside the
        // one-second window; only one detail screen may start.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        startNext(MediaDetailMiniActivity.class);
        assertNull("clicks within a second are dropped", shadowOf(activity).getNextStartedActivity());
        // After the ad, the item object is marked unlocked and its id is stored exactly once.
        assertTrue(premium.isUnlock());
        assertEquals(1, unlocked().size());
        assertTrue(unlocked().contains("7"));

        // commit writes the cleared preferences synchronously; the item object still reports
        // unlocked, so the next click opens the detail directly and the set stays empty.
        AppContext.getContext().getSharedPreferences("unlock", Context.MODE_PRIVATE).edit().clear().commit();
        click(0);
        startNext(MediaDetailMiniActivity.class);
        assertNull(unlocked());
    }

    @Test
    public void lockedPremiumWithSilentApkOpensAfterTheInstall() throws Exception {
        addSilentApk();
        MovieDownloadItem premium = item("Premium", "8", 1);
        show(premium);

        // With the apk file present, a locked premium click starts nothing and shows the
        // install_apk dialog instead.
        click(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("install_apk");
        assertNotNull(dialog);

        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts a package install whose data is a content URI, and the item
        // stays locked until the install result arrives.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertFalse(premium.isUnlock());

        // Returning RESULT_OK for the install intent completes the unlock: the large detail starts
        // for result 99, the id is stored and the dialog is dismissed.
        shadowOf(activity).receiveResult(install, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(99, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertTrue(premium.isUnlock());
        assertTrue(unlocked().contains("8"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("install_apk"));

        // unlocked now: the next click shows the ad instead of the dialog
        click(0);
        // The class of the started intent is compared directly, without launching the screen.
        assertEquals(MediaDetailLargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installEventOpensNothingBeforeAPremiumClickOrAfterDestroy() throws Exception {
        addSilentApk();
        show(item("Premium", "9", 1));

        // An installApk event on RxBus with no premium click pending starts nothing.
        RxBus.get().post("installApk", 1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(0);
        // After destroy, the same event still starts nothing, even though a premium click came
        // first.
        controller.pause().stop().destroy();
        RxBus.get().post("installApk", 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
