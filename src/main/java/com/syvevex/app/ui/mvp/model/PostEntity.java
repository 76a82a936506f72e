/*
 * Post record that is Parcelable, so it can be passed between Android components. writeToParcel
 * and the Parcel constructor both follow one fixed sequence that differs from the declaration
 * order of the fields, so anyone editing must follow the method bodies, not the field list.
 * CREATOR hands incoming parcels to the constructor. The nullable areaCode is handled through
 * writeValue and readValue so that a missing value survives the round trip.
 */
package com.syvevex.app.ui.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PostEntity implements Parcelable {
    public int isCollection;
    public int postBarTypeId;
    public int isPraise;
    public int id;
    public int userId;
    public int shareNumber;
    public int praiseNumber;
    public int commonNumber;
    /**
     * A boxed Integer rather than an int, so it can be null; the parcel code keeps that
     * distinction.
     */
    public Integer areaCode;

    public String content;
    /**
     * String list written with writeStringList and rebuilt with createStringArrayList, so after a
     * round trip it is an ArrayList.
     */
    public List<String> images;
    public String createTime;
    public String postBarTypeName;
    public String userName;
    public String headImage;
    public String userMobile;
    public String nickname;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence is isCollection, content, postBarTypeId, images, id and so on, not the
     * declaration order; the constructor must read each value at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isCollection);
        dest.writeString(this.content);
        dest.writeInt(this.postBarTypeId);
        dest.writeStringList(this.images);
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.createTime);
        dest.writeInt(this.shareNumber);
        dest.writeInt(this.praiseNumber);
        dest.writeInt(this.commonNumber);
        dest.writeString(this.postBarTypeName);
        dest.writeString(this.userName);
        dest.writeString(this.headImage);
        dest.writeString(this.userMobile);
        dest.writeInt(this.isPraise);
        // writeValue records a type tag before the value, so null and any Integer, for example 0,
        // both read back exactly as they were written.
        dest.writeValue(this.areaCode);
        dest.writeString(this.nickname);
    }

    public PostEntity() {
    }

    /**
     * Reads in the same sequence as writeToParcel; one misplaced read shifts every later field
     * onto the wrong bytes.
     */
    protected PostEntity(Parcel in) {
        this.isCollection = in.readInt();
        this.content = in.readString();
        this.postBarTypeId = in.readInt();
        this.images = in.createStringArrayList();
        this.id = in.readInt();
        this.userId = in.readInt();
        this.createTime = in.readString();
        this.shareNumber = in.readInt();
        this.praiseNumber = in.readInt();
        this.commonNumber = in.readInt();
        this.postBarTypeName = in.readString();
        this.userName = in.readString();
        this.headImage = in.readString();
        this.userMobile = in.readString();
        this.isPraise = in.readInt();
        // readValue returns an Object that carries its own tag, so the cast to Integer accepts
        // null without an exception.
        this.areaCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nickname = in.readString();
    }

    /**
     * Factory Android calls to create PostEntity objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<PostEntity> CREATOR = new Parcelable.Creator<PostEntity>() {
        @Override
        public PostEntity createFromParcel(Parcel source) {
            return new PostEntity(source);
        }

        @Override
        public PostEntity[] newArray(int size) {
            return new PostEntity[size];
        }
    };
}
