/*
 * A Robolectric test of sending an invite to one member. A user with id 2 is passed as a
 * serializable extra to the invite-type screen. Its coffee tile opens the edit screen. The test
 * picks a time in a popup, chooses AA payment, types a message and publishes. It then checks the
 * last row of the server's invites table.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class InviteEditActivityTest extends ActiveTestBase {

    @Test
    public void anInviteToAMemberIsCreatedOnTheServer() {
        login();
        // Only the id and nickname are set; the id is what reaches the invite row as "himid".
        User him = new User();
        him.setId("2");
        him.setNickname("陈子航");
        Bundle extras = new Bundle();
        extras.putSerializable("user", him);
        // The bundle's "user" key carries the invitee into InviteAddActivity through its starting
        // intent.
        InviteAddActivity add = Robolectric.buildActivity(InviteAddActivity.class,
                new Intent(app, InviteAddActivity.class).putExtras(extras)).setup().get();
        click(add.findViewById(R.id.invite2_coffee));
        // The edit screen gets the coffee tile's intent, which makes its content label read "咖啡"
        // and hides the people-count view.
        InviteEditActivity edit = Robolectric.buildActivity(InviteEditActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        assertEquals("咖啡", ((TextView) edit.findViewById(R.id.invite3_content_text)).getText().toString());
        assertEquals(View.GONE, edit.findViewById(R.id.invite3_pNum).getVisibility());

        click(edit.findViewById(R.id.invite3_time));
        // The popup's "确定" confirms the picker's current value, and the label then shows a date
        // with the minutes at "00".
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), "确定");
        String time = ((TextView) edit.findViewById(R.id.invite3_edit_time)).getText().toString();
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:00"));
        click(edit.findViewById(R.id.invite3_pay));
        // The payment popup's AA button sets the label to "AA"; in the server row that choice is
        // stored as payType "3".
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_AA));
        assertEquals("AA", ((TextView) edit.findViewById(R.id.invite_who_pay)).getText().toString());
        ((EditText) edit.findViewById(R.id.content_edit)).setText("周六下午喝杯咖啡？");
        click(edit.findViewById(R.id.fabu));
        settle();
        // The screen shows a success toast and finishes only after settle() has let the publish
        // call finish.
        assertEquals("活动发布成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        List<Map<String, Object>> invites = server.table("invites");
        // The newest invite is taken as the last row of the table, whatever rows the server
        // already held.
        Map<String, Object> sent = invites.get(invites.size() - 1);
        // memberId is the logged-in member from login(), and himid is the id set on the User
        // above.
        assertEquals("1", sent.get("memberId"));
        assertEquals("2", sent.get("himid"));
        assertEquals("4", sent.get("activeType"));
        assertEquals("3", sent.get("payType"));
        assertEquals("2", sent.get("number"));
        assertEquals("周六下午喝杯咖啡？", sent.get("content"));
    }
}
