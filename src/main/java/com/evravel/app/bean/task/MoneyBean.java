package com.evravel.app.bean.task;

/**
 * The server's answer to a reward claim: the coins it granted.
 */
public class MoneyBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public int coins;
    }
}
