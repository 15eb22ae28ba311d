/*
 * Opens FriendActivity with a list type (fans, followed or blocked) in the int extra "type" and
 * reads nicknames from the adapter's data rather than from views. The unblock test taps the first
 * row, confirms the dialog, and then checks both the remaining list and the server's blocks table.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.UserDetailBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class FriendActivityTest extends ServerTestBase {

    /**
     * settle() lets the list request finish before the caller reads the adapter.
     */
    private FriendActivity open(int type) {
        FriendActivity a = Robolectric.buildActivity(FriendActivity.class,
                new Intent(app, FriendActivity.class).putExtra("type", type)).setup().get();
        settle();
        return a;
    }

    private List<String> names(FriendActivity a) {
        List<String> names = new ArrayList<>();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Reading the backing data counts rows that are not laid out too. The order is the order
        // the data arrived in.
        for (Object o : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            names.add(((UserDetailBean) o).getNickname());
        }
        return names;
    }

    @Test
    public void followListsShowTheRightMembers() {
        loginAs("1");
        assertEquals("[陈子航, 王思琪]", names(open(FriendActivity.FANS)).toString());
        assertEquals("[张浩然, 刘雨桐]", names(open(FriendActivity.IFOLLOW)).toString());
    }

    @Test
    public void unblockTakesTheMemberOffTheBlacklist() {
        loginAs("1");
        FriendActivity a = open(FriendActivity.BLOCK);
        assertEquals("[杨一帆, 赵梦瑶]", names(a).toString());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Tapping the first blocked member opens a confirm dialog, and its positive button
        // performs the unblock.
        list.getLayoutManager().findViewByPosition(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("[赵梦瑶]", names(a).toString());
        // The block row with him_id 6 must be gone from the server, so find returns null.
        assertEquals(null, server.find("blocks", "him_id", "6"));
    }
}
