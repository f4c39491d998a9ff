// Stand-in for Google Play's in-app billing service. The store answers unpaid: it knows no
// products and holds no purchases until a test's own call puts them in the maps below.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

    // the store's products: id -> price
    public static final Map<String, String> products = new HashMap<>();
    // the player's purchases, by product id, until consumed
    public static final Map<String, Purchase> owned = new HashMap<>();
    // purchases that a purchase flow completes, by product id
    public static final Map<String, Purchase> paid = new HashMap<>();

    private final Handler mService = new Handler(Looper.getMainLooper());
    private boolean mDisposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Context and key are ignored, so no purchase signature is verified, unlike the real helper,
     * which checks each purchase with this key.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Setup always succeeds here; the real helper reports failure when the billing service is
        // unavailable.
        answer(() -> listener.onIabSetupFinished(new IabResult(true)));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        answer(() -> {
            Inventory inventory = new Inventory();
            inventory.purchases.putAll(owned);
            for (String sku : moreSkus) {
                if (querySkuDetails && products.containsKey(sku)) {
                    inventory.details.put(sku, new SkuDetails(products.get(sku)));
                }
            }
            listener.onQueryInventoryFinished(new IabResult(true), inventory);
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        answer(() -> {
            Purchase purchase = paid.remove(sku);
            if (purchase != null) {
                owned.put(sku, purchase);
            }
            listener.onIabPurchaseFinished(new IabResult(purchase != null), purchase);
        });
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        answer(() -> listener.onConsumeFinished(purchase, new IabResult(owned.remove(purchase.getSku()) != null)));
    }

    // The purchase flow here shows no store screen, so no activity result is the store's.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mDisposed = true;
    }

    // The service answers later on the main thread, as a bound service does, and not once disposed.
    private void answer(Runnable call) {
        mService.post(() -> {
            if (!mDisposed) {
                call.run();
            }
        });
    }
}
