/*
 * Robolectric tests of another member's page, reached the way a search result opens it. open()
 * signs in as member "1", starts UserInfoTwoActivity with a User extra that holds only an id, and
 * calls settle() before returning the page. One test follows member "3" and then checks the
 * signed-in member's following list. The other sends a complaint, first with no reason and then
 * with the third reason.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.pelvibex.ukongm.PeopleTestBase;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserInfoTwoActivityTest extends PeopleTestBase {

    /** Another member's page, opened as a search result opens it. */
    private UserInfoTwoActivity open(String memberId) {
        // Sign-in comes before setup(), which creates, starts and resumes the activity, so the
        // page first appears with member "1" signed in.
        login("1");
        User him = new User();
        // The extra carries only the id, so the name checked later must come from somewhere other
        // than this object.
        him.setId(memberId);
        UserInfoTwoActivity page = Robolectric.buildActivity(UserInfoTwoActivity.class,
                new Intent(app, UserInfoTwoActivity.class).putExtra("user", him)).setup().get();
        settle();
        return page;
    }

    @Test
    public void aFollowedMemberAppearsInTheFollowingList() {
        UserInfoTwoActivity page = open("3");
        assertEquals("王思琪", text(page, R.id.userinfotwouser_name));
        click(page.findViewById(R.id.userinfo_guanzhu));
        settle();
        assertTrue(dialogTexts().contains("关注成功"));

        // A new own-profile activity is built after the follow, so its counts are read after the
        // follow has happened.
        UserInfoActivity mine = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class)).setup().get();
        settle();
        click(mine.findViewById(R.id.userinfo_guanzhu_layout));
        FriendsActivity following = next(mine, FriendsActivity.class);
        assertEquals("关注", text(following, R.id.frends_title));
        ListView list = following.findViewById(R.id.frends_list);
        List<String> names = new ArrayList<>();
        // Index 0 and the last row are skipped, so they must not be members; with three names the
        // adapter reports 5 rows.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.frienditem_name));
        }
        assertEquals(Arrays.asList("王思琪", "张浩然", "刘雨桐"), names);
    }

    @Test
    public void aComplaintIsSentWithItsReason() {
        UserInfoTwoActivity page = open("3");
        click(page.findViewById(R.id.userinfotwo_tousu));
        ComplainActivity complain = next(page, ComplainActivity.class);
        // A commit with no reason selected must give a toast and not send anything.
        click(complain.findViewById(R.id.complain_commit));
        assertEquals("请选择投诉内容", ShadowToast.getTextOfLatestToast());

        ListView reasons = complain.findViewById(R.id.complain_list);
        // Position 2 and id 2 choose the third reason in the list.
        reasons.performItemClick(reasons.getAdapter().getView(2, null, reasons), 2, 2);
        click(complain.findViewById(R.id.complain_commit));
        assertTrue(dialogTexts().contains("投诉成功"));
        click(dialogView("确定"));
        // Tapping the dialog's confirm button must close the complaint screen.
        assertTrue(complain.isFinishing());
    }
}
