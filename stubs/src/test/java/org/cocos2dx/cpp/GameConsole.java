// The start: stands in for the game and for the phone. Robolectric creates AppActivity through its
// life cycle; each line of standard input is then a call from the game:
//   ACTION JSON                      AppActivity.callToPlatform(ACTION, JSON), JSON may be missing
//   setEffectVolume ID VOLUME        SimpleAudioEnginePatch.setEffectVolume(ID, VOLUME)
//   seekBackgroundMusicTo SECONDS    SimpleAudioEnginePatch.seekBackgroundMusicTo(SECONDS)
// or the player's answer to the dialog shown:
//   dialogOk TEXT                    types TEXT into the dialog's field and presses its OK button
// After each line it prints, one a line, each event that reached nativeCallToCocos as
// "EVENT<TAB>DATA", and what the phone shows: activities started, toasts, dialogs, audio calls.
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.cocos2dx.lib.ShadowRecordingMediaPlayer;
import org.cocos2dx.lib.ShadowRecordingSoundPool;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameConsole {

    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private int events = 0;
    private int toasts = 0;
    private int volumes = 0;
    private int seeks = 0;
    private AlertDialog dialog = null;

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(Request.method(GameConsole.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowActivity activity = shadowOf(Robolectric.buildActivity(AppActivity.class).setup().get());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = "";
        do {
            String[] call = line.trim().split("\\s+", 2);
            String data = (call.length > 1) ? call[1] : "";
            if (call[0].equals("setEffectVolume")) {
                String[] args = data.split("\\s+");
                SimpleAudioEnginePatch.setEffectVolume(Integer.parseInt(args[0]), Float.parseFloat(args[1]));
            } else if (call[0].equals("seekBackgroundMusicTo")) {
                SimpleAudioEnginePatch.seekBackgroundMusicTo(Float.parseFloat(data));
            } else if (call[0].equals("dialogOk") && (dialog != null)) {
                ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(data);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (!call[0].isEmpty()) {
                AppActivity.callToPlatform(call[0], data);
            }
            settle();
            events = print("", ShadowAppActivity.events, events);
            for (Intent intent = activity.getNextStartedActivity(); intent != null; intent = activity.getNextStartedActivity()) {
                out.println("activity\t" + intent.toUri(0));
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                out.println("toast\t" + ShadowToast.getTextOfLatestToast());
            }
            if ((ShadowAlertDialog.getLatestAlertDialog() != dialog) && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
                dialog = ShadowAlertDialog.getLatestAlertDialog();
                out.println("dialog\t" + shadowOf(dialog).getTitle() + "\t" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                        + "\t" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
            }
            volumes = print("audio\t", ShadowRecordingSoundPool.calls, volumes);
            seeks = print("audio\t", ShadowRecordingMediaPlayer.calls, seeks);
        } while ((line = in.readLine()) != null);
    }

    // Runs what is queued on the main thread until 200 ms pass with no new event, so that events
    // from worker threads arrive too.
    private void settle() throws InterruptedException {
        int seen;
        do {
            seen = ShadowAppActivity.events.size();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        } while (ShadowAppActivity.events.size() != seen);
    }

    private int print(String prefix, List<String> lines, int printed) {
        for (String line : lines.subList(printed, lines.size())) {
            out.println(prefix + line);
        }
        return lines.size();
    }
}
