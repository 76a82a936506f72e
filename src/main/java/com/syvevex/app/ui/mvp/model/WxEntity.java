/*
 * Holds an account record (ids, openId, nickname, avatar URL, sex, unionid and privilege text) and
 * implements Parcelable so it can be passed in Intents or Bundles. writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
 */
package com.syvevex.app.ui.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WxEntity implements Parcelable {

    /**
     * id : 17
     * userId : 2
     * sex : 1
     * privilege : []
     */
    public int id;
    public int userId;
    public String openId;
    public String nickname;
    public String headimgurl;
    public int sex;
    public String unionid;
    public String privilege;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in WxEntity(Parcel). Reordering or adding a field
        // on one side only shifts every later value.
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(openId);
        dest.writeString(nickname);
        dest.writeString(headimgurl);
        dest.writeInt(sex);
        dest.writeString(unionid);
        dest.writeString(privilege);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public WxEntity() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected WxEntity(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        openId = in.readString();
        nickname = in.readString();
        headimgurl = in.readString();
        sex = in.readInt();
        unionid = in.readString();
        privilege = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<WxEntity> CREATOR = new Parcelable.Creator<WxEntity>() {
        @Override
        public WxEntity createFromParcel(Parcel source) {
            return new WxEntity(source);
        }

        @Override
        public WxEntity[] newArray(int size) {
            return new WxEntity[size];
        }
    };
}
