/*
 * Checks how AppActivity drives the games client: logging in and the state the game is told, each
 * kind of connection failure and the resolution's result, stopping and suspension, and the
 * leaderboard, score, friends and achievement calls. The client connects in a later main-thread
 * post, so events come only once the base class idles the looper; tests acting on the activity
 * directly count the events list first.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class GameServicesTest extends BridgeTestBase {

    private static final String LOGGED_IN = "onReceivedGameServicesLoginState\t{\"loggedIn\":true}";
    private static final String LOGGED_OUT = "onReceivedGameServicesLoginState\t{\"loggedIn\":false}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Logging in sends exactly one event, the logged-in state, once the queued connect has run.
     */
    private void logIn() {
        assertEquals(Arrays.asList(LOGGED_IN), call("loginToGameServices", ""));
    }

    /**
     * The error code is non-zero so an error dialog exists for it; only a resolvable failure
     * carries a PendingIntent.
     */
    private ConnectionResult failure(boolean resolvable) {
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
        return new ConnectionResult(4, resolvable ? resolution : null);
    }

    @Test
    public void loginConnects() {
        logIn();
        // already connected: the state is sent at once
        logIn();
    }

    @Test
    public void loginStateIsTheClientsState() {
        // Before any login the client is not connected, so the state is logged out.
        assertEquals(Arrays.asList(LOGGED_OUT), call("requestGameServicesLoginState", ""));
        logIn();
        assertEquals(Arrays.asList(LOGGED_IN), call("requestGameServicesLoginState", ""));
    }

    @Test
    public void resolvableFailureStartsTheResolution() {
        activity.onConnectionFailed(failure(true));
        // The resolution is started for a result under request code 1002, the code
        // onActivityResult later matches.
        assertEquals(1002, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void failedResolutionConnectsAgain() {
        // Starting the intent sender now throws SendIntentException, so the resolution cannot
        // start and the activity connects again instead.
        shadowOf(activity).setThrowIntentSenderException(true);
        int from = ShadowAppActivity.events.size();
        activity.onConnectionFailed(failure(true));
        assertEquals(Arrays.asList(LOGGED_IN), eventsSince(from));
    }

    @Test
    public void unresolvableFailureShowsTheErrorAndReportsLoggedOut() {
        int from = ShadowAppActivity.events.size();
        activity.onConnectionFailed(failure(false));
        // The failure's error dialog is shown and the game hears it is logged out.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Arrays.asList(LOGGED_OUT), eventsSince(from));
    }

    @Test
    public void resolutionResultConnectsOnlyWhenOk() {
        int from = ShadowAppActivity.events.size();
        // A cancelled resolution does not connect and reports logged out.
        activity.onActivityResult(1002, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(LOGGED_OUT), eventsSince(from));
        activity.onActivityResult(1002, Activity.RESULT_OK, null);
        // a second OK while connecting does not connect twice
        activity.onActivityResult(1002, Activity.RESULT_OK, null);
        // No idle runs between the two OKs, so the first connect is still pending when the second
        // arrives; one LOGGED_IN follows.
        assertEquals(Arrays.asList(LOGGED_OUT, LOGGED_IN), eventsSince(from));
    }

    @Test
    public void stopDisconnectsAndSuspensionReconnects() {
        logIn();
        // Stopping the activity disconnects the client, so the next state request reports logged
        // out.
        controller.pause().stop();
        assertEquals(Arrays.asList(LOGGED_OUT), call("requestGameServicesLoginState", ""));
        int from = ShadowAppActivity.events.size();
        activity.onConnectionSuspended(1);
        assertEquals(Arrays.asList(LOGGED_IN), eventsSince(from));
    }

    @Test
    public void highscoresShowTheLeaderboards() {
        // Not logged in: the request sends no event and starts no screen.
        assertEquals(Collections.emptyList(), call("requestGameServicesHighscores", "{\"list\":\"\"}"));
        logIn();
        // Logged in, the game gets a loaded response with empty data, and an empty list opens all
        // leaderboards.
        assertEquals(Arrays.asList("onReceivedGameServicesHighscoreLoadedResponse\t"), call("requestGameServicesHighscores", "{\"list\":\"\"}"));
        ShadowActivity.IntentForResult all = shadowOf(activity).getNextStartedActivityForResult();
        call("requestGameServicesHighscores", "{\"list\":\"distance\"}");
        ShadowActivity.IntentForResult distance = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS 1003", all.intent.getAction() + " " + all.requestCode);
        // A named list opens only that board, given by id in the leaderboardId extra; both screens
        // use request code 1003.
        assertEquals("YOUR_LEADERBOARD_ID_DISTANCE 1003", distance.intent.getStringExtra("leaderboardId") + " " + distance.requestCode);
    }

    @Test
    public void uploadedScoreIsReportedAsTheServerHoldsIt() {
        logIn();
        String reply = "onReceivedGameServicesScoreUploadResponse\t{\"list\":\"distance\",\"serverScore\":1200}";
        assertEquals(Arrays.asList(reply), call("uploadGameServicesScore", "{\"list\":\"distance\",\"score\":1200}"));
        // The lower score 900 still gets 1200 back: the reply carries the score the board holds,
        // not the one sent.
        assertEquals(Arrays.asList(reply), call("uploadGameServicesScore", "{\"list\":\"distance\",\"score\":900}"));
    }

    @Test
    public void friendsHighscoresCarryUncachedIcons() throws Exception {
        File icon = folder.newFile("f2.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, Color.RED}, 3, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String board = "YOUR_LEADERBOARD_ID_DISTANCE";
        Games.Leaderboards.submit(board, new LeaderboardScore(new Player("f1", "Ann", icon.toURI().toString()), 800));
        Games.Leaderboards.submit(board, new LeaderboardScore(new Player("f2", "Bo", icon.toURI().toString()), 700));
        logIn();
        call("uploadGameServicesScore", "{\"list\":\"distance\",\"score\":500}");

        int from = ShadowAppActivity.events.size();
        // f1's image is listed as cached, so only f2's icon is sent.
        AppActivity.callToPlatform("requestGameServicesFriendsDistanceHighscores", "{\"cachedImagesList\":\"f1\"}");
        // Polls for the two friend events for up to 5000 ms in 10 ms steps, idling the looper each
        // step, since one idle does not bring them.
        for (int waited = 0; (ShadowAppActivity.events.size() < from + 2) && (waited < 5000); waited += 10) {
            Thread.sleep(10);
            idle();
        }
        List<String> friends = new ArrayList<>();
        for (String event : eventsSince(from)) {
            JSONObject data = new JSONObject(event.substring(event.indexOf('\t') + 1));
            friends.add(data.getString("playerId") + " " + data.getString("playerName") + " " + data.getLong("distance") + " "
                    + data.getInt("imageWidth") + "x" + data.getInt("imageHeight") + " " + Base64.decode(data.getString("base64ImageData"), Base64.DEFAULT).length);
        }
        // Sorted, since the two events may come in either order.
        Collections.sort(friends);
        // f1, cached, comes with a 0x0 image and no bytes; f2's 24 bytes are 3 × 2 pixels at 4
        // bytes each, so the icon is sent as raw pixels, not as the PNG file.
        assertEquals(Arrays.asList("f1 Ann 800 0x0 0", "f2 Bo 700 3x2 24"), friends);
    }

    @Test
    public void achievementIsUnlockedOnTheServer() {
        logIn();
        call("uploadGameServicesAchievement", "{\"type\":\"first_journey\"}");
        assertTrue(Games.Achievements.unlocked.contains("YOUR_ACHIEVEMENT_ID_FIRST_JOURNEY"));
    }

    @Test
    public void achievementsScreenIsStartedForResult() {
        logIn();
        call("requestGameServicesAchievements", "");
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        // The achievements screen uses request code 1004, apart from the leaderboards' 1003 and
        // the resolution's 1002.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS 1004", shown.intent.getAction() + " " + shown.requestCode);
    }
}
