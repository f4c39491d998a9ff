/*
 * Bridges a Cocos2d-x game and Android services: in-app billing, Play Games sign-in, leaderboards
 * and achievements, a banner ad view, video ads and a voucher input dialog. The native side calls
 * callToPlatform with an action name and a JSON string. That call is dispatched on the UI thread
 * to a private method. Results travel back through callToCocos, which posts an event name and a
 * JSON payload to the GL thread for nativeCallToCocos. Both static bridges go through the static
 * _activity, which is set in onCreate and cleared in onDestroy, and the async callbacks of
 * billing, Games and the ad SDKs all report through that same event path.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connection callbacks itself, so onConnected, onConnectionSuspended and
 * onConnectionFailed below receive the state changes of _googleApiClient.
 */
public class AppActivity extends Cocos2dxActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request codes keep the results of started activities apart in onActivityResult. 1001 is
     * handed to launchPurchaseFlow so the billing helper can match the purchase result. 1002 marks
     * the sign-in resolution flow.
     */
    private static final int REQUEST_CODE_IAB = 1001;
    private static final int REQUEST_CODE_GOOGLE_API_ERROR_RESOLVE = 1002;
    /**
     * The leaderboard and achievement screens are started with these codes, but onActivityResult
     * only passes their results on to the billing helper and the superclass.
     */
    private static final int REQUEST_CODE_LEADERBOARDS = 1003;
    private static final int REQUEST_CODE_ACHIEVEMENTS = 1004;

    /**
     * Single static reference used by the static bridges callToCocos and callToPlatform. It is set
     * in onCreate and reset to null in onDestroy.
     */
    private static AppActivity _activity = null;
    /**
     * Holds the spinner while it is shown, so setBusyAnimation can remove the same instance and
     * never adds a second one.
     */
    private ProgressBar _busyAnimationSpinner = null;
    private IabHelper _iabHelper = null;
    /**
     * Set once the billing setup callback fires, whether setup succeeded or not. Together with
     * _iabItemList it decides whether initIab or the setup callback issues the inventory query.
     */
    private boolean _iabSetupDone = false;
    /**
     * Product ids stored by initIab. The field is null until the game sends its list, and every
     * inventory query and its callback read it again.
     */
    private ArrayList<String> _iabItemList = null;
    private GoogleApiClient _googleApiClient = null;
    /**
     * Created only by initAds, so the null checks in the lifecycle methods and in setAdsVisible
     * cover the case where ads were never inited.
     */
    private AdView _adView = null;
    private VunglePub _vunglePub = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must be assigned before any async callback below calls callToCocos, which dereferences
        // this static.
        _activity = this;

        // initialize in-app billing
        _iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup finishes asynchronously. If initIab already stored the item list, the query runs
        // from this callback. Otherwise initIab runs it later, because by then _iabSetupDone is
        // true.
        _iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                // Set even when the result reports failure, so later inventory queries are still
                // attempted.
                _iabSetupDone = true;
                if (_iabItemList != null) {
                    requestIabItemDetails();
                }
                // The country code is sent each time setup finishes, independent of the setup
                // result.
                deliverIabCountryCode();
            }
        });

        // initialize connection to Google APIs
        _googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // init video ads and register for plugin events
        _vunglePub = VunglePub.getInstance();
        // The listener callbacks below forward playback state to the game as
        // onReceivedVideoAdState, with state started, ended, unavailable or completed.
        _vunglePub.init(this, "YOUR_VUNGLE_APP_ID");
        _vunglePub.addEventListeners(new EventListener() {

            @Override
            public void onAdEnd(boolean wasCallToActionClicked) {
                callToCocos("onReceivedVideoAdState", "{\"state\":\"ended\"}");
            }

            @Override
            public void onAdUnavailable(String reason) {
                callToCocos("onReceivedVideoAdState", "{\"state\":\"unavailable\"}");
            }

            @Override
            public void onAdStart() {
                callToCocos("onReceivedVideoAdState", "{\"state\":\"started\"}");
            }

            // Playability changes are not forwarded, so the game learns about availability only
            // from an unavailable or started event.
            @Override
            public void onAdPlayableChanged(boolean isAdPlayable) {
            }

            @Override
            public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                // completed is sent only when isCompletedView is true, so the game can tell a full
                // view apart from a plain ended event.
                if (isCompletedView) {
                    callToCocos("onReceivedVideoAdState", "{\"state\":\"completed\"}");
                }
            }
        });

    }

    @Override
    protected void onStart() {

        // The Games client is not connected here. connect is called only from loginToGameServices
        // and from the retry and resolution paths.
        super.onStart();

    }

    @Override
    protected void onPause() {

        super.onPause();
        // The banner exists only after initAds, hence the null check. The video SDK is always
        // created in onCreate and is paused unconditionally.
        if (_adView != null) {
            _adView.pause();
        }
        _vunglePub.onPause();

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Mirrors onPause: the banner resumes only if initAds created it, and the video SDK always
        // resumes.
        if (_adView != null) {
            _adView.resume();
        }
        _vunglePub.onResume();

    }

    @Override
    protected void onStop() {

        super.onStop();

        // if there's a connection to the Google APIs, close it
        if (_googleApiClient.isConnected()) {
            // After this disconnect, a sign-in state query reports loggedIn false until
            // loginToGameServices connects again.
            _googleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cleared so the static bridges no longer reference this destroyed activity.
        _activity = null;

        // destroy in-app billing object
        if (_iabHelper != null) {
            // Releases the billing helper. Nulling the field keeps the dispose from running twice.
            _iabHelper.dispose();
            _iabHelper = null;
        }

        // dispose ads
        if (_adView != null) {
            _adView.destroy();
            _adView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // hand results over to in-app billing
        _iabHelper.handleActivityResult(requestCode, resultCode, data);

        // process results of Google APIs, forward important info to Cocos2D
        if (requestCode == REQUEST_CODE_GOOGLE_API_ERROR_RESOLVE) {
            // if login error was resolved by user, reconnect; otherwise forward
            // failed login state
            if (resultCode == RESULT_OK) {
                // Reconnects only if the client is neither connected nor connecting, so no second
                // connect starts while one is in flight.
                if (!(_googleApiClient.isConnecting() || _googleApiClient.isConnected())) {
                    _googleApiClient.connect();
                }
            } else {
                // A cancelled or failed resolution reports loggedIn false, which answers the
                // game's pending sign-in request.
                deliverGameServicesLoginState();
            }
        }

        // The superclass still receives every result after the billing and sign-in handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends loggedIn true, since the client counts as connected inside this callback.
     */
    @Override
    public void onConnected(Bundle bundle) {

        // deliver connection status to Cocos2D
        deliverGameServicesLoginState();
    }

    /**
     * A suspended connection is retried at once with connect, without reporting any state change
     * to the game.
     */
    @Override
    public void onConnectionSuspended(int cause) {

        // try to reconnect on connection failure
        _googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // if connection failed but error can be resolved by user, show error; otherwise
        // deliver failed login state to Cocos2D
        if (result.hasResolution()) {
            // startResolutionForResult opens the account or consent flow. Its outcome returns to
            // onActivityResult under REQUEST_CODE_GOOGLE_API_ERROR_RESOLVE.
            try {
                result.startResolutionForResult(this, REQUEST_CODE_GOOGLE_API_ERROR_RESOLVE);
            } catch (IntentSender.SendIntentException e) {
                // there was an error with the resolution intent; try again
                _googleApiClient.connect();
            }
        } else {
            // show the error dialog
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, REQUEST_CODE_GOOGLE_API_ERROR_RESOLVE);
            // getErrorDialog can return null, so the dialog is shown only when one exists. The
            // failed login state is delivered either way.
            if (errorDialog != null) {
                errorDialog.show();
            }
            deliverGameServicesLoginState();
        }
    }

    // opens an URL in the system browser
    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starts the view intent through the static reference, which is this same instance while
        // the activity lives.
        _activity.startActivity(intent);
    }

    // opens Google Play store for the app
    private void openAppInStore() {
        final String appPackageName = getPackageName();
        try {
            // The market scheme opens the store app. If no activity handles it, the web listing
            // for the same package opens in the browser instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    // shows an Android Toast with the specified message
    private void showMessage(String message) {

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // set or remove the busy animation
    private void setBusyAnimation(boolean visible) {
        // Adds a spinner only when none is shown and removes it only when one exists, so repeated
        // calls with the same flag do nothing.
        if (visible && (_busyAnimationSpinner == null)) {
            _busyAnimationSpinner = new ProgressBar(this);
            _busyAnimationSpinner.setIndeterminate(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // The bottom margin of 20 is in raw pixels and is not scaled by screen density.
            params.bottomMargin = 20;
            // mFrameLayout is the root layout inherited from Cocos2dxActivity, so the spinner sits
            // over the game view at bottom centre.
            mFrameLayout.addView(_busyAnimationSpinner, params);
        } else if (!visible && (_busyAnimationSpinner != null)) {
            mFrameLayout.removeView(_busyAnimationSpinner);
            _busyAnimationSpinner = null;
        }
    }

    // initializes In-App Billing with the list of product ids
    private void initIab(String itemList) {

        // resolve item list string into an array list and store it
        _iabItemList = new ArrayList<String>(Arrays.asList(itemList.split(";")));

        // delay product info request if setup not done yet
        if (_iabSetupDone) {
            // The list is split on semicolons, so "coins_100;remove_ads_nc" yields two ids. While
            // setup is still running, the setup callback sends the query later instead.
            requestIabItemDetails();
        }

    }

    // requests price and status details of all stored IAB item ids
    private void requestIabItemDetails() {
        // Queries the store with details enabled for the stored ids. A failed result is ignored,
        // so that query sends no price or restore event.
        _iabHelper.queryInventoryAsync(true, _iabItemList, new IabHelper.QueryInventoryFinishedListener() {

            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                if (result.isSuccess()) {

                    // get price for each item id
                    for (String itemId : _iabItemList) {

                        // deliver prices if an item exists in inventory
                        if (inv.hasDetails(itemId)) {
                            // Sends one onReceivedIabItemPrice event for each id that has store
                            // details, such as {"itemId":"coins_100","price":...}, with the
                            // store's formatted price string.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("itemId", itemId);
                                json.put("price", inv.getSkuDetails(itemId).getPrice());
                            }catch (JSONException je) {
                                je.printStackTrace();
                            }
                            callToCocos("onReceivedIabItemPrice", json.toString());
                        }

                        // credit item (again) if item exists in inventory
                        if (inv.hasPurchase(itemId)) {
                            // Owned items are credited again on every query. restored is true only
                            // for ids ending in nc, so an owned remove_ads_nc reports
                            // restore_success, while an owned consumable is consumed and reports
                            // success.
                            creditIabItemPurchase(inv.getPurchase(itemId), itemId.endsWith("nc"));
                        }

                    }
                }
            }
        });
    }

    // purchase an IAB item by id
    private void purchaseIabItem(String itemId) {
        // The purchase result arrives through onActivityResult, which hands it to
        // _iabHelper.handleActivityResult under REQUEST_CODE_IAB.
        _iabHelper.launchPurchaseFlow(this, itemId, REQUEST_CODE_IAB, new IabHelper.OnIabPurchaseFinishedListener() {

            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isSuccess()) {
                    // A fresh purchase is never flagged as restored, so a non-consumable bought
                    // here reports success.
                    creditIabItemPurchase(purchase, false);
                } else {
                    // completeIabItemPurchase accepts a null purchase and then sends an empty
                    // itemId. The inventory reload afterwards re-sends prices and credits anything
                    // the store still lists as owned.
                    completeIabItemPurchase(purchase, "failure");

                    // reload item details from store in order to verify store status
                    requestIabItemDetails();
                }
            }
        });
    }

    // credit an item that was bought via IAB
    private void creditIabItemPurchase(Purchase purchase, boolean restored) {

        // all item ids that end in "nc" are marked as "non-consumable", which means
        // no consumption of these products is necessary
        if (purchase.getSku().endsWith("nc")) {
            // Non-consumables complete immediately without a store call, and restored picks
            // restore_success over success.
            completeIabItemPurchase(purchase, (restored ? "restore_success" : "success"));
        } else {
            // consume the bought item at the Google Play store
            _iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {

                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    // A failed consume sends failure, which carries no verification data. The item
                    // stays owned in the store, so the next inventory query retries the consume.
                    if (result.isSuccess()) {
                        // successfully consumed
                        completeIabItemPurchase(purchase, "success");
                    } else {
                        // failed to consume
                        completeIabItemPurchase(purchase, "failure");
                    }
                }

            });
        }
    }

    // notify Cocos2D that item was successfully or erroneously bought via IAB
    private void completeIabItemPurchase(Purchase purchase, String result) {

        // get item id
        String itemId = "";
        // itemId stays an empty string when purchase is null.
        if (purchase != null) {
            itemId = purchase.getSku();
        }

        // build verification data
        StringBuilder verificationData = new StringBuilder();
        // Verification data is built for every result except failure. It is itself a JSON string
        // holding json, an empty developerPayload and signature, and it is nested as a string
        // value inside the outer object.
        if (!result.equals("failure")) {
            JSONObject subObject = new JSONObject();
            try {
                subObject.put("json", purchase.getOriginalJson());
                subObject.put("developerPayload", "");
                subObject.put("signature", purchase.getSignature());
            } catch (JSONException je) {
                je.printStackTrace();
            }
            // trim strips surrounding whitespace before the text becomes a string field.
            verificationData.append(subObject.toString().trim());
        }

        // Example payload: {"itemId":"coins_100","result":"success","verificationData":"{...}"}.
        // On failure, verificationData is an empty string.
        JSONObject json = new JSONObject();
        try {
            json.put("itemId", itemId);
            json.put("result", result);
            json.put("verificationData", verificationData.toString());
        } catch (JSONException je) {
            je.printStackTrace();
        }
        callToCocos("onCompletedIabItemPurchase", json.toString());
    }

    // deliver ISO country code of the device's default locale
    private void deliverIabCountryCode() {
        JSONObject json = new JSONObject();
        try {
            // Uses the region of the device's default locale. getCountry returns an empty string
            // when that locale has no region.
            json.put("code", Locale.getDefault().getCountry());
        } catch (JSONException je) {
            je.printStackTrace();
        }
        callToCocos("onReceivedIabCountryCode", json.toString());
    }

    // log into Google Game Services
    private void loginToGameServices() {

        // if already connected, deliver connection state to Cocos2D; otherwise connect
        if (_googleApiClient.isConnected()) {
            // When already connected, the state is sent now. Otherwise onConnected or one of the
            // failure paths sends it later.
            deliverGameServicesLoginState();
        } else {
            _googleApiClient.connect();
        }
    }

    // report Google Game Services login state on request
    private void requestGameServicesLoginState() {
        deliverGameServicesLoginState();
    }

    // deliver Google Game Services login state to Cocos2D
    private void deliverGameServicesLoginState() {

        // wrap parameters into JSON object
        JSONObject json = new JSONObject();
        try {
            // loggedIn is false when the client is missing or not connected, including while a
            // connection is still in progress.
            json.put("loggedIn", (_googleApiClient != null) && _googleApiClient.isConnected());
        } catch (JSONException je) {
            je.printStackTrace();
        }
        callToCocos("onReceivedGameServicesLoginState", json.toString());
    }

    // show Google Game Services leaderboards
    private void requestGameServicesHighscores(String list) {

        // Does nothing and sends no event while not connected.
        if ((_googleApiClient != null) && _googleApiClient.isConnected()) {

            // if a list ID was specified, show the leaderboard; otherwise show all leaderboards
            if (list.isEmpty()) {
                // An empty list shows all leaderboards. Otherwise the id comes from the string
                // resource leaderboard_<list>, so list "distance" reads leaderboard_distance.
                startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(_googleApiClient), REQUEST_CODE_LEADERBOARDS);
            } else {
                String listIdName = "leaderboard_" + list;
                int listIdResourceId = getResources().getIdentifier(listIdName, "string", getPackageName());
                String listId = getResources().getString(listIdResourceId);
                // The loaded event follows right after the screen is started, with an empty
                // payload, and not after the screen closes.
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(_googleApiClient, listId, LeaderboardVariant.TIME_SPAN_ALL_TIME), REQUEST_CODE_LEADERBOARDS);
            }

            // notify Cocos2D of loaded leaderboards
            callToCocos("onReceivedGameServicesHighscoreLoadedResponse", "");
        }

    }

    // show friends position of distance highscore in a Google Game services leaderboard
    private void requestGameServicesFriendsDistanceHighscores(final String cachedImagesList) {

        // Runs only when connected. Otherwise the game receives no friend events at all.
        if ((_googleApiClient != null) && _googleApiClient.isConnected()) {

            // string list is transformed into array to allow easier comparison
            final String[] cachedImagesPlayerIds = cachedImagesList.split(";");

            // get identifier for current player's ID
            final String currentPlayerId = Games.Players.getCurrentPlayerId(_googleApiClient);

            // get id of distance leaderboard's ID
            String listIdName = "leaderboard_distance";
            // Cached ids arrive as a semicolon list, and an empty list splits into one empty
            // string that matches no player id. The leaderboard is always the one named by the
            // resource leaderboard_distance.
            int listIdResourceId = getResources().getIdentifier(listIdName, "string", getPackageName());
            final String listId = getResources().getString(listIdResourceId);

            // make a request for social highscores for an arbitrary upper boundary
            PendingResult<Leaderboards.LoadScoresResult> pendingResult = Games.Leaderboards.loadPlayerCenteredScores(
                    _googleApiClient, listId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 25);
            // Asks for up to 25 social, all-time scores centred on the current player. The
            // callback runs once the load finishes, and a failed status sends nothing.
            pendingResult.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {

                @Override
                public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {

                    if (loadScoresResult.getStatus().isSuccess()) {

                        // iterate over scores to form JSON objects and send them to Cocos2D
                        Iterator<LeaderboardScore> scoresIterator = loadScoresResult.getScores().iterator();
                        while (scoresIterator.hasNext()) {

                            // freeze large data buffer object and get holding player's id
                            final LeaderboardScore score = scoresIterator.next().freeze();
                            // freeze copies each entry out of the score buffer, so the worker
                            // threads can still read it after the buffer is released at the end of
                            // the loop.
                            final String playerId = score.getScoreHolder().getPlayerId();

                            // skip currently logged in player
                            if (playerId.equals(currentPlayerId)) continue;

                            // Each friend gets its own thread because the icon may be fetched over
                            // the network. Events therefore arrive in any order, one per listed
                            // friend other than the current player.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    // form JSON object
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("playerId", playerId);
                                        json.put("playerName", score.getScoreHolderDisplayName());

                                        // if any cached image has the same player ID string, skip its transformation
                                        String base64ImageData = "";
                                        // Stays {0,0} when the image is cached, absent or fails to
                                        // load, so zero width and height always come with an empty
                                        // base64ImageData.
                                        int[] imageSize = new int[2];
                                        boolean cachedImage = false;
                                        // Linear scan over the cached ids. A match skips the
                                        // download and leaves the image fields empty.
                                        for (String cachedImagePlayerId : cachedImagesPlayerIds) {
                                            if (cachedImagePlayerId.equals(playerId)) {
                                                cachedImage = true;
                                                break;
                                            }
                                        }

                                        // if friend's profile pic is not cached, transform it to base64-encoded image data
                                        if (!cachedImage) {
                                            if (score.getScoreHolder().hasIconImage()) {
                                                base64ImageData = loadAndGenerateImageBase64Data(score.getScoreHolderIconImageUrl(), imageSize);
                                            }
                                        }
                                        json.put("base64ImageData", base64ImageData);
                                        json.put("imageWidth", imageSize[0]);
                                        json.put("imageHeight", imageSize[1]);
                                        // getRawScore is the leaderboard's raw long value, sent
                                        // unchanged as distance.
                                        json.put("distance", score.getRawScore());
                                    } catch (JSONException je) {
                                        je.printStackTrace();
                                    }
                                    callToCocos("onReceivedGameServicesFriendDistanceHighscore", json.toString());

                                }

                            }).start();

                        }

                        // Releasing here is only possible because each score was frozen before any
                        // thread reads it.
                        loadScoresResult.getScores().release();
                    }

                }

            });

        }
    }

    // loads image from URL, stores its dimensions and returns base64-encoded raw pixel data
    private String loadAndGenerateImageBase64Data(String url, int[] imageSize) {

        try {

            // load image
            Bitmap image;
            // try-with-resources closes the stream even if decoding throws. decodeStream yields
            // null for undecodable data, which returns an empty string.
            try (InputStream stream = new URL(url).openStream()) {
                image = BitmapFactory.decodeStream(stream);
            }
            if (image == null) {
                return "";
            }

            // store image dimensions
            imageSize[0] = image.getWidth();
            // The dimensions are written into the caller's array, because the pixel bytes alone do
            // not carry width or height.
            imageSize[1] = image.getHeight();

            // copy bitmap image into bytes object
            ByteBuffer imageByteBuffer = ByteBuffer.allocate(image.getByteCount());
            // The buffer holds raw, uncompressed pixels in the bitmap's own format, not an image
            // file. A 96x96 ARGB_8888 bitmap gives 96*96*4 = 36864 bytes.
            image.copyPixelsToBuffer(imageByteBuffer);

            // encode bytes object into base64-encoded string
            String base64ImageData = Base64.encodeToString(imageByteBuffer.array(), Base64.DEFAULT);

            // Base64.DEFAULT inserts line breaks into long output, so the receiver must accept
            // newlines inside the string.
            return base64ImageData;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached after a URL or I/O error. imageSize keeps whatever it held, and an empty string
        // is returned.
        return "";

    }

    // uploads a new high score result for the specified leaderboard ID
    private void uploadGameServicesScore(String list, int score) {

        // if connected, upload score; otherwise ignore
        if ((_googleApiClient != null) && _googleApiClient.isConnected()) {

            // list maps to the resource leaderboard_<list>. listId is final so the nested
            // callbacks can reuse it for the reload.
            String listIdName = "leaderboard_" + list;
            int listIdResourceId = getResources().getIdentifier(listIdName, "string", getPackageName());
            final String listId = getResources().getString(listIdResourceId);
            // submitScoreImmediate sends the score right away. The callback checks the connection
            // again because it may have dropped in between.
            PendingResult<Leaderboards.SubmitScoreResult> pending = Games.Leaderboards.submitScoreImmediate(_googleApiClient, listId, score);
            pending.setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {

                @Override
                public void onResult(Leaderboards.SubmitScoreResult result) {

                    // check whether upload succeeded
                    if ((_googleApiClient != null) && _googleApiClient.isConnected() && result.getStatus().isSuccess()) {

                        // load current player's highscore from server to check quality of upload
                        PendingResult<Leaderboards.LoadPlayerScoreResult> pendingResult = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
                                _googleApiClient, listId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL);
                        pendingResult.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

                            @Override
                            public void onResult(Leaderboards.LoadPlayerScoreResult loadResult) {

                                // check whether loading score succeeded and forward info to Cocos2D
                                if (loadResult.getStatus().isSuccess()) {
                                    // The raw long is cast to int, and a player with no score
                                    // entry reports 0. serverScore is what the leaderboard holds
                                    // for the player, which can differ from the uploaded score.
                                    int serverScore = (int) ((loadResult.getScore() == null) ? 0 : loadResult.getScore().getRawScore());

                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("list", list);
                                        json.put("serverScore", serverScore);
                                    } catch (JSONException je) {
                                        je.printStackTrace();
                                    }
                                    // Sent only when both the upload and the reload succeed.
                                    // Either failure sends nothing.
                                    callToCocos("onReceivedGameServicesScoreUploadResponse", json.toString());
                                }

                            }
                        });
                    }
                }
            });

        }

    }

    // uploads new achievement status
    private void uploadGameServicesAchievement(String type) {

        // if connected, unlock achievement; otherwise ignore
        if ((_googleApiClient != null) && _googleApiClient.isConnected()) {

            // type maps to the resource achievement_<type>, so type "first_run" reads
            // achievement_first_run. unlock is fire-and-forget, with no event back to the game.
            String achievementIdName = "achievement_" + type;
            int achievementIdResourceId = getResources().getIdentifier(achievementIdName, "string", getPackageName());
            final String achievementId = getResources().getString(achievementIdResourceId);
            Games.Achievements.unlock(_googleApiClient, achievementId);

        }
    }

    // show achievements list
    private void requestGameServicesAchievements() {
        if ((_googleApiClient != null) && _googleApiClient.isConnected()) {
            // Does nothing while not connected. The screen's result goes to onActivityResult under
            // REQUEST_CODE_ACHIEVEMENTS, where it is not handled further.
            startActivityForResult(Games.Achievements.getAchievementsIntent(_googleApiClient), REQUEST_CODE_ACHIEVEMENTS);
        }
    }

    // initialize and preload ads
    private void initAds() {

        // The banner is a medium rectangle of 300x250 dp. Its load outcome reaches the game
        // through the listener as onReceivedAdsLoadedState.
        _adView = new AdView(this);
        _adView.setAdUnitId("YOUR_AD_UNIT_ID");
        _adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        _adView.setAdListener(new AdListener() {

            // forward ad loading state to Cocos2D
            @Override
            public void onAdLoaded() {
                deliverAdsLoadedState(true);
            }

            // forward ad loading state to Cocos2D
            @Override
            public void onAdFailedToLoad(int errorCode) {
                deliverAdsLoadedState(false);
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.LEFT);
        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);
        int adViewWidthInDp = 300;
        // applyDimension converts 300 dp to pixels using the display density, for example 600 px
        // at density 2.
        int adViewWidth = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                adViewWidthInDp,
                getResources().getDisplayMetrics());
        // The left margin centres the banner in the left half of the screen but never drops below
        // 5% of the width. On a 1920 px display, (960 - 600) / 2 = 180 beats 96. On an 800 px
        // display, (400 - 600) / 2 = -100 loses to 40.
        int adViewLeft = (int)Math.max((displaySize.x * 0.5f - adViewWidth) / 2.0f, displaySize.x * 0.05f);
        layoutParams.leftMargin = adViewLeft;
        mFrameLayout.addView(_adView, layoutParams);
        // Starts hidden while the ad loads; only setAdsVisible makes it appear.
        _adView.setVisibility(View.GONE);

        AdRequest adRequest = new AdRequest.Builder().build();
        _adView.loadAd(adRequest);

        // notify Cocos2D that ads were inited
        JSONObject json = new JSONObject();
        try {
            // The width is sent in pixels, matching the computed margin, so the game can lay out
            // around the banner.
            json.put("width", adViewWidth);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        callToCocos("onInitedAds", json.toString());
    }

    // show or hide ads
    private void setAdsVisible(boolean visible) {
        if (_adView != null) {
            // GONE hides the banner and also takes it out of the layout pass.
            _adView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // notify Cocos2D of ads loading state, e.g. after preloading or manually requesting
    private void deliverAdsLoadedState(boolean loaded) {
        JSONObject json = new JSONObject();
        try {
            json.put("loaded", loaded);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        callToCocos("onReceivedAdsLoadedState", json.toString());
    }

    // requests a voucher code from the user, using the specified labels
    private void requestVoucher(String localizedStrings) {
        try {
            // localizedStrings must be a JSON object with label, ok and cancel. Bad JSON or a
            // missing key throws JSONException, which is caught at the end, so no dialog appears.
            final JSONObject localeJson = new JSONObject(localizedStrings);

            // create alphanumeric input field
            final EditText input = new EditText(this);
            InputFilter filter = new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Returning an empty string drops the whole inserted chunk if any character is
                    // not a letter, digit or hyphen, while null keeps it as typed. Pasting AB-12
                    // is accepted; pasting AB 12 inserts nothing.
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (!(Character.isDigit(c) || Character.isLetter(c) || (c == '-'))) {
                            return "";
                        }
                    }

                    return null;
                }
            };
            input.setFilters(new InputFilter[]{filter});
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Margins are raw pixels, not dp.
            layoutParams.setMargins(30, 30, 30, 30);
            layout.addView(input, layoutParams);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(localeJson.getString("label"));
            builder.setView(layout);
            // The OK label is shown in bold through Html.fromHtml.
            builder.setPositiveButton(Html.fromHtml("<b>" + localeJson.getString("ok") + "</b>"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The code is sent as typed and may be empty. Cancel has no listener, so
                        // the game gets no event when the user cancels.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("code", input.getText().toString());
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                        callToCocos("onInputVoucherCode", json.toString());
                    }
                });
            builder.setNegativeButton(localeJson.getString("cancel"), null);
            final AlertDialog dialog = builder.create();
            dialog.show();
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    // notifies Vungle to play a video ad with or without sound, according to parameter
    private void playVideoAd(boolean sound) {
        // Sound follows the parameter. Playback state comes back through the listeners registered
        // in onCreate.
        AdConfig config = new AdConfig();
        config.setSoundEnabled(sound);
        _vunglePub.playAd(config);
    }

    // issue a parameterized call from Java to Cocos2D
    public static void callToCocos(final String event, final String data) {
        // Posts to the GL thread, so nativeCallToCocos runs on the Cocos2d-x render thread rather
        // than on the UI thread or a worker thread that called this.
        _activity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                AppActivity.nativeCallToCocos(event, data);
            }
        });
    }

    // native bridge to Cocos2D
    public static native void nativeCallToCocos(String event, String data);

    // issue a parameterized call from Cocos2D to Java
    public static void callToPlatform(final String action, final String data) {
        // Runs the action on the UI thread, which the view, dialog and activity-start calls below
        // rely on.
        _activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    // null data and construct JSONObject according to existence of data string
                    JSONObject jsonData = (data.isEmpty())? null : new JSONObject(data);

                    // Empty data gives a null jsonData, so empty data suits only actions that read
                    // no fields: openAppInStore, loginToGameServices,
                    // requestGameServicesLoginState, requestGameServicesAchievements and initAds.
                    // An unknown action name falls through and does nothing.
                    if (action.equals("openUrl")) {
                        _activity.openUrl(jsonData.getString("url"));
                    } else if (action.equals("openAppInStore")) {
                        _activity.openAppInStore();
                    } else if (action.equals("showMessage")) {
                        _activity.showMessage(jsonData.getString("message"));
                    } else if (action.equals("setBusyAnimation")) {
                        _activity.setBusyAnimation(jsonData.getBoolean("visible"));
                    } else if (action.equals("initIab")) {
                        _activity.initIab(jsonData.getString("itemList"));
                    } else if (action.equals("purchaseIabItem")) {
                        _activity.purchaseIabItem(jsonData.getString("itemId"));
                    } else if (action.equals("loginToGameServices")) {
                        _activity.loginToGameServices();
                    } else if (action.equals("requestGameServicesLoginState")) {
                        _activity.requestGameServicesLoginState();
                    } else if (action.equals("requestGameServicesHighscores")) {
                        _activity.requestGameServicesHighscores(jsonData.getString("list"));
                    } else if (action.equals("requestGameServicesFriendsDistanceHighscores")) {
                        _activity.requestGameServicesFriendsDistanceHighscores(jsonData.getString("cachedImagesList"));
                    } else if (action.equals("uploadGameServicesScore")) {
                        _activity.uploadGameServicesScore(jsonData.getString("list"), jsonData.getInt("score"));
                    } else if (action.equals("uploadGameServicesAchievement")) {
                        _activity.uploadGameServicesAchievement(jsonData.getString("type"));
                    } else if (action.equals("requestGameServicesAchievements")) {
                        _activity.requestGameServicesAchievements();
                    } else if (action.equals("initAds")) {
                        _activity.initAds();
                    } else if (action.equals("setAdsVisible")) {
                        _activity.setAdsVisible(jsonData.getBoolean("visible"));
                    } else if (action.equals("requestVoucher")) {
                        _activity.requestVoucher(jsonData.getString("localizedStrings"));
                    } else if (action.equals("playVideoAd")) {
                        _activity.playVideoAd(jsonData.getBoolean("sound"));
                    }

                } catch (JSONException je) {
                    // Malformed data or a missing key aborts only this call. The exception is
                    // logged and no event goes back to the game.
                    je.printStackTrace();
                }
            }
        });
    }

}
