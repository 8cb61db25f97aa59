package com.evravel.app.bean.task;

/**
 * A UPI order from the server's pay-info call: payee (pa, pn, mc), transaction ref (tr), order
 * number, subject, amount in rupees and the cashback rate.
 */
public class UpiParamsBean {
    private String orderno;
    private String pa;
    private String pn;
    /**
     * tr is the transaction reference, separate from orderno, which is what checkOrder takes.
     */
    private String tr;
    private String mc;
    private String subject;
    private double amount;
    private double rate;

    public String getOrderno() {
        return orderno;
    }

    public String getPa() {
        return pa;
    }

    public String getPn() {
        return pn;
    }

    public String getTr() {
        return tr;
    }

    public String getMc() {
        return mc;
    }

    public String getSubject() {
        return subject;
    }

    public double getAmount() {
        return amount;
    }

    public double getRate() {
        return rate;
    }

    /**
     * Prints every field, payee details included, so the whole order shows wherever it is logged.
     */
    @Override
    public String toString() {
        return "UpiParamsBean{orderno='" + orderno + "', pa='" + pa + "', pn='" + pn + "', tr='" + tr
                + "', mc='" + mc + "', subject='" + subject + "', amount=" + amount + ", rate=" + rate + "}";
    }
}
