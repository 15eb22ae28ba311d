/*
 * Logs in, sends a share-table invite to member "3" with 你买单 chosen in the who-pays popup, then
 * checks the toast, that the screen finishes and the row stored in the tables table.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvibex.ukongm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ShareTableActivityTest extends ActiveTestBase {

    @Test
    public void aShareATableInviteIsCreatedOnTheServer() {
        login();
        // The himId extra comes back as the himid column, which is how the stored invite is found
        // below.
        ShareTableActivity table = Robolectric.buildActivity(ShareTableActivity.class,
                new Intent(app, ShareTableActivity.class).putExtra("himId", "3")).setup().get();
        ((EditText) table.findViewById(R.id.table_number)).setText("A3");
        ((EditText) table.findViewById(R.id.table_content)).setText("靠窗这桌还有空位");
        click(table.findViewById(R.id.who_pay));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_youpay));
        assertEquals("你买单", ((TextView) table.findViewById(R.id.who_pay2)).getText().toString());
        click(table.findViewById(R.id.share_table_send));
        settle();
        assertEquals("发布拼桌成功", ShadowToast.getTextOfLatestToast());
        assertTrue(table.isFinishing());

        Map<String, Object> sent = server.find("tables", "himid", "3");
        assertEquals("1", sent.get("member_id"));
        assertEquals("A3", sent.get("number"));
        // paytype "1" is what the 你买单 choice made above is stored as.
        assertEquals("1", sent.get("paytype"));
        assertEquals("靠窗这桌还有空位", sent.get("content"));
    }
}
