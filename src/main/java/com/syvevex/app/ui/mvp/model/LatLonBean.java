/*
 * Parcelable location holder with latitude and longitude kept as strings, an int cityCode and a
 * cityName. writeToParcel and the Parcel constructor must use the same field order, and CREATOR
 * connects them so instances can be put into Android intents or bundles.
 */
package com.syvevex.app.ui.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLonBean implements Parcelable {
    public String lat;
    public String lon;
    /**
     * An int, so a code that has leading zeros or letters cannot be stored in this field.
     */
    public int cityCode;
    public String cityName;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes lat, lon, cityCode and cityName in that order; changing the order on only one side
     * corrupts every field that follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lat);
        dest.writeString(this.lon);
        dest.writeInt(this.cityCode);
        dest.writeString(this.cityName);
    }

    public LatLonBean() {
    }

    /**
     * Reads the four fields in writeToParcel's order; null strings come back as null.
     */
    protected LatLonBean(Parcel in) {
        this.lat = in.readString();
        this.lon = in.readString();
        this.cityCode = in.readInt();
        this.cityName = in.readString();
    }

    public static final Parcelable.Creator<LatLonBean> CREATOR = new Parcelable.Creator<LatLonBean>() {
        @Override
        public LatLonBean createFromParcel(Parcel source) {
            return new LatLonBean(source);
        }

        @Override
        public LatLonBean[] newArray(int size) {
            return new LatLonBean[size];
        }
    };
}
