// Stand-in for the audio device behind a MediaPlayer: records each seek. The engine's player
// plays no file here, so Robolectric's own seek, which needs one, is not run.
package org.cocos2dx.lib;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class ShadowRecordingMediaPlayer extends ShadowMediaPlayer {

    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected void seekTo(int milliseconds) {
        calls.add("MediaPlayer.seekTo(" + milliseconds + ")");
    }
}
