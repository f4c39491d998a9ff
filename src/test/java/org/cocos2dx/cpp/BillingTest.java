/*
 * Checks the billing flow the game drives through callToPlatform against IabHelper's static
 * product, owned and paid maps: the country code, prices and owned items from initIab, and failing
 * or paid purchases. IabHelper answers in later main-thread posts, so events appear only once the
 * looper idles.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillingTest extends BridgeTestBase {

    private static final String GEM_JSON = "{\"productId\":\"gem\",\"purchaseToken\":\"t1\"}";

    @Test
    public void startReportsTheDefaultLocalesCountry() {
        Locale.setDefault(Locale.GERMANY);
        // Counted before building a second activity, so only its events are compared, not those of
        // the one the base class built.
        int from = ShadowAppActivity.events.size();
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(Arrays.asList("onReceivedIabCountryCode\t{\"code\":\"DE\"}"), eventsSince(from));
    }

    @Test
    public void initIabReportsPricesAndCreditsOwnedItems() {
        IabHelper.products.put("coins", "0,99 €");
        IabHelper.products.put("premium_nc", "4,99 €");
        // consumeAsync takes coins out of owned, which is why the second initIab gives only 3
        // events: two prices and premium_nc's restore.
        IabHelper.owned.put("coins", new Purchase("coins", "{\"productId\":\"coins\"}", "s1"));
        IabHelper.owned.put("premium_nc", new Purchase("premium_nc", "{\"productId\":\"premium_nc\"}", "s2"));

        // verificationData is a JSON string holding json, an empty developerPayload and signature,
        // so each purchase json is escaped twice: once inside verificationData and again inside
        // the event.
        assertEquals(Arrays.asList(
                "onReceivedIabItemPrice\t{\"itemId\":\"coins\",\"price\":\"0,99 €\"}",
                "onReceivedIabItemPrice\t{\"itemId\":\"premium_nc\",\"price\":\"4,99 €\"}",
                "onCompletedIabItemPurchase\t{\"itemId\":\"premium_nc\",\"result\":\"restore_success\",\"verificationData\":\"{\\\"json\\\":\\\"{\\\\\\\"productId\\\\\\\":\\\\\\\"premium_nc\\\\\\\"}\\\",\\\"developerPayload\\\":\\\"\\\",\\\"signature\\\":\\\"s2\\\"}\"}",
                "onCompletedIabItemPurchase\t{\"itemId\":\"coins\",\"result\":\"success\",\"verificationData\":\"{\\\"json\\\":\\\"{\\\\\\\"productId\\\\\\\":\\\\\\\"coins\\\\\\\"}\\\",\\\"developerPayload\\\":\\\"\\\",\\\"signature\\\":\\\"s1\\\"}\"}"),
                call("initIab", "{\"itemList\":\"coins;premium_nc\"}"));
        // the consumable is consumed, the non-consumable is restored again
        assertEquals(3, call("initIab", "{\"itemList\":\"coins;premium_nc\"}").size());
    }

    @Test
    public void initIabBeforeSetupEndsIsQueriedWhenItEnds() {
        IabHelper.products.put("gem", "1,99 €");
        int from = ShadowAppActivity.events.size();
        // create() alone and no idle yet, so the helper's setup answer is still a pending post
        // when initIab arrives.
        Robolectric.buildActivity(AppActivity.class).create();
        AppActivity.callToPlatform("initIab", "{\"itemList\":\"gem\"}");
        assertEquals(from, ShadowAppActivity.events.size());
        // Reads the default locale rather than a fixed code, as
        // startReportsTheDefaultLocalesCountry changes it and does not put it back.
        assertEquals(Arrays.asList("onReceivedIabCountryCode\t{\"code\":\"" + Locale.getDefault().getCountry() + "\"}",
                "onReceivedIabItemPrice\t{\"itemId\":\"gem\",\"price\":\"1,99 €\"}"),
                eventsSince(from));
    }

    @Test
    public void unpaidPurchaseFailsAndQueriesTheStoreAgain() {
        IabHelper.products.put("gem", "1,99 €");
        // gem has a price but no paid purchase, so the purchase flow answers with none.
        call("initIab", "{\"itemList\":\"gem\"}");
        // The failure carries an empty itemId and verificationData, and the store is queried
        // again, bringing gem's price.
        assertEquals(Arrays.asList(
                "onCompletedIabItemPurchase\t{\"itemId\":\"\",\"result\":\"failure\",\"verificationData\":\"\"}",
                "onReceivedIabItemPrice\t{\"itemId\":\"gem\",\"price\":\"1,99 €\"}"),
                call("purchaseIabItem", "{\"itemId\":\"gem\"}"));
    }

    @Test
    public void paidPurchaseIsConsumedAndSentForVerification() throws Exception {
        // No initIab first: a paid entry alone lets the purchase flow succeed.
        IabHelper.paid.put("gem", new Purchase("gem", GEM_JSON, "c2lnbmF0dXJl"));
        String event = call("purchaseIabItem", "{\"itemId\":\"gem\"}").get(0);
        org.json.JSONObject data = new org.json.JSONObject(event.substring(event.indexOf('\t') + 1));
        org.json.JSONObject verification = new org.json.JSONObject(data.getString("verificationData"));
        assertEquals("gem success " + GEM_JSON + " c2lnbmF0dXJl", data.getString("itemId") + " " + data.getString("result")
                + " " + verification.getString("json") + " " + verification.getString("signature"));
        // The flow moves gem from paid to owned; consumption then takes it out of owned.
        assertEquals(false, IabHelper.owned.containsKey("gem"));
    }
}
