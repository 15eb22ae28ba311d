package com.pelvibex.ukongm.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.smssdk.SMSSDK;

import com.pelvibex.ukongm.ServerTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The older account screens' helpers: the SMS stand-in's code and the message dialogs. */
public abstract class OldAccountTestBase extends ServerTestBase {

    /** Screens never unregister their SMS handlers: those of earlier tests would answer too. */
    @Before
    public void forgetSmsHandlers() throws Exception {
        Field handlers = SMSSDK.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        ((List<?>) handlers.get(null)).clear();
    }

    /** The last code the SMS stand-in logged for phone, or null. */
    protected static String smsSdkCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.startsWith("verification code for +86 " + phone + ": ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** Waits until the screen went on to another or showed a message (these have a "确认" button). */
    protected void waitForAnswer(Activity a) {
        waitFor("the answer", () -> shadowOf(a).peekNextStartedActivity() != null || dialogTexts().contains("确认"));
    }

    /** The texts the latest dialog shows, title, message and buttons. */
    protected static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.addAll(visibleTexts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    /** Taps the button of the latest dialog that reads text. */
    protected void tapDialog(String text) {
        View button = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        click(button);
    }
}
