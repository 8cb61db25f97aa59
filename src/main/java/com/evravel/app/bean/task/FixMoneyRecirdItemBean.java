package com.evravel.app.bean.task;

/**
 * One money record: its message, time in seconds, type ("1" for income) and rupee amount.
 */
public class FixMoneyRecirdItemBean {

    private String msg;
    private long time;
    private String type;
    /**
     * Kept as text, unlike the coin record's int count; parse it before doing arithmetic.
     */
    private String amount;

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }
}
