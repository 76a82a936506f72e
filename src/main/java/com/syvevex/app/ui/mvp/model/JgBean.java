/*
 * Small Parcelable carrier holding an id string, an int type, a URL and a store type.
 * writeToParcel writes these four values, the Parcel constructor reads them back in the same
 * order, and CREATOR links the two for Android.
 */
package com.syvevex.app.ui.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JgBean implements Parcelable {
    public String id;
    public int type;
    public String url;
    public String storeType;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is id, type, url, storeType; the Parcel constructor must read them in exactly
     * that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.storeType);
    }

    public JgBean() {
    }

    /**
     * Mirrors writeToParcel; a string that was written as null reads back as null.
     */
    protected JgBean(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.storeType = in.readString();
    }

    /**
     * Factory Android uses to rebuild JgBean objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<JgBean> CREATOR = new Parcelable.Creator<JgBean>() {
        @Override
        public JgBean createFromParcel(Parcel source) {
            return new JgBean(source);
        }

        @Override
        public JgBean[] newArray(int size) {
            return new JgBean[size];
        }
    };
}
