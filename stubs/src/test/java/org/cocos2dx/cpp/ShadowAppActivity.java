// Stand-in for the game's native side under Robolectric: keeps each call that reaches
// nativeCallToCocos as "EVENT<TAB>DATA", for the start to print and the tests to read.
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

    public static final List<String> events = new ArrayList<>();

    @Implementation
    protected static void nativeCallToCocos(String event, String data) {
        events.add(event + "\t" + data);
    }
}
