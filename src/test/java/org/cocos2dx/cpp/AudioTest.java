/*
 * Checks that SimpleAudioEnginePatch passes effect volume and music seeking on to the engine's
 * SoundPool and MediaPlayer, read back from the recording shadows' call lists. It also checks that
 * a volume set while Cocos2dxHelper holds no sound object records nothing, and that a later call
 * still reaches the pool.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ShadowRecordingMediaPlayer;
import org.cocos2dx.lib.ShadowRecordingSoundPool;
import org.junit.Test;

public class AudioTest extends BridgeTestBase {

    @Test
    public void effectVolumeReachesTheEnginesSoundPool() {
        SimpleAudioEnginePatch.setEffectVolume(3, 0.5f);
        // One volume reaches both channels: left and right are each 0.5.
        assertEquals(Arrays.asList("SoundPool.setVolume(3, 0.5, 0.5)"), ShadowRecordingSoundPool.calls);
    }

    @Test
    public void backgroundMusicSeeksToWholeMilliseconds() {
        SimpleAudioEnginePatch.seekBackgroundMusicTo(1.5f);
        // Seconds become milliseconds: 1.5 s is sent as 1500.
        assertEquals(Arrays.asList("MediaPlayer.seekTo(1500)"), ShadowRecordingMediaPlayer.calls);
    }

    @Test
    public void effectVolumeBeforeTheEnginesAudioExistsIsSkipped() throws Exception {
        // The engine's sound object is kept to be put back in finally, so the rest of this test
        // and later tests find it.
        Object sound = setStatic(Cocos2dxHelper.class, "sCocos2dSound", null);
        setStatic(SimpleAudioEnginePatch.class, "_inited", false);
        setStatic(SimpleAudioEnginePatch.class, "_soundPool", null);
        try {
            SimpleAudioEnginePatch.setEffectVolume(3, 0.5f);
            assertTrue(ShadowRecordingSoundPool.calls.isEmpty());
        } finally {
            setStatic(Cocos2dxHelper.class, "sCocos2dSound", sound);
        }
        // once the engine's audio exists, the next call finds it
        SimpleAudioEnginePatch.setEffectVolume(3, 0.5f);
        assertEquals(Arrays.asList("SoundPool.setVolume(3, 0.5, 0.5)"), ShadowRecordingSoundPool.calls);
    }

    // sets a private static field and returns the value it held
    private static Object setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets a private field be read and written; get and set take null because
        // the field is static.
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }
}
