/*
 * Decides whether to show a full-screen promotional card dialog, then shows and runs it.
 * showWithHelper checks the region in the loaded config and the required installed packages. It
 * then either reuses a card kept on the PreviewViewHelperNew or fetches one from ITaskApi and
 * shows it through onTaskResult. The fragment carries the bean and type in its arguments;
 * onViewCreated reads them back, sizes and fills the card in setupCard, and wires throttled click
 * streams. The helper, when present, is state shared with the caller: it stores the card state,
 * hears when the dialog is shown, is marked shared, and is passed on to PayUPIDialogFragment.
 */
package com.evravel.app.module.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.renlalia.common.PmWrapper;
import com.renlalia.extractor.external.yt_api.models.api_config.ApiConfig;
import com.renlalia.extractor.external.yt_api.models.api_config.ApiConfigLoader;
import com.evravel.app.ErrorHandler;
import com.evravel.app.R;
import com.evravel.app.api.ITaskApi;
import com.evravel.app.app.AppContext;
import com.evravel.app.bean.base.ResponseResult;
import com.evravel.app.bean.task.TaskPopuBean;
import com.evravel.app.network.ApiClient;
import com.evravel.app.module.media_detail.large_page.view.helper.PreviewViewHelperNew;
import com.evravel.app.util.DimenUtil;
import com.evravel.app.util.ImageLoader;
import com.evravel.app.util.LoginStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class VipCardDialogFragment extends DialogFragment {
    @BindView(R.id.fragment_vip_card)
    ConstraintLayout mFragmentVipCard;
    @BindView(R.id.iv_poster)
    ImageView mIvPoster;
    @BindView(R.id.iv_cancel)
    ImageView mIvCancel;
    @BindView(R.id.tv_share_whatapp)
    TextView mTvShareWhatapp;
    @BindView(R.id.iv_vip_card)
    ImageView mIvVipCard;
    @BindView(R.id.view_more)
    View viewMore;

    private PreviewViewHelperNew previewHelper;

    /**
     * Passes a null helper, so the stored movie card state and the shared flag play no part.
     */
    public static void showDialog(FragmentManager fm,String type) {
        showWithHelper(fm,type,null);
    }

    /**
     * Shows nothing when the config is null or its country code is not "in". A type other than
     * "vip" or "movie" skips the package checks. type must not be null, because a switch on a null
     * String throws NullPointerException.
     */
    public static void showWithHelper(FragmentManager fm,String type,PreviewViewHelperNew helper) {
        ApiConfig apiConfig = ApiConfigLoader.load(AppContext.getContext(),false);
        if(apiConfig!=null && "in".equalsIgnoreCase(apiConfig.getUserConfig().getRegion().getCountryCode())) {
            // The card needs the payment app installed, and WhatsApp too for movies
            switch (type) {
                case "vip":
                    PackageInfo paytmInfo = PmWrapper.with().getPackageInfo(AppContext.getContext(), "net.one97.paytm");
                    if (paytmInfo == null)
                        return;
                    break;
                case "movie":
                    paytmInfo = PmWrapper.with().getPackageInfo(AppContext.getContext(), "net.one97.paytm");
                    // The second package is looked up only when the first one is present, and a
                    // missing package of either kind ends the call.
                    PackageInfo waInfo = paytmInfo == null ? null : PmWrapper.with().getPackageInfo(AppContext.getContext(), "com.whatsapp");
                    if (paytmInfo == null || waInfo == null)
                        return;
                    break;
            }

            // For "movie" with a helper, a stored card state replaces the network call. If it is
            // unshared, the same bean is shown again; if it is shared, nothing is shown. Either
            // way the method returns here, so a fetch happens only when the helper has no state
            // yet.
            if("movie".equals(type) && helper!=null) {
                VipCardState vipCard = helper.getVipCardState();
                if (vipCard != null) {
                    if(!vipCard.isShared()){
                        VipCardDialogFragment fragment = newInstance(vipCard.getTaskPopuBean(), type);
                        fragment.setPreviewHelper(helper);
                        fragment.show(fm, "VipCardDialog");
                    }
                    return;
                }
            }
            // The request runs on the io scheduler and the result arrives on the main thread, so
            // show() is called on the UI thread. Errors go to ErrorHandler.handle and no dialog
            // appears.
            ApiClient.getInstance().create(ITaskApi.class).getActivity(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(taskPopuBeanResponseResult ->
                    onTaskResult(type,helper,fm,taskPopuBeanResponseResult), ErrorHandler::handle);
        }
    }

    /**
     * An error result or null data shows nothing. For "movie" with a helper, the bean is stored as
     * unshared so later calls reuse it instead of fetching again.
     */
    private static void onTaskResult(String type,PreviewViewHelperNew helper,FragmentManager fm,ResponseResult<TaskPopuBean> taskPopuBeanResponseResult) throws Exception {
        if(taskPopuBeanResponseResult.isError()|| taskPopuBeanResponseResult.getData()==null)
            return;
        if ("movie".equals(type) && helper != null) {
            helper.setVipCardState(new VipCardState(false,taskPopuBeanResponseResult.getData()));
        }
        VipCardDialogFragment fragment = newInstance(taskPopuBeanResponseResult.getData(), type);
        fragment.setPreviewHelper(helper);
        fragment.show(fm, "VipCardDialog");
    }

    /**
     * The helper lives only in this field and not in the arguments, so a fragment rebuilt from its
     * arguments has it null; most uses below check for null.
     */
    public void setPreviewHelper(PreviewViewHelperNew helper){
        previewHelper = helper;
    }

    /**
     * The keys "taskPopuBean" and "type" must match the reads in onViewCreated and
     * onActivityResult.
     */
    private static VipCardDialogFragment newInstance(TaskPopuBean bean ,String type) {
        VipCardDialogFragment fragment = new VipCardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("taskPopuBean",bean);
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No title, zero decor padding and MATCH_PARENT size make the dialog fill the screen over
        // the bgDialog colour. Because it cannot be cancelled by back or an outside touch, it
        // closes only through the cancel icon or the click handlers that call dismiss.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bgDialog)));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // bind must run before onViewCreated, which uses the @BindView fields that the binding
        // class fills.
        View view = inflater.inflate(R.layout.fragment_vip_card, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public int getTheme() {
        return R.style.Theme_AppCompat_Light_Dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper is told each time the view is created, before the card is filled.
        if(previewHelper!=null)
            previewHelper.onDialogShown();
        TaskPopuBean bean = getArguments().getParcelable("taskPopuBean");
        String type = getArguments().getString("type");
        if (bean != null) {
            setupCard(bean,type);
        }
        // Any type other than "vip", null included, hides the cancel icon and hands the back key
        // to the activity; only "vip" can be closed with the icon.
        if(!"vip".equals(type)) {
            getDialog().setOnKeyListener((dialog, keyCode, event) -> handleBackKey(dialog, keyCode, event));
            mIvCancel.setVisibility(View.GONE);
        }else{
            mIvCancel.setVisibility(View.VISIBLE);
            mIvCancel.setOnClickListener(this::onCancelClick);
        }
    }

    /**
     * Returns true for the back key so the event is consumed and handled by the host activity;
     * other keys return false and pass through.
     */
    private boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void setupCard(TaskPopuBean bean,String type) {
        // Starts from the layout's current constraints and overrides only the card button size and
        // the poster ratio. The button width and height are dp strings parsed with
        // Integer.valueOf, so "120" becomes 120 before DimenUtil.dpToPx, and non-numeric text
        // throws NumberFormatException. Cover 720 by 1080 gives the ratio "720:1080".
        ConstraintSet set = new ConstraintSet();
        set.clone(mFragmentVipCard);
        set.constrainWidth(R.id.iv_vip_card, DimenUtil.dpToPx(AppContext.getContext(),Integer.valueOf(bean.getButtonWidth())));
        set.constrainHeight(R.id.iv_vip_card, DimenUtil.dpToPx(AppContext.getContext(),Integer.valueOf(bean.getButtonHeight())));
        set.setDimensionRatio(R.id.iv_poster,String.format("%s:%s",bean.getCoverWidth(),bean.getCoverHeight()));
        set.applyTo(mFragmentVipCard);

        ImageLoader.load(getContext(), bean.getButtonBgUrl(),mIvVipCard);
        ImageLoader.load(getContext(),bean.getTaskBgUrl(),mIvPoster);
        // The share text is hidden when the share URL is null or empty.
        mTvShareWhatapp.setVisibility(TextUtils.isEmpty(bean.getShareUrl())? View.GONE : View.VISIBLE);

        // throttleFirst lets the first click through and drops further clicks for the next 3
        // seconds, so one tap cannot start login or payment twice; share and more use 1 second.
        RxView.clicks(mIvVipCard)
                    .throttleFirst(3, TimeUnit.SECONDS)
                    .subscribe(v -> onVipCardClick(bean,type,v));
        RxView.clicks(mTvShareWhatapp)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(v -> onShareClick(bean,v));
        RxView.clicks(viewMore)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(v -> onMoreClick(bean,v));
    }

    /**
     * With an empty token, login starts with request 17 and the dialog stays open until
     * onActivityResult. When logged in, the dialog is dismissed. An empty uri then opens
     * PayUPIDialogFragment with the same type and helper; otherwise the uri is opened with
     * ACTION_VIEW.
     */
    private void onVipCardClick(TaskPopuBean bean,String type ,Object v) throws Exception {
        if(LoginStore.getToken(AppContext.getContext()).isEmpty()){
            Intent intent = new Intent();
            intent.setClass(getContext(), LoginActivity.class);
            startActivityForResult(intent, 17);
        }else {
            dismiss();
            String uri = bean.getUri();
            if (TextUtils.isEmpty(uri)) {
                PayUPIDialogFragment.show(getActivity().getSupportFragmentManager(),type,previewHelper);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /**
     * Sends the share URL as plain text, limited to one package. resolveActivity guards
     * startActivityForResult against a missing target activity. The helper is still marked shared
     * and the dialog dismissed even when nothing resolved.
     */
    private void onShareClick(TaskPopuBean bean,Object v) throws Exception {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, bean.getShareUrl());
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        ResolveInfo info = PmWrapper.with().resolveActivity(getActivity(), sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            startActivityForResult(sendIntent, 16);
        }
        if(previewHelper!=null)
            previewHelper.setShared(true);
        dismiss();
    }
    /**
     * Opens TaskActivity titled "Learn More" only for a non-empty URL; the dialog stays open.
     */
    private void onMoreClick(TaskPopuBean bean,Object v) throws Exception {
        if(!TextUtils.isEmpty(bean.getMoreUrl())) {
            TaskActivity.start(getContext(), "Learn More", bean.getMoreUrl());
        }
    }

    /**
     * Only the login request 17 is handled. On RESULT_OK it opens the payment dialog with the
     * stored type, defaulting to "vip", then dismisses. The share request 16 has no case, so its
     * result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 17:
                if(resultCode== Activity.RESULT_OK ){
                    String type = getArguments().getString("type","vip");
                    PayUPIDialogFragment.show(getActivity().getSupportFragmentManager(),type,previewHelper);
                    dismiss();
                }
                break;
        }
    }

}
