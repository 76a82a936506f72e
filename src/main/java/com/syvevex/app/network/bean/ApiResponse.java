/*
 * A generic response body that adapts the server fields to CommonApiResponse, turning the numeric
 * code into text for comparison.
 */
package com.syvevex.app.network.bean;

import com.syvevex.app.constant.UserPreference;

import java.io.Serializable;

public class ApiResponse<T> implements CommonApiResponse, Serializable {

    public T data;
    public int code;
    public boolean state;
    public String msg;
    public int status;

    @Override
    public String getCode() {
        // Any int turns into non-empty text (0 becomes "0"), so the empty-code check in onNext
        // never fires for this type.
        return code + "";
    }

    @Override
    public String getSuccessCode() {
        return UserPreference.SERVER_CODE_SUCCESS;
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
