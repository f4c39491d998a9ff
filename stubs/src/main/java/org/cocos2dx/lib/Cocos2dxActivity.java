// Stand-in for the cocos2d-x engine's Java activity: no GL view, only the frame layout the game's
// views are added to, the engine's audio, and a GL thread that is the main looper here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    protected FrameLayout mFrameLayout;
    private final Handler mGLThread = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init();
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    // Runs the runnables one after another, in the order they were queued.
    public void runOnGLThread(Runnable runnable) {
        // This posts to the main looper, whereas the engine queues the runnable on its GL surface
        // view's thread.
        mGLThread.post(runnable);
    }
}
