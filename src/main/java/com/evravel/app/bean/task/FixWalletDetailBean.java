/*
 * Carries the wallet figures from the wallet detail call and can cross screens as a Parcelable.
 * The parcel constructor reads the four fields in exactly the order writeToParcel writes them:
 * total balance, remaining coins, rate, balance.
 */
package com.evravel.app.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The wallet's figures: rupee totals, the coins left and how many coins make one rupee.
 */
public class FixWalletDetailBean implements Parcelable {

    private double total_wallet_balance;
    private int remain_coins;
    private int rate;
    private double wallet_balance;

    /**
     * Reading in another order than writeToParcel would mix up the doubles and ints and give wrong
     * figures.
     */
    protected FixWalletDetailBean(Parcel in) {
        total_wallet_balance = in.readDouble();
        remain_coins = in.readInt();
        rate = in.readInt();
        wallet_balance = in.readDouble();
    }

    /**
     * Lets Android rebuild the bean from a parcel; Parcelable requires a public static field with
     * this name.
     */
    public static final Creator<FixWalletDetailBean> CREATOR = new Creator<FixWalletDetailBean>() {
        @Override
        public FixWalletDetailBean createFromParcel(Parcel in) {
            return new FixWalletDetailBean(in);
        }

        @Override
        public FixWalletDetailBean[] newArray(int size) {
            return new FixWalletDetailBean[size];
        }
    };

    public double getTotal_wallet_balance() {
        return total_wallet_balance;
    }

    public int getRemain_coins() {
        return remain_coins;
    }

    public int getRate() {
        return rate;
    }

    public double getWallet_balance() {
        return wallet_balance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the parcel constructor.
        dest.writeDouble(total_wallet_balance);
        dest.writeInt(remain_coins);
        dest.writeInt(rate);
        dest.writeDouble(wallet_balance);
    }
}
