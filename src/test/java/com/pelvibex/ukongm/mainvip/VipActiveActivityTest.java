/*
 * Opens the member activity list as member 1 and expects two rows. Tapping the first row must open
 * the web screen with that activity's title and page URL.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VipActiveActivityTest extends ServerTestBase {
    @Test
    public void anActivityOpensItsWebPage() {
        loginAs("1");
        VipActiveActivity list = Robolectric.buildActivity(VipActiveActivity.class).setup().get();
        settle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The intent this tap starts is built into a real WebActivity, so its title view and the
        // URL its WebView loaded can be read.
        click(rows.findViewHolderForAdapterPosition(0).itemView);

        Intent intent = shadowOf(list).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("会员日：积分翻倍", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://www.server.example/luck/1.html", shadowOf(web).getLastLoadedUrl());
    }
}
