/*
 * Wraps a weather response (status, count, info text, info code and a list of live readings) as a
 * CommonApiResponse. Shared response handling can then compare getCode with getSuccessCode and
 * show getMsg as the message.
 */
package com.syvevex.app.ui.mvp.model;

import com.syvevex.app.constant.UserPreference;
import com.syvevex.app.network.bean.CommonApiResponse;

import java.util.List;

public class TianQiBean implements CommonApiResponse {
    /**
     * status : 1
     * count : 1
     * info : OK
     * infocode : 10000
     * lives : [{"province":"云南","city":"盐津县","adcode":"530627","weather":"阴","temperature":"23","winddirection":"西南","windpower":"≤3","humidity":"83","reporttime":"2018-09-07 13:02:01"}]
     */

    public String status;
    public String count;
    public String info;
    public String infocode;
    /**
     * Each entry is one area's reading. Every value stays a String, even numeric-looking ones like
     * temperature "23", and windpower "≤3" would not parse as a number.
     */
    public List<LivesBean> lives;

    @Override
    public String getCode() {
        // Concatenating with an empty string never returns null; a missing infocode becomes the
        // text "null".
        return infocode+"";
    }

    @Override
    public String getSuccessCode() {
        // The expected code comes from the app-wide UserPreference constant rather than from this
        // response.
        return UserPreference.SERVER_CODE_SUCCESS;
    }

    @Override
    public String getMsg() {
        return info;
    }

    public static class LivesBean {
        /**
         * province : 云南
         * city : 盐津县
         * adcode : 530627
         * weather : 阴
         * temperature : 23
         * winddirection : 西南
         * windpower : ≤3
         * humidity : 83
         * reporttime : 2018-09-07 13:02:01
         */

        public String province;
        public String city;
        public String adcode;
        public String weather;
        public String temperature;
        public String winddirection;
        public String windpower;
        public String humidity;
        public String reporttime;
    }
}
