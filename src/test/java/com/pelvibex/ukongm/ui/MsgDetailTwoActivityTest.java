/*
 * A Robolectric test of the shared-table message detail. Row 0 of the received list on
 * openNews("1") opens MsgDetailTwoActivity, which shows the sender, their table number and their
 * message. Accepting with no table number of one's own stores status "1" and leaves the accept
 * button enabled. Accepting with table 12 stores status "2" and the number, and disables the
 * refuse button.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.fragment.NewsTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class MsgDetailTwoActivityTest extends NewsTestBase {

    @Test
    public void acceptingASharedTableNeedsMyTableNumber() {
        Intent intent = tapMessage(openNews("1"), R.id.resave_img, 0);
        assertEquals(MsgDetailTwoActivity.class.getName(), intent.getComponent().getClassName());
        MsgDetailTwoActivity detail = Robolectric.buildActivity(MsgDetailTwoActivity.class, intent).setup().get();
        settle();
        View root = detail.getWindow().getDecorView();
        assertEquals("张浩然", text(root, R.id.person_information_name));
        assertEquals("8", text(root, R.id.zuohao));
        assertEquals("我在8号桌，一起拼个桌吧", text(root, R.id.tashuo_content));
        assertEquals("我的桌号：", text(root, R.id.msg_who_say));
        // The same map is read after each tap, so these assertions rely on the server changing
        // this row itself.
        Map<String, Object> message = server.find("messages", "message_id", "3");

        // With the table-number field empty, the accept only stores status "1" and the screen
        // still lets the member answer.
        click(detail.findViewById(R.id.has_receive));
        settle();
        assertEquals("1", message.get("status"));
        assertTrue(detail.findViewById(R.id.has_receive).isEnabled());

        ((EditText) detail.findViewById(R.id.msg_him_num)).setText("12");
        click(detail.findViewById(R.id.has_receive));
        settle();
        assertEquals("2", message.get("status"));
        assertEquals("12", message.get("agree_number"));
        assertFalse(detail.findViewById(R.id.has_refuse).isEnabled());
        // After accepting, the number field shows the stored 12.
        assertEquals("12", text(root, R.id.msg_him_num));
    }
}
