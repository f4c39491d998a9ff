// Stand-in for Google Play services' pending result: the answer reaches its callback later on the
// main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {

    private final R mResult;

    /**
     * Unlike the library's abstract PendingResult, this one is built around a result that is
     * already known.
     */
    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(mResult));
    }
}
