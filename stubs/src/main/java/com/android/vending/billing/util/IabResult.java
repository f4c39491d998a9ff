// Stand-in for Google Play billing's result of a store call.
package com.android.vending.billing.util;

public class IabResult {

    private final boolean mSuccess;

    public IabResult(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
