package com.syvevex.app.ui.mvp.model;

/**
 * 用户信息
 */

public class UserInfoEntity {
    /**
     * id : 2
     * areaCode : 86
     * status : 1
     * headImage : headImage
     * nickname : nickname
     * postBarMessageReminding : 0
     * pushContentStatus : 2
     * areaName : areaName
     * stature : 178
     * birthday : 2017-06-20
     * sex : 1
     * weight : 70
     * ageNumber : 0
     * mySignature : mySignature
     * isBindingWx : 1
     * isApplyStore : 1
     * createTime : 2017-06-20 17:04:34
     */

    public int id;
    public String mobile;
    /**
     * areaCode, stature, sex, weight and ageNumber are boxed and stay null when unset, so unboxing
     * them can throw.
     */
    public Integer areaCode;
    public String status;
    public String password;
    public String headImage;
    public String nickname;
    public String postBarMessageReminding;
    public String pushContentStatus;
    public String areaName;
    public Integer stature;
    public String birthday;
    public Integer sex;
    public Integer weight;
    public Integer ageNumber;
    public String mySignature;
    /**
     * These primitive ints read 0 when unset, so 0 cannot be told apart from a missing value.
     */
    public int isBindingWx;
    public int isApplyStore;
    public String createTime;

}
