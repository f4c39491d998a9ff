// Stand-in for the cocos2d-x engine's helper: holds the engine's audio, set up once per process.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    private static Cocos2dxSound sCocos2dSound;
    private static Cocos2dxMusic sCocos2dMusic;

    /**
     * This takes no activity, unlike the engine's init.
     */
    static void init() {
        if (sCocos2dSound == null) {
            sCocos2dSound = new Cocos2dxSound();
            sCocos2dMusic = new Cocos2dxMusic();
        }
    }
}
