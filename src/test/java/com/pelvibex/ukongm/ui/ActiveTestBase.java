package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;
import java.util.Map;

/** The older screens' activities and invitations: their logged-in member and their host. */
public abstract class ActiveTestBase extends ServerTestBase {

    /**
     * Member 1 logs in on the older screens, which also keep the phone, as NewLoginActivity does.
     * The older screens' members all have an avatar (their registration asks for one): the seeded
     * members get one this machine holds.
     */
    protected void login() {
        String avatar = new File("src/main/res/mipmap-xhdpi/ic_launcher.png").toURI().toString();
        for (Map<String, Object> m : server.table("members")) {
            if ("".equals(m.get("headerpic"))) {
                m.put("headerpic", avatar);
            }
        }
        loginOld("1");
        SharedPrefsUtil.putValue(app, "phone", "13800000001");
    }

    /** ui.MainActivity with the page that its 活动 tab ("huodong") or side menu ("active") shows. */
    protected Fragment page(String page) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        if ("huodong".equals(page)) {
            main.tabHuodong.select();
        } else {
            click(main.findViewById(com.pelvibex.ukongm.R.id.menu_active));
        }
        settle();
        return main.getSupportFragmentManager().findFragmentByTag(page);
    }

    /** Taps the view of root that shows text (a button of a popup, for example). */
    protected void tap(View root, String text) {
        View found = withText(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + root);
        }
        click(found);
    }

    /** Every text a dialog shows. */
    protected static List<String> texts(Dialog dialog) {
        return visibleTexts(dialog.getWindow().getDecorView());
    }
}
