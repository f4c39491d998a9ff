// Stand-in for Vungle's video ads: each ad is a placeholder video of 15 seconds, watched whole.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

    private static final VunglePub sInstance = new VunglePub();

    private static final int VIDEO_MILLIS = 15000;

    public final List<EventListener> listeners = new ArrayList<>();
    // the settings of each ad played, in order
    public final List<AdConfig> played = new ArrayList<>();

    public static VunglePub getInstance() {
        return sInstance;
    }

    /**
     * This always reports success and ignores the context and the app id.
     */
    public boolean init(Context context, String appId) {
        return true;
    }

    public void addEventListeners(EventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    // The placeholder video stops with the activity and goes on with it: nothing to keep.
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * No ad activity is started. Every listener gets start, a full view and end at once, on the
     * caller's thread, while onAdUnavailable and onAdPlayableChanged are never called.
     */
    public void playAd(AdConfig config) {
        played.add(config);
        for (EventListener listener : listeners) {
            listener.onAdStart();
            listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
            listener.onAdEnd(false);
        }
    }
}
