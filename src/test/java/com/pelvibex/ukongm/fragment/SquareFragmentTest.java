/*
 * Robolectric tests of the square page, opened from the side menu through PeopleTestBase: a
 * gallery strip of members, a pager of their cards, a tab for members in the store, and likes on a
 * card. members reads nicknames from the gallery adapter's User items. card searches the pager's
 * laid-out child views by name. Likes are checked both on the card's count and in the server's
 * member_likes table.
 */
package com.pelvibex.ukongm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.pelvibex.ukongm.PeopleTestBase;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SquareFragmentTest extends PeopleTestBase {

    private View openSquare(String memberId) {
        login(memberId);
        // openPage is given the menu button and the fragment tag of the page.
        return openPage(R.id.menu_square, "square").getView();
    }

    /** The members the square's strip of pictures holds, by nickname. */
    private static List<String> members(View square) {
        Gallery strip = square.findViewById(R.id.gallery);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getCount(); i++) {
            names.add(((User) strip.getAdapter().getItem(i)).getNickname());
        }
        return names;
    }

    /** The pager's card of a member (the pager holds the shown card and its neighbours). */
    private static View card(View square, String nickname) {
        ViewPager pager = square.findViewById(R.id.squreitem_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            if (nickname.equals(text(card, R.id.vp_name))) {
                return card;
            }
        }
        // A name not found among the pager's children fails the test here instead of returning
        // null.
        throw new AssertionError(nickname + " has no card");
    }

    @Test
    public void listsTheMembersAndThoseInTheStore() {
        View square = openSquare("1");
        assertEquals(Arrays.asList("林小雨", "陈子航", "王思琪", "张浩然", "刘雨桐", "杨一帆", "赵梦瑶", "黄俊杰", "周若溪"),
                members(square));
        // The strip holds nine members and the pager has nine cards.
        assertEquals(9, ((ViewPager) square.findViewById(R.id.squreitem_vp)).getAdapter().getCount());

        // For member 1 the right tab narrows the strip to the three members in the store.
        click(square.findViewById(R.id.square_tab_right));
        settle();
        assertEquals(Arrays.asList("林小雨", "张浩然", "赵梦瑶"), members(square));
    }

    @Test
    public void theInStoreTabStaysClosedToAMemberOutOfTheStore() {
        View square = openSquare("3");
        click(square.findViewById(R.id.square_tab_right));
        settle();
        // For member 3 the right tab leaves the strip at all nine members.
        assertEquals(9, members(square).size());
    }

    @Test
    public void aLikeRaisesTheCountAndASecondTapUndoesIt() {
        View square = openSquare("1");
        // 陈子航 comes second in the strip, so card can find that card among the pager's children.
        View card = card(square, "陈子航");
        TextView count = card.findViewById(R.id.tv_home_like);
        assertEquals("3", count.getText().toString());

        // The first tap raises the count from 3 to 4 and stores a like by member 1; a second tap
        // on the same view brings it back to 3 and deletes the row.
        click(card.findViewById(R.id.rl_home_like));
        settle();
        assertEquals("4", count.getText().toString());
        assertNotNull(server.find("member_likes", "member_id", "1"));

        click(card.findViewById(R.id.rl_home_like));
        settle();
        assertEquals("3", count.getText().toString());
        assertNull(server.find("member_likes", "member_id", "1"));
    }
}
