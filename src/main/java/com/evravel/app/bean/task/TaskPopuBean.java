/*
 * Carries a task card's art URLs, sizes and links from the activity call and passes them between
 * screens as a Parcelable. The sizes stay strings, so whoever lays out the card must parse them.
 * The nine strings are written and read in one fixed order, which the parcel constructor and
 * writeToParcel must keep matching.
 */
package com.evravel.app.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A task card from the server's activity call: its art, sizes (dp and ratio parts as strings)
 * and links.
 */
public class TaskPopuBean implements Parcelable {
    private String taskBgUrl;
    private String buttonBgUrl;
    private String buttonWidth;
    private String buttonHeight;
    private String coverWidth;
    private String coverHeight;
    private String shareUrl;
    private String moreUrl;
    private String uri;

    /**
     * Since every field is a string, reading in a different order than writeToParcel would not
     * fail. It would quietly put values in the wrong fields, for example a button width into a
     * cover height.
     */
    protected TaskPopuBean(Parcel in) {
        taskBgUrl = in.readString();
        buttonBgUrl = in.readString();
        buttonWidth = in.readString();
        buttonHeight = in.readString();
        coverWidth = in.readString();
        coverHeight = in.readString();
        shareUrl = in.readString();
        moreUrl = in.readString();
        uri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskBgUrl);
        dest.writeString(buttonBgUrl);
        dest.writeString(buttonWidth);
        dest.writeString(buttonHeight);
        dest.writeString(coverWidth);
        dest.writeString(coverHeight);
        dest.writeString(shareUrl);
        dest.writeString(moreUrl);
        dest.writeString(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's factory for rebuilding the bean from a parcel; newArray only allocates an array of
     * empty slots.
     */
    public static final Creator<TaskPopuBean> CREATOR = new Creator<TaskPopuBean>() {
        @Override
        public TaskPopuBean createFromParcel(Parcel in) {
            return new TaskPopuBean(in);
        }

        @Override
        public TaskPopuBean[] newArray(int size) {
            return new TaskPopuBean[size];
        }
    };

    public String getTaskBgUrl() {
        return taskBgUrl;
    }

    public String getButtonBgUrl() {
        return buttonBgUrl;
    }

    public String getButtonWidth() {
        return buttonWidth;
    }

    public String getButtonHeight() {
        return buttonHeight;
    }

    public String getCoverWidth() {
        return coverWidth;
    }

    public String getCoverHeight() {
        return coverHeight;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public String getUri() {
        return uri;
    }
}
