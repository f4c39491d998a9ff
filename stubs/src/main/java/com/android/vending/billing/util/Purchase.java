// Stand-in for Google Play billing's purchase: the store's json and its signature, as given.
package com.android.vending.billing.util;

public class Purchase {

    private final String mSku;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * Sku is passed in; Play billing parses it from json.
     */
    public Purchase(String sku, String originalJson, String signature) {
        mSku = sku;
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
