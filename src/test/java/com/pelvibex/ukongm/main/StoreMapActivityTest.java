/*
 * Tests the store map opened from a member's page: member 1 views member 2 and taps the map entry.
 * The test waits for the popup view to appear among the map's children, then lays the map out at a
 * fixed size. It collects the marker views by store title and visit count and checks the popup's
 * position against the marker of the most visited store.
 */
package com.pelvibex.ukongm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;
import com.pelvibex.ukongm.bean.MapStoreBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class StoreMapActivityTest extends ServerTestBase {

    /**
     * Returns the first child whose tag is an instance of the given class, or null when there is
     * none.
     */
    private static View child(ViewGroup map, Class<?> tag) {
        for (int i = 0; i < map.getChildCount(); i++) {
            if (tag.isInstance(map.getChildAt(i).getTag())) {
                return map.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void oneMarkerPerVisitedStoreAndThePopupOnTheMostVisited() {
        loginAs("1");
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent(app, UserDetailActivity.class).putExtra("member_id", "2")).setup().get();
        settle();
        click(page.findViewById(R.id.ll_map));
        StoreMapActivity storeMap = Robolectric.buildActivity(StoreMapActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("陈子航 到店", ((TextView) storeMap.findViewById(R.id.tv_title)).getText().toString());

        ViewGroup map = storeMap.findViewById(R.id.mTexturemap);
        // The popup is added after the map has loaded, so the test polls until a child tagged with
        // an InfoWindow appears.
        waitFor("the popup", () -> child(map, InfoWindow.class) != null);
        // An exact 480x800 measure and layout give the children real bounds; before layout,
        // getLeft and getBottom would not hold the on-screen positions compared below.
        map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 480, 800);
        Map<String, View> markers = new HashMap<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            View v = map.getChildAt(i);
            if (v.getTag() instanceof Marker) {
                MapStoreBean store = ((Marker) v.getTag()).getExtraInfo().getParcelable("info");
                // Keys are built from title and visit count, so markers that share both would
                // collapse into one entry; three entries mean three distinct stores.
                markers.put(store.getTitle() + " " + store.getNum(), v);
            }
        }
        assertEquals(3, markers.size());
        View mostVisited = markers.get("U空间·静安店 7");
        assertNotNull(mostVisited);
        View popup = child(map, InfoWindow.class);
        // The horizontal centres match within 1 px, since each centre comes from an integer
        // division that rounds down.
        assertEquals((mostVisited.getLeft() + mostVisited.getRight()) / 2, (popup.getLeft() + popup.getRight()) / 2, 1);
        // The popup's bottom sits 120 px above the bottom of that store's marker.
        assertEquals(mostVisited.getBottom() - 120, popup.getBottom());
    }
}
