package com.evravel.app.module.task;

import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayout;
import com.renlalia.common.PmWrapper;
import com.timmy.tdialog.TDialog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.evravel.app.R;
import com.evravel.app.api.ITaskApi;
import com.evravel.app.app.AppContext;
import com.evravel.app.bean.base.ResponseResult;
import com.evravel.app.bean.task.UpiParamsBean;
import com.evravel.app.network.ApiClient;
import com.evravel.app.module.media_detail.large_page.view.helper.PreviewViewHelperNew;
import com.evravel.app.util.CollectionUtils;
import com.evravel.app.util.LogUtils;
import com.evravel.app.util.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PayUPIDialogFragment extends DialogFragment {
    Unbinder unbinder;
    @BindView(R.id.materialProgressBar)
    MaterialProgressBar mMaterialProgressBar;
    @BindView(R.id.tv_loading_desc)
    TextView mTvLoadingStatus;
    @BindView(R.id.iv_pay_top)
    ImageView mIvPayTop;
    @BindView(R.id.iv_pay_bottom)
    ImageView mIvPayBottom;
    @BindView(R.id.space)
    Space mSpace;
    @BindView(R.id.iv_pay_status)
    ImageView mIvPayStatus;
    @BindView(R.id.tv_pay_status)
    TextView mTvPayStatus;
    @BindView(R.id.tv_pay_count)
    TextView mTvPayCount;
    @BindView(R.id.tv_cash_back)
    TextView mTvCashBack;
    @BindView(R.id.tv_to_wallet)
    TextView mTvToWallet;
    @BindView(R.id.tv_ok)
    TextView mTvOk;
    @BindView(R.id.cl_pay_status)
    ConstraintLayout mClPayStatus;

    /**
     * Null until onOrderInfoResult stores the server reply; buildUpiIntent, requestCheckOrder and
     * onPaySuccess all read it afterwards.
     */
    private UpiParamsBean upiParams;
    /**
     * Read from the "type" argument in onViewCreated; onPaySuccess checks it for "CASHBACK" to
     * choose which success path to take.
     */
    private String payType;

    /**
     * Holds the polling subscription so the first confirmed reply can stop the ticks that are
     * still pending.
     */
    private Disposable orderDisposable;
    /**
     * Set by payWithApp before the chooser closes, so that onChooserDismissed can tell an app pick
     * apart from a cancel.
     */
    private boolean paying;
    /**
     * Counts poll replies, on the main thread; failure is reported only when it reaches 5, the
     * number of ticks in startOrderCheck.
     */
    private int checkCount;
    /**
     * Optional; set by show. It receives onPayFinished(true) on the normal success path and
     * onPayDialogDismissed on every dismissal.
     */
    private PreviewViewHelperNew helper;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置 Dialog 主题
        setStyle(STYLE_NORMAL, com.kabouzeid.appthemehelper.ATH.isNightMode(AppContext.getContext()) ? R.style.AppThemeNightNormal : R.style.AppThemeDayNormal);
        View view = inflater.inflate(R.layout.fragment_pay_upi, container, false);
        // The title feature must be requested before the dialog's content is set, which is why it
        // happens here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key so the dialog cannot be left while loading;
                // onPaySuccess and onPayFailure drop this listener to allow back again.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        //设置全屏
        Window window = getDialog().getWindow();
        // A transparent background and zero decor padding let the layout fill the whole window,
        // edge to edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0,0,0,0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);

        // Together with the back-key listener, these calls keep the dialog open until a result is
        // shown.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.tv_to_wallet)
    void onClickWallet(View view) {
        // Opens the wallet screen, then closes this dialog.
        FixWalletActivity.start(getContext());
        dismiss();
    }

    @OnClick(R.id.tv_ok)
    void onClickOk(View view) {
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 is the request code passed in payWithApp. The result code and data are ignored, so
        // any return from the UPI app, including a cancel, leads to a server check of the order.
        if (requestCode == 16) {
            startOrderCheck();
        }
    }

    /**
     * An empty or null status hides the text line, while the spinner still shows.
     */
    public void showLoading(String status) {
        if (TextUtils.isEmpty(status)) {
            mTvLoadingStatus.setVisibility(View.GONE);
        } else {
            mTvLoadingStatus.setVisibility(View.VISIBLE);
            mTvLoadingStatus.setText(status);
        }

        mClPayStatus.setVisibility(View.GONE);
        mMaterialProgressBar.setVisibility(View.VISIBLE);
    }
    /**
     * The reverse of showLoading: the spinner and status text are hidden and the result panel is
     * shown.
     */
    public void showPayResult() {
        mTvLoadingStatus.setVisibility(View.GONE);

        mClPayStatus.setVisibility(View.VISIBLE);
        mMaterialProgressBar.setVisibility(View.GONE);
    }

    public void onPaySuccess() {
        try {
            // The cashback path posts the rounded cashback as a string under "PayStatus" on RxBus
            // and closes the dialog without a result screen or a helper callback. For example,
            // amount 250 and rate 0.03 give 7.5, which is posted as "7.5". Any exception here
            // falls through to the normal result screen.
            if (!TextUtils.isEmpty(payType) && payType.contains("CASHBACK")) {
                double cash = new BigDecimal(upiParams.getAmount() * upiParams.getRate())
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                RxBus.getInstance().post("PayStatus", String.valueOf(cash));
                dismiss();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Removing the key listener lets back close the dialog again. The try keeps a failure
            // here from blocking the result display.
            getDialog().setOnKeyListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showPayResult();

        mIvPayStatus.setImageResource(R.drawable.ic_pay_success);
        mTvPayStatus.setText(R.string.success);

        double amount = new BigDecimal(upiParams.getAmount())
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        // The amount is rounded half-up to two decimals, and String.valueOf drops trailing zeros,
        // so 150 shows as "-₹150.0".
        mTvPayCount.setText(String.format("-₹%s", String.valueOf(amount)));

        double cash = new BigDecimal(upiParams.getAmount()*upiParams.getRate())
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        mTvCashBack.setText(String.format("₹%s Bonus", String.valueOf(cash)));

        // Only this non-cashback success path reports to the helper.
        if (helper != null && helper.getPayCallback() != null) {
            helper.getPayCallback().onPayFinished(true);
        }
    }

    /**
     * The reason text is placed in the cashback line, and the amount line is cleared.
     */
    public void onPayFailure(String reason) {
        try {
            getDialog().setOnKeyListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showPayResult();
        mIvPayStatus.setImageResource(R.drawable.ic_pay_error);
        mTvPayStatus.setText(R.string.failure);
        mTvPayCount.setText("");
        mTvCashBack.setText(reason);
    }

    /**
     * payType travels in the arguments under "type", where onViewCreated reads it. The helper is
     * held only in a field, not in the bundle.
     */
    public static void show(FragmentManager fragmentManager, String payType, PreviewViewHelperNew helper) {
        Bundle bundle = new Bundle();
        bundle.putString("type", payType);
        PayUPIDialogFragment df = new PayUPIDialogFragment();
        df.setHelper(helper);
        df.setArguments(bundle);
        df.show(fragmentManager, "payOrder");
    }

    public void setHelper(PreviewViewHelperNew helper) {
        this.helper = helper;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置 Dialog 主题
        setStyle(STYLE_NORMAL, com.kabouzeid.appthemehelper.ATH.isNightMode(AppContext.getContext()) ? R.style.AppThemeNightNormal : R.style.AppThemeDayNormal);
        // This assumes the dialog was created through show(), since otherwise no arguments are
        // set.
        payType = getArguments().getString("type");
        fetchOrderInfo(payType);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path, whether success, failure, wallet or OK.
        if (helper != null) helper.onPayDialogDismissed();
    }

    /**
     * Disposes any subscription converted with this at ON_DESTROY, so no callback reaches the
     * unbound views after the fragment is gone.
     */
    public <X> AutoDisposeConverter<X> bindLifecycle() {
        return AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    /**
     * The request runs on the io scheduler and its reply arrives on the main thread. Both a server
     * error reply and a network error end in the same failure message.
     */
    public void fetchOrderInfo(String payType) {
        showLoading("Geting Order Info...");
        ApiClient
                .getInstance()
                .create(ITaskApi.class)
                .getPayInfo(payType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(
                        responseResult -> onOrderInfoResult(responseResult),
                        throwable -> onOrderInfoError(throwable)
                );
    }
    private void onOrderInfoResult(ResponseResult<UpiParamsBean> responseResult) throws Exception {
        if (!responseResult.isError()) {//查询成功
            // The fetched params start the app chooser straight away.
            upiParams = responseResult.getData();
            LogUtils.log("TTTTT", upiParams.toString());
            launchUpi(upiParams);
        } else {//查询失败
            onPayFailure("Get order info error");
        }
    }
    private void onOrderInfoError(Throwable throwable) throws Exception {
        onPayFailure("Get order info error");
    }
    /**
     * intervalRange(0, 5, 0, 2s) emits ticks 0 to 4 at 0, 2, 4, 6 and 8 seconds, and each tick
     * issues its own checkOrder request. Because flatMap merges the requests, replies may arrive
     * out of order and may overlap.
     */
    private void startOrderCheck() {
        showLoading("Checking Order Info...");
        orderDisposable = Observable.intervalRange(0, 5, 0, 2, TimeUnit.SECONDS)
                .flatMap(aLong -> requestCheckOrder(aLong), true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(
                        responseResult -> onCheckResult(responseResult),
                        throwable -> onCheckError(throwable)
                );
    }
    /**
     * The tick index is unused, so every request checks the same order number.
     */
    private ObservableSource<ResponseResult> requestCheckOrder(Long aLong) throws Exception {
        return ApiClient
                .getInstance()
                .create(ITaskApi.class)
                .checkOrder(upiParams.getOrderno());
    }
    private void onCheckResult(ResponseResult responseResult) throws Exception {
        checkCount++;
        if (!responseResult.isError()) {//查询成功
            // Disposing here drops the remaining ticks and any pending replies, so success is
            // shown only once.
            if (orderDisposable != null && !orderDisposable.isDisposed()) {
                orderDisposable.dispose();
            }
            onPaySuccess();
        } else {//查询失败
            // Earlier failed replies are ignored; only the fifth shows a failure.
            if (checkCount == 5) {
                onPayFailure("Check pay order error");
            }
        }
    }
    private void onCheckError(Throwable throwable) throws Exception {
        // With delayErrors this comes only once every poll has ended and none confirmed the order.
        onPayFailure("Check pay order error");
    }
    //UPI支付
    private Intent buildUpiIntent(UpiParamsBean upiParams) {
        double amount = new BigDecimal(upiParams.getAmount())
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("upi");
        builder.authority("pay");
        builder.appendQueryParameter("pa", upiParams.getPa());
        builder.appendQueryParameter("pn", upiParams.getPn());
        builder.appendQueryParameter("tr", upiParams.getTr());
        builder.appendQueryParameter("mc", upiParams.getMc());
        builder.appendQueryParameter("am", String.valueOf(amount));
        builder.appendQueryParameter("tn", upiParams.getSubject());

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(builder.build());
        return intent;
    }

    private void launchUpi(UpiParamsBean upiParams) {
        Intent intent = buildUpiIntent(upiParams);
        showUpiAppChooser(intent);
    }

    private void showUpiAppChooser(Intent intent) {
        try {
            // An empty list means no installed app can handle the intent, and the payment fails at
            // once.
            List<ResolveInfo> infoList = PmWrapper.with()
                    .queryIntentActivities(getContext(), intent, 0);
            if (CollectionUtils.isEmpty(infoList)) {
                onPayFailure("Can not find UPI");
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.dialog_upi_app_list, null, false);
            // The bottom sheet spans the full width and cannot be closed by tapping outside. Its
            // dismiss listener reports a cancel unless an app was picked.
            TDialog dialog = new TDialog.Builder(getChildFragmentManager())
                    .setDialogView(view)
                    .setScreenWidthAspect(getActivity(), 1.0f)
                    .setGravity(Gravity.BOTTOM)
                    .setCancelableOutside(false)
                    .setDimAmount(0.6f)
                    .setDialogAnimationRes(R.style.animate_dialog_bottom)
                    .setOnDismissListener(di -> onChooserDismissed(di))
                    .create();
            dialog.setStyle(STYLE_NORMAL, com.kabouzeid.appthemehelper.ATH.isNightMode(AppContext.getContext()) ? R.style.AppThemeNightNormal : R.style.AppThemeDayNormal);
            FlexboxLayout flexboxLayout = view.findViewById(R.id.fl_container);
            // Cancel dismisses the sheet while paying is still false, so onChooserDismissed
            // reports "Pay cancel".
            view.findViewById(R.id.dlg_btn_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
            PackageManager pm = getContext().getPackageManager();
            // One tile is added per matching app, and each tile captures the same intent object
            // together with its own ResolveInfo.
            for (ResolveInfo info : infoList) {
                View item = inflater.inflate(R.layout.item_app_info, flexboxLayout, false);
                TextView tvName = item.findViewById(R.id.tv_name);
                ImageView ivIcon = item.findViewById(R.id.iv_icon);
                ivIcon.setImageDrawable(info.loadIcon(pm));
                tvName.setText(info.loadLabel(pm));
                flexboxLayout.addView(item);
                item.setOnClickListener(v -> payWithApp(intent, info, dialog, v));
            }
            dialog.show();
        } catch (Exception e) {
            onPayFailure("An error occurred befor pay");
        }
    }

    private void onChooserDismissed(DialogInterface dialog) {
        if (!paying) {
            onPayFailure("Pay cancel");
        }
    }

    private static void dismissDialog(TDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * paying must be set before dialog.dismiss(), or the dismiss listener would report a cancel.
     * setPackage points the shared intent at the chosen app, and startActivityForResult on the
     * fragment routes the return to this class's onActivityResult.
     */
    private void payWithApp(Intent intent, ResolveInfo info, TDialog dialog, View v) {
        showLoading("Paying...");
        paying = true;
        intent.setPackage(info.activityInfo.packageName);
        startActivityForResult(intent, 16);
        dialog.dismiss();
    }

    @Override
    public int getTheme() {
        // Read when the dialog is made, before onCreateView, whose setStyle comes too late for it.
        return com.kabouzeid.appthemehelper.ATH.isNightMode(AppContext.getContext()) ? R.style.AppThemeNightNormal : R.style.AppThemeDayNormal;
    }
}
