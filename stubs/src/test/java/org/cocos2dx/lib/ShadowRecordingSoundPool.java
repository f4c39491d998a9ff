// Stand-in for the audio device behind a SoundPool: records each volume it is given.
package org.cocos2dx.lib;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowRecordingSoundPool extends ShadowSoundPool {

    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected void setVolume(int streamID, float leftVolume, float rightVolume) {
        calls.add("SoundPool.setVolume(" + streamID + ", " + leftVolume + ", " + rightVolume + ")");
    }
}
