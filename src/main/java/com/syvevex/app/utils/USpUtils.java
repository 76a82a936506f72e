/*
 * Keeps app and session state in one named SPUtils store behind a lazily created singleton, with
 * typed getters and setters for login flags, token, user, push message, advert, location,
 * temperature and post title. Objects are saved as Gson JSON strings and parsed back when read. An
 * empty stored string means nothing is saved, so readers then return null or a fixed default.
 * Login flags are coupled: setUserInfo calls setLogin, and setLogin always clears the Wx flag, so
 * setWxLogin(true) must come after either of them.
 */
package com.syvevex.app.utils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.ui.mvp.model.AdvertEntity;
import com.syvevex.app.ui.mvp.model.GtMsgBean;
import com.syvevex.app.ui.mvp.model.LatLonBean;
import com.syvevex.app.ui.mvp.model.UserInfoEntity;

public class USpUtils {
    /**
     * Set once in the private constructor, and every accessor goes through it, so all values share
     * one preference file.
     */
    private SPUtils mSPInstance;

    private USpUtils() {
        // The file is named after the class's simple name, so renaming the class would point at a
        // new, empty store and earlier values would no longer be read.
        mSPInstance = SPUtils.getInstance(USpUtils.class.getSimpleName());
    }

    public static USpUtils getInstance() {
        // The holder class is only initialized on the first call here, which gives lazy creation
        // of a single instance without explicit locking.
        return SharePreferenceHolder.JKX_SP;
    }


    /**
     * Gives callers direct access for keys not wrapped here, and those writes land in the same
     * file.
     */
    public SPUtils getSP() {
        return mSPInstance;
    }

    /**
     * 保存是否登录信息
     */
    public void setLogin(boolean login) {
        // Because the Wx flag is reset first, any call to setLogin, true or false, leaves
        // loginWxStatu false until setWxLogin(true) is called again.
        setWxLogin(false);
        mSPInstance.put(UserPreference.SP_LOGIN_STATU, login);
    }

    public boolean loginWxStatu() {
        return mSPInstance.getBoolean(UserPreference.SP_WX_LOGIN, false);
    }

    public void setWxLogin(boolean login) {
        mSPInstance.put(UserPreference.SP_WX_LOGIN, login);
    }

    /**
     * 得到保存的状态
     */
    public boolean loginStatu() {
        return mSPInstance.getBoolean(UserPreference.SP_LOGIN_STATU, false);
    }


    /**
     * 保存Token
     */
    public void setToken(String token) {
        mSPInstance.put(UserPreference.SP_TOKEN, token);
    }

    /**
     * 得到Token
     */
    public String getToken() {
        return mSPInstance.getString(UserPreference.SP_TOKEN, "");
    }


    /**
     * 保存用户信息
     */
    public void setUserInfo(UserInfoEntity info) {
        // Non-null input marks the session as logged in and stores the user as JSON. Null logs out
        // and blanks both stored user entries.
        if (info != null) {
            setLogin(true);
            Gson gson = new Gson();
            String userInfoStr = gson.toJson(info);
            mSPInstance.put(UserPreference.SP_LOGIN_USERINFO, userInfoStr);
        } else {
            setLogin(false);
            mSPInstance.put(UserPreference.SP_LOGIN_WXUSERINFO, "");
            mSPInstance.put(UserPreference.SP_LOGIN_USERINFO, "");
        }
    }

    /**
     * 得到用户信息
     */
    public UserInfoEntity getUserInfo() {
        String v = mSPInstance.getString(UserPreference.SP_LOGIN_USERINFO, "");
        // An empty value means no user was saved or the user was cleared, so null is returned
        // without parsing.
        if (!StringUtils.isEmpty(v)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the target type to Gson. A malformed stored
            // string makes fromJson throw instead of returning null.
            return gson.fromJson(v, new TypeToken<UserInfoEntity>() {
            }.getType());
        }
        return null;
    }


    /**
     * 保存个推信息
     */
    public void setGtMsgInfo(GtMsgBean bean) {
        if (bean != null) {
            Gson gson = new Gson();
            String userInfoStr = gson.toJson(bean);
            if (userInfoStr != null && !StringUtils.isEmpty(bean.title)) {
            }
            mSPInstance.put(UserPreference.SP_GT_MSG, userInfoStr);
        }else{
            // Null input clears the saved message, so getGtMsgInfo then returns null.
            mSPInstance.put(UserPreference.SP_GT_MSG, "");
        }
    }

    /**
     * 得到个推信息
     */
    public GtMsgBean getGtMsgInfo() {
        String v = mSPInstance.getString(UserPreference.SP_GT_MSG, "");
        if (!StringUtils.isEmpty(v)) {
            Gson gson = new Gson();
            return gson.fromJson(v, new TypeToken<GtMsgBean>() {
            }.getType());
        }
        return null;
    }

    /**
     * 第一次启动APP
     */
    public void setFirstApp(boolean first) {
        mSPInstance.put(UserPreference.SP_FIRST_APP, first);
    }

    /**
     * 获取APP第一次启动
     */
    public boolean getFirstApp() {
        // Defaults to true, so a fresh install reads as a first launch until setFirstApp(false) is
        // stored.
        return mSPInstance.getBoolean(UserPreference.SP_FIRST_APP, true);
    }


    /**
     * 设置启动页图
     */
    public void setLuanchImg(String luanchImg) {
        mSPInstance.put(UserPreference.SP_ADVERT_IMG, luanchImg);
    }

    /**
     * 获取启动页图
     */
    public String getLuanchImg() {
        return mSPInstance.getString(UserPreference.SP_ADVERT_IMG, "");
    }

    /**
     * 保存广告信息
     */
    public void setAdvertData(AdvertEntity bean) {
        if (bean != null) {
            Gson gson = new Gson();
            String userInfoStr = gson.toJson(bean);
            if (userInfoStr != null && !StringUtils.isEmpty(userInfoStr)) {
            }
            mSPInstance.put(UserPreference.SP_ADVERT_DATA, userInfoStr);
        }else{
            // As with the push message, null clears the advert entry, so getAdvertData then
            // returns null.
            mSPInstance.put(UserPreference.SP_ADVERT_DATA, "");
        }
    }

    /**
     * 得到广告信息
     */
    public AdvertEntity getAdvertData() {
        String v = mSPInstance.getString(UserPreference.SP_ADVERT_DATA, "");
        if (!StringUtils.isEmpty(v)) {
            Gson gson = new Gson();
            return gson.fromJson(v, new TypeToken<AdvertEntity>() {
            }.getType());
        }
        return null;
    }

    /**
     * 保存经纬度
     */
    public void setLatLon(LatLonBean bean) {
        // Unlike the push and advert setters, null is ignored here and the previously saved
        // location is kept.
        if(bean != null){
            Gson gson = new Gson();
            mSPInstance.put(UserPreference.SP_LAT_LON, gson.toJson(bean));
        }
    }

    /**
     * 保存经纬度
     */
    public void setLatLon(String lat, String lon, int cityCode) {
        // Only lat is checked, so an empty lon is still saved. cityName is left unset, which
        // overwrites any city name stored before.
        if(!StringUtils.isEmpty(lat)){
            Gson gson = new Gson();
            LatLonBean bean = new LatLonBean();
            bean.lat = lat;
            bean.lon = lon;
            bean.cityCode = cityCode;
            mSPInstance.put(UserPreference.SP_LAT_LON, gson.toJson(bean));
        }
    }

    /**
     * 获取经纬度
     */
    public LatLonBean getLatLon() {
        String v = mSPInstance.getString(UserPreference.SP_LAT_LON, "");
        if (!StringUtils.isEmpty(v)) {
            Gson gson = new Gson();
            return gson.fromJson(v, new TypeToken<LatLonBean>() {
            }.getType());
        }
        // A new object is built on every call, so callers that change the fallback do not affect
        // later reads.
        LatLonBean bean = new LatLonBean();
        bean.lat = "30.659462";
        bean.lon = "104.065735";
        bean.cityCode = 510100;
        bean.cityName = "成都市";
        return bean;
    }



    /**
     * 保存经纬度
     */
    public void setLatLonX(LatLonBean bean) {
        // This uses its own key, separate from setLatLon, so the two saved locations never
        // overwrite each other. Null is ignored here too.
        if(bean != null){
            Gson gson = new Gson();
            mSPInstance.put(UserPreference.SP_LAT_LON_X, gson.toJson(bean));
        }
    }

    /**
     * 获取经纬度
     */
    public LatLonBean getLatLonX() {
        String v = mSPInstance.getString(UserPreference.SP_LAT_LON_X, "");
        if (!StringUtils.isEmpty(v)) {
            Gson gson = new Gson();
            return gson.fromJson(v, new TypeToken<LatLonBean>() {
            }.getType());
        }
        LatLonBean bean = new LatLonBean();
        bean.lat = "30.659462";
        bean.lon = "104.065735";
        bean.cityCode = 510100;
        bean.cityName = "成都市";
        return bean;
    }




    /**
     * 保存温度
     */
    public void setTemp(String temp) {
        mSPInstance.put(UserPreference.SP_TEMP, temp);
    }

    /**
     * 获取保存温度
     */
    public String getTemp() {
        // This fixed text is returned until setTemp stores a value.
        return mSPInstance.getString(UserPreference.SP_TEMP, "晴25℃");
    }


    /**
     * 是否需要重新清除会话信息
     */
    public boolean deleteChatMsg() {
        // Returns true unless a user is saved and its mobile equals the stored user ID. For
        // example, mobile "A" with ID "A" gives false, while an ID that was never saved reads as
        // empty and gives true.
        String userId = mSPInstance.getString(UserPreference.SP_USER_ID);
        UserInfoEntity info = getUserInfo();
        return info == null || StringUtils.isEmpty(info.mobile) || StringUtils.isEmpty(userId) || !info.mobile.equals(userId);
    }

    /**
     * 保存用户ID
     */
    public void setUserId(String userId) {
        // This value is compared with UserInfoEntity.mobile in deleteChatMsg.
        mSPInstance.put(UserPreference.SP_USER_ID, userId);
    }

    /**
     * 设置发帖标题
     */
    public void setPostTitle(String postTitle) {
        mSPInstance.put(UserPreference.SP_POST_TITLE, postTitle);
    }

    /**
     * 获取发帖标题
     */
    public String getPostTitle() {
        // This fixed text is returned until setPostTitle stores a value.
        return mSPInstance.getString(UserPreference.SP_POST_TITLE, "话题");
    }


    private static class SharePreferenceHolder {
        private static final USpUtils JKX_SP = new USpUtils();
    }
}
