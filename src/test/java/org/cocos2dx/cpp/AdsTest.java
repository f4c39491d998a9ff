/*
 * Checks the ad calls the game sends through AppActivity.callToPlatform: the banner AdView placed
 * in the engine's frame layout, its visibility, and a video ad played through VunglePub, each
 * judged by the events sent back toward Cocos2D.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.vungle.publisher.VunglePub;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class AdsTest extends BridgeTestBase {

    /**
     * The first AdView in the engine's frame layout; before initAds has added one, get(0) throws
     * IndexOutOfBoundsException.
     */
    private View adView() {
        return framed(AdView.class).get(0);
    }

    // 1920 px wide at density 2: the ad is 600 px wide, centred in the left half at 180 px
    @Test
    @Config(qualifiers = "w960dp-h540dp-xhdpi")
    public void initAdsAddsAHiddenAdAndReportsItsWidth() {
        assertEquals(Arrays.asList("onInitedAds\t{\"width\":600}", "onReceivedAdsLoadedState\t{\"loaded\":true}"), call("initAds", ""));
        assertEquals(View.GONE, adView().getVisibility());
        // Each half is 1920 / 2 = 960 px, and (960 − 600) / 2 = 180 px of margin.
        assertEquals(180, ((FrameLayout.LayoutParams) adView().getLayoutParams()).leftMargin);
    }

    @Test
    public void setAdsVisibleShowsAndHidesTheAd() {
        call("setAdsVisible", "{\"visible\":true}");
        // Before initAds there is no ad to show, and the call adds none.
        assertEquals(0, framed(AdView.class).size());
        call("initAds", "");
        call("setAdsVisible", "{\"visible\":true}");
        assertEquals(View.VISIBLE, adView().getVisibility());
        call("setAdsVisible", "{\"visible\":false}");
        assertEquals(View.GONE, adView().getVisibility());
    }

    @Test
    public void videoAdIsPlayedThroughWithoutSound() {
        assertEquals(Arrays.asList("onReceivedVideoAdState\t{\"state\":\"started\"}", "onReceivedVideoAdState\t{\"state\":\"completed\"}",
                "onReceivedVideoAdState\t{\"state\":\"ended\"}"), call("playVideoAd", "{\"sound\":false}"));
        // The first entry VunglePub recorded as played must have sound off.
        assertFalse(VunglePub.getInstance().played.get(0).isSoundEnabled());
    }
}
