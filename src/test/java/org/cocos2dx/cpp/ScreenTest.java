/*
 * Checks the screen-level calls the game makes through callToPlatform: opening a URL or the app's
 * store page, a toast, the busy spinner in the engine's frame layout, and the voucher dialog whose
 * code reaches the game on OK. Started activities are read back from the activity's shadow, and
 * the dialog through ShadowAlertDialog.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreenTest extends BridgeTestBase {

    /**
     * The localized strings arrive as a JSON string inside the call's JSON; label gives the
     * dialog's title.
     */
    private static final String VOUCHER = "{\"localizedStrings\":\"{\\\"label\\\":\\\"Voucher\\\",\\\"ok\\\":\\\"OK\\\",\\\"cancel\\\":\\\"Cancel\\\"}\"}";

    private String startedView() {
        // Takes the next started activity and removes it from the shadow's queue.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void openUrlViewsTheUrl() {
        call("openUrl", "{\"url\":\"https://example.org/a\"}");
        assertEquals(Intent.ACTION_VIEW + " https://example.org/a", startedView());
    }

    @Test
    public void openAppInStoreViewsTheStoreApp() {
        call("openAppInStore", "");
        // Without checkActivities the shadow records the store intent even though nothing on the
        // device handles it.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.teldetec.fourseasonsjourney", startedView());
    }

    @Test
    public void openAppInStoreFallsBackToTheWebPage() {
        String page = "https://play.google.com/store/apps/details?id=com.teldetec.fourseasonsjourney";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page has a handler; with checkActivities on, starting an intent nothing
        // resolves throws ActivityNotFoundException, so the store intent fails and the page is
        // opened instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        call("openAppInStore", "");
        assertEquals(Intent.ACTION_VIEW + " " + page, startedView());
    }

    @Test
    public void showMessageShowsAToast() {
        call("showMessage", "{\"message\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void busyAnimationIsAddedOnceAndRemoved() {
        call("setBusyAnimation", "{\"visible\":true}");
        // A second show adds no second spinner.
        call("setBusyAnimation", "{\"visible\":true}");
        assertEquals(1, framed(ProgressBar.class).size());
        call("setBusyAnimation", "{\"visible\":false}");
        assertEquals(0, framed(ProgressBar.class).size());
    }

    private AlertDialog voucherDialog() {
        call("requestVoucher", VOUCHER);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private EditText codeField(AlertDialog dialog) {
        // The code field is the first child of the dialog's own view.
        return (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
    }

    private java.util.List<String> press(AlertDialog dialog, int button) {
        int from = ShadowAppActivity.events.size();
        dialog.getButton(button).performClick();
        return eventsSince(from);
    }

    @Test
    public void voucherCodeIsSentOnOk() {
        AlertDialog dialog = voucherDialog();
        assertEquals("Voucher", shadowOf(dialog).getTitle().toString());
        // Letters, digits and a hyphen pass the field's filter.
        codeField(dialog).getText().insert(0, "AB-12");
        assertEquals(Arrays.asList("onInputVoucherCode\t{\"code\":\"AB-12\"}"), press(dialog, DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void voucherFilterDropsAnInsertionWithOtherCharacters() {
        AlertDialog dialog = voucherDialog();
        // The space makes the filter refuse the whole insertion, not just the space, so OK sends
        // an empty code.
        codeField(dialog).getText().insert(0, "AB C");
        assertEquals(Arrays.asList("onInputVoucherCode\t{\"code\":\"\"}"), press(dialog, DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void voucherCancelSendsNothing() {
        AlertDialog dialog = voucherDialog();
        codeField(dialog).getText().insert(0, "AB-12");
        // Cancel sends no code, even with one typed, and closes the dialog.
        assertEquals(Collections.emptyList(), press(dialog, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
    }
}
