/*
 * Shows the user's wallet as a coin balance, a rupee balance and two tabbed lists, and rewards a
 * share of a link through WhatsApp or Facebook. Wallet data comes from a launch extra, from saved
 * state or, if neither has it, from a network request whose loading, error and empty states are
 * drawn over the header. A header behaviour from the layout opens and closes the header, and each
 * change turns list scrolling in both tab fragments on or off. Both share paths fetch a share
 * template first, and a share reported as done leads to a reward request and a dialog showing the
 * coins gained.
 */
package com.evravel.app.module.task;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.renlalia.common.PmWrapper;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evravel.app.ErrorHandler;
import com.evravel.app.R;
import com.evravel.app.adapter.pager.FragmentListAdapter;
import com.evravel.app.api.ITaskApi;
import com.evravel.app.app.AppContext;
import com.evravel.app.bean.base.ResponseResult;
import com.evravel.app.bean.task.FixWalletDetailBean;
import com.evravel.app.bean.task.MoneyBean;
import com.evravel.app.bean.task.ShareBean;
import com.evravel.app.network.ApiClient;
import com.evravel.app.module.base.BaseActivity;
import com.evravel.app.module.base.callback.EmptyCallback;
import com.evravel.app.module.base.callback.ErrorCallback;
import com.evravel.app.module.base.callback.LoadingCallback;
import com.evravel.app.util.NumberUtils;
import com.evravel.app.util.ResUtils;
import com.evravel.app.util.Router;
import com.evravel.app.widget.behavior.ContentBehavior;
import com.evravel.app.widget.behavior.HeaderBehavior;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FixWalletActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @BindView(R.id.cl_header)
    View clHeader;
    @BindView(R.id.fr_header)
    FrameLayout mFrHeader;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.ll_content)
    LinearLayout mLlContent;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_total_coin)
    TextView mTvTotalCoin;
    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;
    @BindView(R.id.tv_change_desc)
    TextView mTvChangeDesc;

    /**
     * Cached wallet data, filled from the intent, from saved state or from the network, and
     * written back to the bundle under "wallet_detail" so a recreated activity can skip the
     * request.
     */
    private FixWalletDetailBean walletDetail;
    /**
     * Tab fragments in the same order as the titles passed to the pager adapter: coins first,
     * money second.
     */
    private List<Fragment> fragments;
    private HeaderBehavior headerBehavior;
    private ContentBehavior contentBehavior;
    /**
     * Set only when no cached wallet exists, so every state method checks it for null before use.
     */
    private LoadService loadService;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    /**
     * Starts the screen with no extras, so unless saved state holds a wallet the data is loaded
     * from the network.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FixWalletActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initContent() {
        // The launch extra is read before the null check below, so a caller that passes a wallet
        // skips the network request.
        readWalletFromIntent();
        setupHeaderBehavior();
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        Fragment coinFragment = FixCoinListFragment.newInstance();
        fragments.add(coinFragment);
        titles.add(ResUtils.getString(R.string.my_coins));

        Fragment moneyFragment = FixMoneyListFragment.newInstance();
        fragments.add(moneyFragment);
        titles.add(ResUtils.getString(R.string.my_wallet));

        // 将tablayout与viewpager连接起来
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The pager adapter is set after setupWithViewPager; the tab layout builds its tabs from
        // the adapter's titles once the adapter is attached.
        mTabLayout.addOnTabSelectedListener(this);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments, titles));
        // Registering a listener makes the header clickable, so taps on it are consumed instead of
        // reaching views behind it.
        clHeader.setOnClickListener(v -> onClickIgnored(v));

        if (walletDetail == null) {
            // The load service wraps the header, so loading, error and empty views replace the
            // header rather than the whole screen; its retry callback refetches.
            loadService = LoadSir.getDefault().register(clHeader, v -> onRetry(v));
            loadWalletDetail();
        } else {
            showWalletInfo();
        }

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Results of the Facebook share dialog arrive here only if onActivityResult forwards them
        // to callbackManager.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                postShowoffReward();
            }

            @Override
            public void onCancel() {
                Toast.makeText(FixWalletActivity.this,"Share canceled",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(FixWalletActivity.this,"Share error",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private <X> AutoDisposeConverter<X> bindLifecycle() {
        // Requests end with the activity, so late results do not touch a destroyed screen.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    /**
     * Only reachable through the load service's retry view, so loadService is non-null here.
     */
    private void onRetry(View v) {
        loadService.showCallback(LoadingCallback.class);
        showLoadingState();
        loadWalletDetail();
    }

    private void loadWalletDetail() {
        ApiClient.getInstance().create(ITaskApi.class).getWalletDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(result -> handleWalletResult(result), error -> onWalletError(error));
    }


    /**
     * A response that reports an error shows the empty view rather than the error view, which is
     * kept for transport failures in onWalletError.
     */
    private void handleWalletResult(ResponseResult<FixWalletDetailBean> result) throws Exception {
        if (!result.isError()) {
            if (loadService != null) {
                loadService.showSuccess();
            }
            walletDetail = result.getData();
            showWalletInfo();
        } else {
            showEmptyState();
        }
    }


    private void onWalletError(Throwable error) throws Exception {
        showErrorState();
    }

    /**
     * Requires walletDetail to be non-null; rate and remaining coins are formatted with %d, so
     * they must be integral or String.format throws.
     */
    private void showWalletInfo() {
        String title = String.format("Wallet(₹%s)", walletDetail.getTotal_wallet_balance());
        setTitle(title);
        // Rupee value is coins divided by the rate, with 2 passed to the helper as its last
        // argument; for 250 coins at a rate of 100 the coin label reads 250≈₹2.5.
        Double rupees = NumberUtils.divide(walletDetail.getRemain_coins(), walletDetail.getRate(), 2);
        mTvChangeDesc.setText(String.format("%dCoins = 1Rs", walletDetail.getRate()));
        mTvTotalCoin.setText(String.format("%d≈₹%s", walletDetail.getRemain_coins(), rupees.toString()));
        mTvTotalMoney.setText(String.format("₹%s", String.valueOf(walletDetail.getWallet_balance())));

    }

    private void showErrorState() {
        if (loadService != null) {
            loadService.showCallback(ErrorCallback.class);
        }
    }

    private void showEmptyState() {
        if (loadService != null) {
            loadService.showCallback(EmptyCallback.class);
        }
    }

    private void showLoadingState() {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // The key is checked first so a bundle saved without wallet data leaves the field
        // unchanged.
        if (savedInstanceState.containsKey("wallet_detail")) {
            walletDetail = savedInstanceState.getParcelable("wallet_detail");
        }
    }


    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Nothing is saved while the first request is still running, so the recreated screen
        // requests again.
        if (walletDetail != null) {
            outState.putParcelable("wallet_detail", walletDetail);
        }
    }


    private void readWalletFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("wallet_detail")) {
            walletDetail = bundle.getParcelable("wallet_detail");
        }
    }


    /**
     * Casts the layout params' behaviours directly, so the layout must attach a HeaderBehavior to
     * fr_header and a ContentBehavior to ll_content or this throws.
     */
    private void setupHeaderBehavior() {
        Resources resources = AppContext.getContext().getResources();

        headerBehavior = (HeaderBehavior) ((CoordinatorLayout.LayoutParams) findViewById(R.id.fr_header).getLayoutParams()).getBehavior();
        headerBehavior.setOnPagerStateListener(new HeaderBehavior.OnPagerStateListener() {
            @Override
            public void onPagerScrolled(boolean isTouch, int scrollX, int scrollY) {

            }

            @Override
            public void onPagerOpened() {
                // Lists scroll only while the header is open and are frozen when it closes.
                notifyFragmentsScroll(true);
            }

            @Override
            public void onPagerClosed() {
                notifyFragmentsScroll(false);
            }
        });

        // The offset is the header height negated; dragging is turned off, so the header changes
        // only through the behaviour's own calls such as collapse.
        headerBehavior.setOffset(-resources.getDimensionPixelOffset(R.dimen.header_height));
        headerBehavior.setDraggable(false);

        contentBehavior = (ContentBehavior) ((CoordinatorLayout.LayoutParams) findViewById(R.id.ll_content).getLayoutParams()).getBehavior();
        // The content behaviour follows the header view and uses the toolbar height it is given
        // here.
        contentBehavior.setHeaderViewId(R.id.fr_header);
        contentBehavior.setToolbarHeight(resources.getDimensionPixelOffset(R.dimen.toolbar_height));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fix_wallet;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the chosen tab's index; tab positions match fragment positions
        // because both come from the same lists.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onBackPressed() {
        // An expanded header is collapsed first, so one back press closes it and a second leaves
        // the screen.
        if (headerBehavior != null && headerBehavior.isExpanded()) {
            headerBehavior.collapse();
        } else {
            super.onBackPressed();
        }
    }

    private void notifyFragmentsScroll(boolean enabled) {
        // Fragments are held as plain Fragment, so each known type is cast before the scroll
        // switch is passed on; any other type is skipped.
        for (Fragment fragment : fragments) {
            if (fragment instanceof FixMoneyListFragment) {
                FixMoneyListFragment frg = (FixMoneyListFragment) fragment;
                frg.setScrollEnabled(enabled);
            } else if (fragment instanceof FixCoinListFragment) {
                FixCoinListFragment frg = (FixCoinListFragment) fragment;
                frg.setScrollEnabled(enabled);
            }
        }
    }

    @OnClick({R.id.tv_change})
    void onClickChange(View view) {
        Router.open(this, "/in/cashout", "");

    }

    @OnClick({R.id.tv_cash_out})
    void onClickCashout(View view) {
        Router.open(this, "/in/wallet/cashout", "");
    }

    @OnClick({R.id.ll_right_bottom})
    void onClickRightBottom(View view) {

    }

    @OnClick({R.id.showoff_tv})
    void showoff() {
        // Bottom sheet at full screen width that closes on an outside tap; its theme follows the
        // app's night mode.
        TDialog dialog = new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_share_channel)
                .setScreenWidthAspect(this, 1.0f)
                .setGravity(Gravity.BOTTOM)
                .setDialogAnimationRes(R.style.animate_dialog_bottom)
                .setCancelableOutside(true)
                .setDimAmount(0.6f)
                .setOnBindViewListener(holder -> bindShareDialog(holder))
                .addOnClickListener(R.id.dlg_share_whatsapp, R.id.dlg_share_facebook, R.id.dlg_share_apk, R.id.dlg_btn_cancel)
                .setOnViewClickListener((holder, view, dialog1) -> onShareDialogClick(holder, view, dialog1))
                .create();
        dialog.setStyle(DialogFragment.STYLE_NORMAL,
                com.kabouzeid.appthemehelper.ATH.isNightMode(AppContext.getContext()) ? R.style.AppThemeNightNormal : R.style.AppThemeDayNormal);
        dialog.show();
    }


    private static void bindShareDialog(BindViewHolder holder) {
        // The title is shown and three channels are hidden, leaving WhatsApp, Facebook and the
        // cancel button.
        holder.getView(R.id.dlg_title).setVisibility(View.VISIBLE);
        ((TextView) holder.getView(R.id.dlg_title)).setText(R.string.share_showoff_title);
        holder.getView(R.id.dlg_share_shareit).setVisibility(View.GONE);
        holder.getView(R.id.dlg_share_xender).setVisibility(View.GONE);
        holder.getView(R.id.dlg_share_apk).setVisibility(View.GONE);
    }


    private void onShareDialogClick(BindViewHolder holder, View view, TDialog dialog) {
        switch (view.getId()) {
            case R.id.dlg_share_whatsapp: {
                // The dialog is closed at once while the template request runs; the share methods
                // also dismiss it when the template arrives.
                shareViaWhatsapp("showoff", 99, dialog);
                dialog.dismiss();
            }
            break;
            case R.id.dlg_share_facebook: {
                // Request code 99 is passed on here too, but the Facebook path reports success
                // through the share dialog callback instead.
                shareViaFacebook("showoff", 99, dialog);
                dialog.dismiss();
            }
            break;
            case R.id.dlg_btn_cancel: {
                // dismissAllowingStateLoss does not throw if the activity state has already been
                // saved.
                dialog.dismissAllowingStateLoss();
            }
            break;
        }
    }


    /**
     * Requests the template for the given type, then opens the Facebook share dialog; failures go
     * to ErrorHandler.
     */
    private void shareViaFacebook(String type, int requestCode, TDialog dialog) {
        ApiClient.getInstance().create(ITaskApi.class).getShareTemplate(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(shareBean -> shareLinkToFacebook(dialog, shareBean), error -> ErrorHandler.handle(error));
    }

    private void shareLinkToFacebook(TDialog dialog, ShareBean shareBean) throws Exception {
        // Only the template URL is shared; the template title is not used on this path.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareBean.getData().getUrl()))
                .build();
        shareDialog.show(this,content);

        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * The template request is bound to the activity's lifetime, so a reply after destruction is
     * dropped instead of starting an intent.
     */
    private void shareViaWhatsapp(String type, int requestCode, TDialog dialog) {

        ApiClient.getInstance().create(ITaskApi.class).getShareTemplate(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(shareBean -> sendWhatsappShare(requestCode, dialog, shareBean), error -> ErrorHandler.handle(error));

    }


    private void sendWhatsappShare(int requestCode, TDialog dialog, ShareBean shareBean) throws Exception {
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        // Message text is the template title, one space, then the URL.
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareBean.getData().getTitle() + " " + shareBean.getData().getUrl());
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        // Checking resolution first avoids ActivityNotFoundException when WhatsApp is not
        // installed; in that case nothing is shared and no reward follows.
        if (PmWrapper.with().resolveActivity(this, whatsappIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            // A positive code, 99 from the dialog, starts WhatsApp for a result so
            // onActivityResult can grant the reward; zero or below starts it without one.
            if (requestCode > 0) {
                startActivityForResult(whatsappIntent, requestCode);
            } else {
                startActivity(whatsappIntent);
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to callbackManager is what delivers the Facebook share dialog's success,
        // cancel or error callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Code 99 with RESULT_OK means the WhatsApp activity returned OK, which counts as a
        // finished share.
        if (resultCode == RESULT_OK && requestCode == 99) {
            postShowoffReward();
        }
    }


    /**
     * Called after a share succeeds on either channel; asks the server for the reward and shows
     * it.
     */
    private void postShowoffReward() {
        ApiClient.getInstance().create(ITaskApi.class).postMoney("showoff")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(moneyBean -> showRewardDialog(moneyBean), error -> ErrorHandler.handle(error));
    }

    private void showRewardDialog(MoneyBean moneyBean) throws Exception {
        // Outside taps do not close this dialog, so only the OK and close buttons dismiss it.
        TDialog dialog = new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_share_showoff)
                .setScreenWidthAspect(this, 0.72f)
                .setCancelableOutside(false)
                .setDimAmount(0.6f)
                .setDialogAnimationRes(R.style.animate_dialog_center)
                .addOnClickListener(new int[]{R.id.dlg_button_ok, R.id.dlg_close_iv})
                .setOnBindViewListener(holder -> bindRewardDialog(moneyBean, holder))
                .setOnViewClickListener((holder, view, dialog1) -> onRewardDialogClick(holder, view, dialog1))
                .create();
        dialog.setStyle(DialogFragment.STYLE_NORMAL,
                com.kabouzeid.appthemehelper.ATH.isNightMode(AppContext.getContext()) ? R.style.AppThemeNightNormal : R.style.AppThemeDayNormal);
        dialog.show();
    }

    private static void bindRewardDialog(MoneyBean bean, BindViewHolder holder) {
        // Shows the coins granted with a leading plus sign, for example "+5".
        holder.setText(R.id.dlg_content, "+" + bean.getData().coins);
    }

    private static void onRewardDialogClick(BindViewHolder holder, View view, TDialog dialog) {
        switch (view.getId()) {
            // Both buttons fall through to the same dismiss.
            case R.id.dlg_close_iv:
            case R.id.dlg_button_ok:
                dialog.dismiss();
        }
    }


    private static void onClickIgnored(View view) {
        // ignored
    }

    @OnClick({R.id.leaderboard_tv})
    void toLeaderboad() {
        Router.open(this, "/in/rank", ResUtils.getString(R.string.leaderboard));
    }


}
