/*
 * Turns movie download entries into list rows and sends a tapped row to a detail screen, a browser
 * page or, for "Premium" entries, through an install prompt or an interstitial ad first.
 * bindHolder colours and labels each row by its kind of source and subscribes to its clicks, and
 * handleItemClick picks the route. selectedItem is shared state: a premium click sets it, and both
 * openDetail and the "installApk" bus listener in CancelObserver read it later. CancelObserver is
 * attached to the activity lifecycle in the constructor and detaches itself on ON_DESTROY.
 */
package com.evravel.app.binder.movie;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aiming.mdt.interstitial.InterstitialAd;
import com.aiming.mdt.interstitial.InterstitialAdListener;
import com.evravel.app.R;
import com.evravel.app.app.init.SilentApkInfo;
import com.evravel.app.data.unlock.UnlockTracker;
import com.evravel.app.ErrorHandler;
import com.evravel.app.bean.movie.MovieDownloadItem;
import com.evravel.app.module.browser.BrowserActivity;
import com.evravel.app.module.media_detail.MediaDetailLargeActivity;
import com.evravel.app.module.media_detail.MediaDetailMiniActivity;
import com.evravel.app.module.media_detail.model.MediaDetailResult;
import com.evravel.app.module.task.silent.InstallDialogFragment;
import com.evravel.app.module.task.silent.SilentApkLoader;
import com.evravel.app.taskmanager.SizeFormatter;
import com.evravel.app.util.ResUtils;
import com.evravel.app.util.RxBus;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class MovieDownloadBinder extends ItemViewBinder<MovieDownloadItem, MovieDownloadBinder.MovieDownloadViewHolder> {

    /**
     * Host used to resolve theme colours, start activities, reach the fragment manager and host
     * the interstitial ad.
     */
    private AppCompatActivity activity;

    /**
     * Last premium item clicked. It stays null until the first premium click, so install events
     * before then open nothing.
     */
    private MovieDownloadItem selectedItem;
    /**
     * Kept in a field so the listener's onAdReady can show the instance being loaded. Each premium
     * click that reaches the ad path replaces it.
     */
    private InterstitialAd interstitialAd;

    private UnlockTracker tracker;

    public MovieDownloadBinder(AppCompatActivity activity) {
        this.activity = activity;
        // Subscribing here ties install-event handling to the binder's lifetime rather than to any
        // single row.
        activity.getLifecycle().addObserver(new CancelObserver());
        tracker = new UnlockTracker();
    }

    @Override
    @NonNull
    protected MovieDownloadViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    /**
     * Protected hook, so a subclass can supply its own row view while reusing the binding.
     */
    @NonNull
    protected MovieDownloadViewHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.movie_download_new_item, parent, false);
        return new MovieDownloadViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull MovieDownloadViewHolder holder, @NonNull MovieDownloadItem item) {
        bindHolder(holder, item);
    }



    /**
     * The realdebrid check runs first, so it wins even over source "Premium". For example,
     * isRealdebrid true with source "Premium" gives accent colours and the text "[Premium] [DEB]
     * -  ". Every branch sets icon visibility and all four colours, so a recycled row never keeps
     * another row's tint.
     */
    protected void bindHolder(@NonNull final MovieDownloadViewHolder holder, @NonNull final MovieDownloadItem item) {
        try {
            if (item.isRealdebrid()) {
                holder.movieIcon.setVisibility(View.GONE);
                holder.primeIcon.setVisibility(View.GONE);
                holder.qualityView.setTextColor(com.kabouzeid.appthemehelper.util.ATHUtil.resolveColor(activity, R.attr.colorAccent));
                holder.typeView.setTextColor(com.kabouzeid.appthemehelper.util.ATHUtil.resolveColor(activity, R.attr.colorAccent));
                holder.sizeView.setTextColor(com.kabouzeid.appthemehelper.util.ATHUtil.resolveColor(activity, R.attr.colorAccent));
                holder.sourceView.setTextColor(com.kabouzeid.appthemehelper.util.ATHUtil.resolveColor(activity, R.attr.colorAccent));
                holder.sourceView.setText(String.format("[%s] [%s]  -  ", item.getSource(), "DEB"));
            } else if (item.getSource().equals("Premium")) {
                holder.movieIcon.setVisibility(View.VISIBLE);
                holder.primeIcon.setVisibility(View.VISIBLE);
                com.kabouzeid.appthemehelper.ATH.setTint(holder.primeIcon, ResUtils.getColor(R.color.prime));
                holder.qualityView.setTextColor(ResUtils.getColor(R.color.prime));
                holder.typeView.setTextColor(ResUtils.getColor(R.color.prime));
                holder.sizeView.setTextColor(ResUtils.getColor(R.color.prime));
                holder.sourceView.setTextColor(ResUtils.getColor(R.color.prime));
                holder.sourceView.setText(String.format("[%s]  -  ", item.getSource()));
            } else {
                holder.movieIcon.setVisibility(View.GONE);
                holder.primeIcon.setVisibility(View.GONE);
                holder.qualityView.setTextColor(com.kabouzeid.appthemehelper.util.ATHUtil.resolveColor(activity, android.R.attr.textColorPrimary));
                holder.typeView.setTextColor(com.kabouzeid.appthemehelper.util.ATHUtil.resolveColor(activity, android.R.attr.textColorPrimary));
                holder.sizeView.setTextColor(com.kabouzeid.appthemehelper.util.ATHUtil.resolveColor(activity, android.R.attr.textColorPrimary));
                holder.sourceView.setTextColor(com.kabouzeid.appthemehelper.util.ATHUtil.resolveColor(activity, android.R.attr.textColorPrimary));
                holder.sourceView.setText(String.format("[%s]  -  ", item.getSource()));
            }

            // Multi items show "HLS" in place of a quality, so getQuality is only read for single
            // items.
            if (item.isMulti()) {
                holder.qualityView.setText("HLS  -  ");
                holder.sizeView.setText(String.format("%s  ", SizeFormatter.format(item.getSize(), "Unknow")));
            } else {
                holder.qualityView.setText(String.format("%s  -  ", item.getQuality().toUpperCase()));
                holder.sizeView.setText(String.format("%s  ", SizeFormatter.format(item.getSize(), "Unknow")));
            }

            // Clearing the text on an empty or null type stops a recycled row from showing a stale
            // type.
            if (!TextUtils.isEmpty(item.getType())) {
                holder.typeView.setText(String.format("%s ", item.getType()));
            } else {
                holder.typeView.setText("");
            }
            // item clicks, throttled to one per second
            com.jakewharton.rxbinding2.view.RxView.clicks(holder.itemView)
                    .throttleFirst(1L, TimeUnit.SECONDS)
                    .subscribe(v -> handleItemClick(item, v), ErrorHandler::handle);
        } catch (Exception e) {
            // Any exception while binding goes to ErrorHandler instead of stopping the list.
            ErrorHandler.handle(e);
        }
    }

    /**
     * Routes are checked in order, so a premium item with index Integer.MAX_VALUE still takes the
     * premium route.
     */
    private void handleItemClick(@NonNull MovieDownloadItem item, Object v) throws Exception {
        if (item.getSource().equals("Premium")) {
            // premium items ask to install the silent apk first while locked, otherwise show an interstitial
            selectedItem = item;
            SilentApkInfo info = SilentApkLoader.findApkInfo(activity);
            // With no apk info found, even a locked item goes straight to the ad.
            if (!item.isUnlock() && info != null) {
                InstallDialogFragment.show(activity.getSupportFragmentManager(), info, 1);
            } else {
                loadInterstitialAd(activity, "YOUR_PLACEMENT_ID", selectedItem);
            }
        } else if (item.getIndex() == Integer.MAX_VALUE) {
            // such items open their origin page in the browser
            BrowserActivity.start(activity, item.getOriginUrl(), false, "movie");
        } else {
            openDetail(item);
        }
    }

    private void openDetail(@NonNull MovieDownloadItem item) {
        // For a locked premium item, this records the media id from selectedItem's detail result
        // and marks the item unlocked. The next click on it then skips the install prompt.
        if ("Premium".equals(item.getSource()) && !item.isUnlock()) {
            tracker.addUnlocked(selectedItem.getMediaDetailResult().getDetail().getMedia().getId());
            item.setUnlock(true);
        }

        MediaDetailResult result = item.getMediaDetailResult();
        // Layout type 2 opens the mini screen with a plain start. Any other value opens the large
        // screen with request code 99, so its result returns to the host activity's
        // onActivityResult. Both screens receive the result under "arg_argument".
        if (result.getLayoutType() == 2) {
            Intent intent = new Intent(activity, MediaDetailMiniActivity.class);
            intent.putExtra("arg_argument", result);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, MediaDetailLargeActivity.class);
            intent.putExtra("arg_argument", result);
            activity.startActivityForResult(intent, 99);
        }
    }

    /**
     * Links the "installApk" bus topic to the activity lifecycle. It subscribes on creation and
     * unsubscribes on destroy.
     */
    class CancelObserver implements LifecycleObserver {
        private final Observable<Object> installEvents;

        public CancelObserver() {
            installEvents = RxBus.get().register("installApk");
            installEvents.subscribe(this::onInstallFinished, ErrorHandler::handle);
        }

        /**
         * The event payload is ignored. Any install event opens the pending premium item.
         */
        private void onInstallFinished(Object o) throws Exception {
            if (selectedItem != null) {
                openDetail(selectedItem);
            }
        }

        /**
         * It unregisters the same Observable it got from register, so the bus can match and drop
         * this subscription.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestory(LifecycleOwner owner) {
            owner.getLifecycle().removeObserver(this);
            RxBus.get().unregister("installApk", installEvents);
        }
    }

    /**
     * Looks up the row's views once per inflation so that binding does not search the view tree
     * again.
     */
    class MovieDownloadViewHolder extends RecyclerView.ViewHolder {

        private TextView qualityView;
        private TextView sourceView;
        private TextView typeView;
        private TextView sizeView;
        private ImageView movieIcon;
        private ImageView primeIcon;

        MovieDownloadViewHolder(View view) {
            super(view);
            qualityView = view.findViewById(R.id.tv_quality);
            sourceView = view.findViewById(R.id.tv_source);
            typeView = view.findViewById(R.id.tv_type);
            sizeView = view.findViewById(R.id.tv_size);
            movieIcon = view.findViewById(R.id.iv_movie);
            primeIcon = view.findViewById(R.id.iv_prime);
        }
    }

    /**
     * The context is cast to Activity, which holds because the only caller passes the host
     * activity. Load success, close and failure arrive later through the listener.
     */
    private void loadInterstitialAd(Context context, String placementId, MovieDownloadItem item) {
        interstitialAd = new InterstitialAd((Activity) context, placementId, new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                // The null check covers a callback arriving when no ad is held.
                if (interstitialAd != null) {
                    interstitialAd.showAd();
                }
            }

            @Override
            public void onAdClosed() {
                // Closing the ad opens the detail, so navigation waits until the user dismisses
                // it.
                openDetail(item);
            }

            @Override
            public void onAdFailed(String s) {
                // A failed load also opens the detail, so the user still reaches it with no ad.
                openDetail(item);
            }

            @Override
            public void onAdClicked() {
            }
        });
        // The load is asynchronous. Navigation happens only in the listener callbacks, never
        // directly after this call.
        interstitialAd.loadAd();
    }
}
