/*
 * Stand-in for Google Play services' Status: code 0 is success.
 */
package com.google.android.gms.common.api;

public final class Status {
    public static final Status SUCCESS = new Status(0, "SUCCESS");

    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Only code 0 counts as success in this stub. Google Play services' Status also treats
     * negative codes such as SUCCESS_CACHE as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + code + ", message=" + message + "}";
    }
}
