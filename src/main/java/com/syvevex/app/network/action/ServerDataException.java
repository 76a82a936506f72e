/*
 * Marks a malformed server response; NetworkObserver shows its message as a toast.
 */
package com.syvevex.app.network.action;

import java.io.IOException;

/**
 * 描述：客户端异常类 继承自IOException
 */
public class ServerDataException extends IOException {
    public ServerDataException() {
    }

    public ServerDataException(String message) {
        super(message);
    }
}
