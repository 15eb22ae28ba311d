/*
 * Robolectric tests for the store screen, using the helpers from ServerTestBase. They check the
 * store's text, photo pager and feature list, and the screen opened from the eighth image with
 * five pictures. They check that the address opens the map centred at zoom 18 on the geocoded
 * point with an info window. They also check that an unreachable or silent server leaves the
 * loading dialog closed. The ukongm.server and ukongm.location system properties configure each
 * run.
 */
package com.pelvibex.ukongm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StroeActivityTest extends ServerTestBase {

    /**
     * Logs in with member "1" before building the activity, then waits via settle() before the
     * checks.
     */
    private StroeActivity open() {
        loginOld("1");
        StroeActivity store = Robolectric.buildActivity(StroeActivity.class).setup().get();
        settle();
        return store;
    }

    @After
    public void noLocation() {
        // Clears the location property after each test so one test's position does not leak into
        // the next.
        System.clearProperty("ukongm.location");
    }

    @Test
    public void theStorePageShowsInfoAndImages() {
        StroeActivity store = open();
        assertEquals("U空间·国贸店", ((TextView) store.findViewById(R.id.store_title)).getText().toString());
        assertEquals("北京市朝阳区建国门外大街1号", ((TextView) store.findViewById(R.id.store_address)).getText().toString());
        assertEquals("010-65001234", ((TextView) store.findViewById(R.id.store_tel)).getText().toString());
        ViewPager photos = store.findViewById(R.id.userinfotwovp);
        // The pager holds three photos, and the first must finish loading its drawable.
        assertEquals(3, photos.getAdapter().getCount());
        ImageView first = photos.getChildAt(0).findViewById(R.id.img_item_img);
        waitFor("the first photo", () -> first.getDrawable() != null);
        assertEquals(2, ((RecyclerView) store.findViewById(R.id.rv_store_frature)).getAdapter().getItemCount());

        click(store.findViewById(R.id.store_img8));
        // Builds the next screen from the Intent the click started, so its extras carry over.
        StroeMoreImgActivity more = Robolectric.buildActivity(StroeMoreImgActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(5, ((GridView) more.findViewById(R.id.stroemore)).getAdapter().getCount());
    }

    /** The device's geocoder: it knows the address the map screen looks up. */
    @Implements(Geocoder.class)
    public static class KnownAddresses {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address store = new Address(Locale.CHINA);
            store.setLatitude(31.2304);
            store.setLongitude(121.4737);
            return "上海示例路1号".equals(name) ? Collections.singletonList(store) : Collections.<Address>emptyList();
        }
    }

    @Test
    @Config(shadows = KnownAddresses.class)
    public void theStoreAddressOpensTheMapWithTheStoreOnIt() {
        // The "lat,lng" pair is set as a system property before the screen opens.
        System.setProperty("ukongm.location", "39.9087,116.4605");
        StroeActivity store = open();
        click(store.findViewById(R.id.store_address_layout));
        BaseMapActivity map = Robolectric.buildActivity(BaseMapActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        MapView view = map.findViewById(R.id.mainbmapView);
        // Waits until the map centre reaches the geocoded latitude before checking the other
        // values.
        waitFor("the store's marker", () -> view.getMap().getMapStatus().target.latitude == 31.2304);
        assertEquals("Sample·Lounge", ((TextView) map.findViewById(R.id.basemap_title)).getText().toString());
        assertEquals(121.4737, view.getMap().getMapStatus().target.longitude, 1e-6);
        assertEquals(18f, view.getMap().getMapStatus().zoom, 0f);
        View bubble = null;
        // Finds a child view whose tag is an InfoWindow; if several match, the last one is kept.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getTag() instanceof InfoWindow) {
                bubble = view.getChildAt(i);
            }
        }
        assertNotNull(bubble);
    }

    @Test
    public void aFailedLoadClosesTheLoadingDialogAndLeavesThePhotosShut() {
        loginOld("1");
        // Port 1 on loopback has nothing listening, so the load fails quickly.
        System.setProperty("ukongm.server", "http://127.0.0.1:1");
        StroeActivity store = Robolectric.buildActivity(StroeActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the failure", () -> !loading.isShowing());
        // After the failure, tapping a photo starts nothing.
        click(store.findViewById(R.id.store_img1));
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheAnswerClosesTheLoadingDialog() throws Exception {
        loginOld("1");
        // Port 0 binds any free port; the socket never accepts or answers, so the request stays
        // pending.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("ukongm.server", "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<StroeActivity> store = Robolectric.buildActivity(StroeActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Destroying the screen while the request is pending must dismiss the dialog on its
            // own; the socket closes when the try block ends.
            store.pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
    }
}
