// Stand-in for the cocos2d-x engine's sound effects: the SoundPool they play through.
package org.cocos2dx.lib;

import android.media.AudioManager;
import android.media.SoundPool;

public class Cocos2dxSound {

    private final SoundPool mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
}
