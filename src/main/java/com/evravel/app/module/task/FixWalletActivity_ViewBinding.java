/*
 * Binds the activity's views and click handlers from an inflated layout and releases them again on
 * unbind. Each required view is looked up by id and fails at once with the field or method name if
 * missing; five clickable views get debounced listeners that call the matching activity method.
 */
package com.evravel.app.module.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evravel.app.R;

/**
 * Keeps references to the clicked views only so unbind can detach their listeners.
 */
public class FixWalletActivity_ViewBinding implements Unbinder {
  private FixWalletActivity target;

  private View viewLeaderboard;

  private View viewChange;

  private View viewRightBottom;

  private View viewCashOut;

  private View viewShowoff;

  /**
   * Must run on the UI thread; afterwards every bound field on the target is non-null.
   */
  @UiThread
  public FixWalletActivity_ViewBinding(final FixWalletActivity target, View source) {
    this.target = target;

    View view;
    // The header is bound as a plain View, so no type check is made for it.
    target.clHeader = Utils.findRequiredView(source, R.id.cl_header, "field 'clHeader'");
    target.mFrHeader = Utils.findRequiredViewAsType(source, R.id.fr_header, "field 'mFrHeader'", FrameLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTotalCoin = Utils.findRequiredViewAsType(source, R.id.tv_total_coin, "field 'mTvTotalCoin'", TextView.class);
    target.mTvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mTvTotalMoney'", TextView.class);
    target.mTvChangeDesc = Utils.findRequiredViewAsType(source, R.id.tv_change_desc, "field 'mTvChangeDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_change, "method 'onClickChange'");
    viewChange = view;
    // A DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap triggers one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cash_out, "method 'onClickCashout'");
    viewCashOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCashout(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right_bottom, "method 'onClickRightBottom'");
    viewRightBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRightBottom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.showoff_tv, "method 'showoff'");
    viewShowoff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showoff();
      }
    });
    view = Utils.findRequiredView(source, R.id.leaderboard_tv, "method 'toLeaderboad'");
    viewLeaderboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLeaderboad();
      }
    });
  }

  /**
   * May be called once; a second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    FixWalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second call fail even if a later step throws.
    this.target = null;

    target.clHeader = null;
    target.mFrHeader = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mLlContent = null;
    target.mToolbar = null;
    target.mTvTotalCoin = null;
    target.mTvTotalMoney = null;
    target.mTvChangeDesc = null;

    // Detaching listeners drops their references to the activity, so the views no longer hold it
    // after unbinding.
    viewChange.setOnClickListener(null);
    viewChange = null;
    viewCashOut.setOnClickListener(null);
    viewCashOut = null;
    viewRightBottom.setOnClickListener(null);
    viewRightBottom = null;
    viewShowoff.setOnClickListener(null);
    viewShowoff = null;
    viewLeaderboard.setOnClickListener(null);
    viewLeaderboard = null;
  }
}
