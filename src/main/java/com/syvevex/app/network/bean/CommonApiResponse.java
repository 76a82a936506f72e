/*
 * The contract NetworkObserver reads: a result code, the code that means success, and a message.
 */
package com.syvevex.app.network.bean;

/**
 * Description：通用请求返回接口 实体类可以实现此接口 根据项目需求定制
 */
public interface CommonApiResponse {

    String getCode();

    String getSuccessCode();

    String getMsg();
}
