// Stand-in for Google Play billing's product details.
package com.android.vending.billing.util;

public class SkuDetails {

    private final String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
