package com.syvonia.fenravel.exception;

/**
 * An answer of the backend that is not a success: carries the server's errordesc.
 */
public class ApiException extends Exception {

    private final String errorMsg;

    public ApiException(String msg) {
        super(msg);
        this.errorMsg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
