/*
 * Robolectric tests for the invitations page, built on ActiveTestBase. They check which invitation
 * ids the visible type list shows, ignoring headers and footers. Filtering to the coffee type
 * leaves 104 and 101. Joining a row raises its count from 1 to 2, stores a partake record on the
 * test server, disables joining, and carries the new count into the detail screen.
 */
package com.pelvibex.ukongm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.ActiveItem;
import com.pelvibex.ukongm.ui.ActiveItemDetailActivity;
import com.pelvibex.ukongm.ui.ActiveTestBase;
import com.pelvibex.ukongm.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActiveFragmentTest extends ActiveTestBase {

    /** The invitations of the type page shown now. */
    private static XListView shown(ActiveFragment page) {
        // Returns the list of the first child fragment that is not hidden, or null if every child
        // is hidden.
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getView().findViewById(R.id.leon_xListView);
            }
        }
        return null;
    }

    private static List<String> ids(XListView list) {
        List<String> ids = new ArrayList<>();
        ListAdapter rows = list.getAdapter();
        // Skips header and footer rows: with 1 header, 4 items and 1 footer, the count is 6 and
        // indices 1 to 4 are read.
        for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((ActiveItem) rows.getItem(i)).getActiveId());
        }
        return ids;
    }

    @Test
    public void invitationsFilterByTypeAndJoiningRaisesTheCount() {
        login();
        ActiveFragment page = (ActiveFragment) page("active");
        assertEquals(Arrays.asList("104", "103", "102", "101"), ids(shown(page)));

        click(page.getView().findViewById(R.id.invite_coffee));
        settle();
        XListView coffee = shown(page);
        assertEquals(Arrays.asList("104", "101"), ids(coffee));

        // Takes the third child view of the list, then reads and taps widgets inside it.
        View row = coffee.getChildAt(2);
        assertEquals("1", ((TextView) row.findViewById(R.id.list_partNum)).getText().toString());
        click(row.findViewById(R.id.addinvite_image));
        settle();
        assertEquals("2", ((TextView) row.findViewById(R.id.list_partNum)).getText().toString());
        assertNotNull(server.find("invite_partakes", "memberId", "1"));
        // Binds the same row again through the adapter to show that the raised count survives a
        // redraw.
        coffee.getAdapter().getView(2, row, coffee);
        assertEquals("2", ((TextView) row.findViewById(R.id.list_partNum)).getText().toString());
        assertFalse(row.findViewById(R.id.addinvite_image).isClickable());

        click(row.findViewById(R.id.invite_rll));
        Intent open = shadowOf(page.getActivity()).getNextStartedActivity();
        ActiveItemDetailActivity detail = Robolectric.buildActivity(ActiveItemDetailActivity.class, open).setup().get();
        settle();
        // The detail screen also shows 2 participants and a join button that cannot be clicked.
        assertEquals("2", ((TextView) detail.findViewById(R.id.join_in)).getText().toString());
        assertEquals("一起喝咖啡吧！", ((TextView) detail.findViewById(R.id.list_activity)).getText().toString());
        assertFalse(detail.findViewById(R.id.btn_invite_detail_join).isClickable());
    }
}
