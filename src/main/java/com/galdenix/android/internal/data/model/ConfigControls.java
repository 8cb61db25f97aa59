/*
 * Carries two switches, jumpEnable and sonicEnable, that Gson fills from JSON and that move
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, because a Parcel stores no field names.
 */
package com.galdenix.android.internal.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConfigControls implements Parcelable {

    @SerializedName("jumpEnable")
    private boolean jumpEnable;

    @SerializedName("sonicEnable")
    private boolean sonicEnable;

    public boolean isJumpEnable() {
        return jumpEnable;
    }

    public boolean isSonicEnable() {
        return sonicEnable;
    }

    public void setJumpEnable(boolean jumpEnable) {
        this.jumpEnable = jumpEnable;
    }

    public void setSonicEnable(boolean sonicEnable) {
        this.sonicEnable = sonicEnable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.jumpEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sonicEnable ? (byte) 1 : (byte) 0);
    }

    public ConfigControls() {
    }

    protected ConfigControls(Parcel in) {
        // Reads back in write order, and any nonzero byte counts as true, so a 1 written for
        // jumpEnable restores true.
        this.jumpEnable = in.readByte() != 0;
        this.sonicEnable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ConfigControls> CREATOR = new Parcelable.Creator<ConfigControls>() {
        @Override
        public ConfigControls createFromParcel(Parcel source) {
            return new ConfigControls(source);
        }

        @Override
        public ConfigControls[] newArray(int size) {
            return new ConfigControls[size];
        }
    };
}
