// Stand-in for Vungle's settings of one video ad.
package com.vungle.publisher;

public class AdConfig {

    private boolean mSoundEnabled = true;

    public void setSoundEnabled(boolean soundEnabled) {
        mSoundEnabled = soundEnabled;
    }

    public boolean isSoundEnabled() {
        return mSoundEnabled;
    }
}
