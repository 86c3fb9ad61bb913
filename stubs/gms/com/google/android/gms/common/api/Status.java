// Stand-in for Google Play services' Status: a status code (0 = success) and an optional message.
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final Status SUCCESS = new Status(0, null);

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /**
     * Play services instead prints the message or code name plus the resolution.
     */
    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", message=" + mStatusMessage + "}";
    }
}
