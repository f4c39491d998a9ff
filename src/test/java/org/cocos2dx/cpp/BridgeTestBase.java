/*
 * Gives the bridge tests one start and two helpers: every test begins with the static maps and
 * call lists cleared and a set-up AppActivity, and call sends an action as the game would. Events
 * are read by index from the shared list in ShadowAppActivity, so each helper counts it before
 * acting and returns only what was added.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.vending.billing.util.IabHelper;
import com.google.android.gms.games.Games;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.ShadowRecordingMediaPlayer;
import org.cocos2dx.lib.ShadowRecordingSoundPool;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Creates AppActivity as Android does, with the stand-ins' shared state cleared, and hands calls
 * over as the game does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void createActivity() {
        // These collections are static and outlive a test, so without clearing, one test's
        // products, purchases or recorded calls would show in the next.
        IabHelper.products.clear();
        IabHelper.owned.clear();
        IabHelper.paid.clear();
        Games.Leaderboards.boards.clear();
        Games.Achievements.unlocked.clear();
        VunglePub.getInstance().listeners.clear();
        VunglePub.getInstance().played.clear();
        ShadowRecordingSoundPool.calls.clear();
        ShadowRecordingMediaPlayer.calls.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs the posts queued during setup, so their events come before any index a test counts.
        idle();
    }

    // the events that reach Cocos2D from this call
    protected List<String> call(String action, String data) {
        int from = ShadowAppActivity.events.size();
        AppActivity.callToPlatform(action, data);
        return eventsSince(from);
    }

    // the events that reach Cocos2D once the main thread is idle, from the index given on
    protected static List<String> eventsSince(int from) {
        idle();
        // Copied, because subList is only a view that later additions to the events list would
        // make unusable.
        return new ArrayList<>(ShadowAppActivity.events.subList(from, ShadowAppActivity.events.size()));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the views of that type in the engine's frame layout
    protected List<View> framed(Class<? extends View> type) {
        // The content view's first child is taken as the engine's frame layout; only its direct
        // children are scanned.
        FrameLayout frameLayout = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            if (type.isInstance(frameLayout.getChildAt(i))) {
                views.add(frameLayout.getChildAt(i));
            }
        }
        return views;
    }
}
