/*
 * Binds the payment dialog's views into its fields by id and wires tv_to_wallet and tv_ok to
 * onClickWallet and onClickOk. A required view that is missing or of the wrong type throws an
 * error naming the field. unbind reverses this by clearing every bound field and both click
 * listeners, and the binding can be cleared only once.
 */
package com.evravel.app.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evravel.app.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PayUPIDialogFragment_ViewBinding implements Unbinder {
  private PayUPIDialogFragment target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View viewTvToWallet;

  private View viewTvOk;

  @UiThread
  public PayUPIDialogFragment_ViewBinding(final PayUPIDialogFragment target, View source) {
    this.target = target;

    View view;
    // This throws if the id is absent from the source view or the view is not a
    // MaterialProgressBar.
    target.mMaterialProgressBar = Utils.findRequiredViewAsType(source, R.id.materialProgressBar, "field 'mMaterialProgressBar'", MaterialProgressBar.class);
    target.mTvLoadingStatus = Utils.findRequiredViewAsType(source, R.id.tv_loading_desc, "field 'mTvLoadingStatus'", TextView.class);
    target.mIvPayTop = Utils.findRequiredViewAsType(source, R.id.iv_pay_top, "field 'mIvPayTop'", ImageView.class);
    target.mIvPayBottom = Utils.findRequiredViewAsType(source, R.id.iv_pay_bottom, "field 'mIvPayBottom'", ImageView.class);
    target.mSpace = Utils.findRequiredViewAsType(source, R.id.space, "field 'mSpace'", Space.class);
    target.mIvPayStatus = Utils.findRequiredViewAsType(source, R.id.iv_pay_status, "field 'mIvPayStatus'", ImageView.class);
    target.mTvPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'mTvPayStatus'", TextView.class);
    target.mTvPayCount = Utils.findRequiredViewAsType(source, R.id.tv_pay_count, "field 'mTvPayCount'", TextView.class);
    target.mTvCashBack = Utils.findRequiredViewAsType(source, R.id.tv_cash_back, "field 'mTvCashBack'", TextView.class);
    // A single lookup serves both the field and the click handler, and the description names both
    // for the error message.
    view = Utils.findRequiredView(source, R.id.tv_to_wallet, "field 'mTvToWallet' and method 'onClickWallet'");
    target.mTvToWallet = Utils.castView(view, R.id.tv_to_wallet, "field 'mTvToWallet'", TextView.class);
    viewTvToWallet = view;
    // DebouncingOnClickListener ignores further clicks until the current one is handled, so a
    // quick double tap runs onClickWallet only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickWallet(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'mTvOk' and method 'onClickOk'");
    target.mTvOk = Utils.castView(view, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    viewTvOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOk(v);
      }
    });
    target.mClPayStatus = Utils.findRequiredViewAsType(source, R.id.cl_pay_status, "field 'mClPayStatus'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayUPIDialogFragment target = this.target;
    // A second call to unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMaterialProgressBar = null;
    target.mTvLoadingStatus = null;
    target.mIvPayTop = null;
    target.mIvPayBottom = null;
    target.mSpace = null;
    target.mIvPayStatus = null;
    target.mTvPayStatus = null;
    target.mTvPayCount = null;
    target.mTvCashBack = null;
    target.mTvToWallet = null;
    target.mTvOk = null;
    target.mClPayStatus = null;

    // Detaching the listeners stops the views from keeping the dialog reachable through the
    // handler.
    viewTvToWallet.setOnClickListener(null);
    viewTvToWallet = null;
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
  }
}
