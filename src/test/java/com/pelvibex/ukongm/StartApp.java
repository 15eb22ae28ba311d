/*
 * Runs the app the way a user would start it. It starts a StubServer with the seed data and puts
 * its URL in the ukongm.server property. Then it builds the launcher activity and follows each
 * activity that screen starts, passing along the starting intent and giving each screen two
 * seconds of looper time. When a screen starts nothing further, the visible texts of its view tree
 * are printed with their resource ids, and the server is stopped.
 */
package com.pelvibex.ukongm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the app as a user would: the stand-in server, then the manifest's launcher activity
 * under Robolectric, following the screens it opens; prints what the last screen shows. Run by
 * the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File log = new File("target/stub-server.log").getAbsoluteFile();
        // The log path is absolute so the printed location can be opened directly to read the SMS
        // codes needed to log in.
        StubServer server = StubServer.start(0, "stubs/server/seed.json", log.getPath());
        System.setProperty("ukongm.server", server.url());
        System.out.println("== stand-in server at " + server.url() + ", its log (with the SMS codes): " + log);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Each pass builds the activity named by the last intent, using that intent so its extras
        // arrive. The loop stops at the first screen that starts nothing within its two seconds.
        while (intent != null) {
            System.out.println("== " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("== the screen of " + activity.getClass().getName() + " shows:");
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint, marked "(hint)". An empty plain TextView yields
            // an empty string and is skipped below.
            String shown = text.getText().length() > 0 || !(view instanceof EditText)
                    ? text.getText().toString() : "(hint) " + text.getHint();
            if (shown.length() > 0) {
                // A view without an id prints "-" in place of a resource entry name.
                String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
                System.out.println(id + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
