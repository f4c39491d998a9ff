// Stand-in for Google Play services' status of a call.
package com.google.android.gms.common.api;

public class Status {

    private final boolean mSuccess;

    /**
     * Play services builds a Status from a status code, not a flag.
     */
    public Status(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
