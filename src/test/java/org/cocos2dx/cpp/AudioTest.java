package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.cocos2dx.lib.ShadowRecordingMediaPlayer;
import org.cocos2dx.lib.ShadowRecordingSoundPool;
import org.junit.Test;

public class AudioTest extends BridgeTestBase {

    @Test
    public void effectVolumeReachesTheEnginesSoundPool() {
        SimpleAudioEnginePatch.setEffectVolume(3, 0.5f);
        assertEquals(Arrays.asList("SoundPool.setVolume(3, 0.5, 0.5)"), ShadowRecordingSoundPool.calls);
    }

    @Test
    public void backgroundMusicSeeksToWholeMilliseconds() {
        SimpleAudioEnginePatch.seekBackgroundMusicTo(1.5f);
        assertEquals(Arrays.asList("MediaPlayer.seekTo(1500)"), ShadowRecordingMediaPlayer.calls);
    }
}
