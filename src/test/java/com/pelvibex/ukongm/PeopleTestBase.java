package com.pelvibex.ukongm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvibex.ukongm.ui.MainActivity;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The older people screens' tests: their login, the pages of their main screen, next screens, dialogs. */
public abstract class PeopleTestBase extends ServerTestBase {

    /** A seeded member logs in to the older screens, which keep the phone as the sign of a login. */
    protected void login(String memberId) {
        SharedPrefsUtil.putValue(app, "phone", loginOld(memberId).getMobile());
    }

    /** Opens a page of the older main screen from its side menu. */
    protected Fragment openPage(int menuEntry, String tag) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main.findViewById(menuEntry));
        settle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Starts the screen that from started last, with the intent it gave. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /** The texts of the dialogs showing now. */
    protected static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (TextView view : dialogViews()) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The view of a dialog showing now that reads text. */
    protected static View dialogView(String text) {
        for (TextView view : dialogViews()) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError(text + " not among " + dialogTexts());
    }

    private static List<TextView> dialogViews() {
        List<TextView> views = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), views);
            }
        }
        return views;
    }

    private static void collect(View view, List<TextView> views) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            views.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
