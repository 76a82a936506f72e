/*
 * Public-field record of a store's authentication details: address and region codes and names,
 * identity and licence images, contact data, status, ids and auth comment.
 */
package com.syvevex.app.ui.mvp.model;

public class StoreAuthVoEntity {
    public String authComment;
    public String address;
    public String provinceCode;
    public int code;
    public String cityCode;
    public String provinceCodeName;
    public String districtCode;

    public String createTime;
    public String identityContrary;
    public String name;

    public String cityCodeName;
    /**
     * A long, so only a plain number is kept; a string mobile with a leading zero or a plus sign
     * cannot be stored here.
     */
    public long mobile;
    public String authTime;
    public String type;
    public String linkman;

    public String businessLicense;
    public String identityFront;
    public String districtCodeName;
    public String status;
    public int id;

    public int userId;
    public String otherSupplementary;
    public int authUserId;
    public int authUserName;
    public String legalPerson;
}
