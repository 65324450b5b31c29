/*
 * Stand-in for the old (1.x) AMap location SDK's AMapLocException, which is not served (the served
 * location jars are the newer API without it). It only carries an error code and message: 0 means the
 * fix is good. It does not map AMap's own error codes or messages.
 */
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private int errorCode;

    public AMapLocException() {
        this(0, "success");
    }

    public AMapLocException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
