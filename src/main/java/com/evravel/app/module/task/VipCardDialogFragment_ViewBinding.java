/*
 * Connects VipCardDialogFragment's annotated view fields to views in an inflated layout and clears
 * them later. The constructor looks up each id in source; Utils.findRequiredViewAsType fails when
 * a view is missing or has the wrong type, naming the field in its message. unbind nulls every
 * field it set.
 */
package com.evravel.app.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evravel.app.R;

public class VipCardDialogFragment_ViewBinding implements Unbinder {
  private VipCardDialogFragment target;

  @UiThread
  public VipCardDialogFragment_ViewBinding(VipCardDialogFragment target, View source) {
    this.target = target;

    target.mFragmentVipCard = Utils.findRequiredViewAsType(source, R.id.fragment_vip_card, "field 'mFragmentVipCard'", ConstraintLayout.class);
    target.mIvPoster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'mIvPoster'", ImageView.class);
    target.mIvCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
    target.mTvShareWhatapp = Utils.findRequiredViewAsType(source, R.id.tv_share_whatapp, "field 'mTvShareWhatapp'", TextView.class);
    target.mIvVipCard = Utils.findRequiredViewAsType(source, R.id.iv_vip_card, "field 'mIvVipCard'", ImageView.class);
    target.viewMore = Utils.findRequiredView(source, R.id.view_more, "field 'viewMore'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VipCardDialogFragment target = this.target;
    // Clearing target on the first call makes any second unbind throw, so each binding is released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFragmentVipCard = null;
    target.mIvPoster = null;
    target.mIvCancel = null;
    target.mTvShareWhatapp = null;
    target.mIvVipCard = null;
    target.viewMore = null;
  }
}
