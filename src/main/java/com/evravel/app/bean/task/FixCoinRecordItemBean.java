package com.evravel.app.bean.task;

/**
 * One coin record: its message, time in seconds, type ("get" for income) and coin count.
 */
public class FixCoinRecordItemBean {

    private String msg;
    /**
     * Seconds, not milliseconds; multiply by 1000 before handing it to Date.
     */
    private long time;
    private String type;
    private int coins;

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public int getCoins() {
        return coins;
    }
}
