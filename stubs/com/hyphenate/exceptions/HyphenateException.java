// Stand-in for Hyphenate's HyphenateException (the Hyphenate chat SDK needs its native libraries and a chat server, not available here).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
