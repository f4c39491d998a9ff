// Stand-in for the cocos2d-x engine's background music: the MediaPlayer it plays through.
package org.cocos2dx.lib;

import android.media.MediaPlayer;

public class Cocos2dxMusic {

    /**
     * This player is made at once here, whereas the engine creates one when music is played.
     */
    private final MediaPlayer mBackgroundMediaPlayer = new MediaPlayer();
}
