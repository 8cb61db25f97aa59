package com.evravel.app.module.media_detail.large_page.view.helper;

import com.evravel.app.module.task.VipCardState;

/**
 * The large preview page's helper as the VIP card and the payment use it: it keeps the page's
 * movie card, hears when a card or the payment is up, and tells the page how a payment ended.
 */
public class PreviewViewHelperNew {

    public interface PayCallback {
        void onPayFinished(boolean success);
    }

    /**
     * Null until setVipCardState is called.
     */
    private VipCardState vipCardState;
    private PayCallback payCallback;

    public PayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public VipCardState getVipCardState() {
        return vipCardState;
    }

    public void setVipCardState(VipCardState vipCardState) {
        this.vipCardState = vipCardState;
    }

    /**
     * Only when a card is kept: it is replaced by a new state with the same TaskPopuBean; without
     * a card the call does nothing.
     */
    public void setShared(boolean shared) {
        if (vipCardState != null) {
            vipCardState = new VipCardState(shared, vipCardState.getTaskPopuBean());
        }
    }

    /** The page's hook for a shown card; the VIP card and payment need nothing back from it. */
    public void onDialogShown() {
    }

    /** The page's hook for a closed payment dialog. */
    public void onPayDialogDismissed() {
    }
}
