/*
 * Address record that can cross Android process and component boundaries as a Parcelable. Its
 * fields are written by writeToParcel and read back by the Parcel constructor, and the CREATOR
 * feeds that constructor. The areas list nests further AddressEntity objects, so a parent and its
 * children travel together in one parcel. The two sides work only while they touch the same fields
 * in the same order.
 */
package com.syvevex.app.ui.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AddressEntity implements Parcelable {
    public int typeId;
    /**
     * Starts false on each new object; after unparcelling it holds whatever the sender wrote.
     */
    public boolean isCheck = false;
    public int id;
    public String name;
    public String mergerName;
    public String level;
    public String pinyin;
    public String code;
    public String zipCode;
    public int parentId;
    public String createdAt;
    public String updatedAt;
    public int country;
    public String jianpin;
    public String sortLetters;
    /**
     * Child entries of the same type, parcelled recursively through CREATOR.
     */
    public ArrayList<AddressEntity> areas;
    public String lat;
    public String lng;


    public AddressEntity() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel has no field
     * names. Inserting, removing or reordering a field on only one side shifts every later read
     * onto the wrong bytes.
     */
    protected AddressEntity(Parcel in) {
        typeId = in.readInt();
        // The flag travels as one byte: true is written as 1, and any nonzero byte reads back as
        // true.
        isCheck = in.readByte() != 0;
        id = in.readInt();
        name = in.readString();
        mergerName = in.readString();
        level = in.readString();
        pinyin = in.readString();
        code = in.readString();
        zipCode = in.readString();
        parentId = in.readInt();
        createdAt = in.readString();
        updatedAt = in.readString();
        country = in.readInt();
        jianpin = in.readString();
        sortLetters = in.readString();
        // Rebuilds the child list with this class's own CREATOR; a null list written on the other
        // side comes back as null, not as an empty list.
        areas = in.createTypedArrayList(AddressEntity.CREATOR);
        lat = in.readString();
        lng = in.readString();
    }

    /**
     * Factory that Android calls to rebuild single objects and arrays of this type from a parcel.
     */
    public static final Creator<AddressEntity> CREATOR = new Creator<AddressEntity>() {
        @Override
        public AddressEntity createFromParcel(Parcel in) {
            return new AddressEntity(in);
        }

        @Override
        public AddressEntity[] newArray(int size) {
            return new AddressEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in declaration order, which the Parcel constructor mirrors read for read; a
     * new field must be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeId);
        // A boolean is stored as byte 1 or 0 because the flag is written with writeByte.
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(mergerName);
        dest.writeString(level);
        dest.writeString(pinyin);
        dest.writeString(code);
        dest.writeString(zipCode);
        dest.writeInt(parentId);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeInt(country);
        dest.writeString(jianpin);
        dest.writeString(sortLetters);
        // Each child is written through its own writeToParcel, so a deep areas tree yields a
        // correspondingly deep parcel.
        dest.writeTypedList(areas);
        dest.writeString(lat);
        dest.writeString(lng);
    }
}
