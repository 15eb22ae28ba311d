package com.pelvibex.ukongm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StroeActivityTest extends ServerTestBase {

    private StroeActivity open() {
        loginOld("1");
        StroeActivity store = Robolectric.buildActivity(StroeActivity.class).setup().get();
        settle();
        return store;
    }

    @After
    public void noLocation() {
        System.clearProperty("ukongm.location");
    }

    @Test
    public void theStorePageShowsInfoAndImages() {
        StroeActivity store = open();
        assertEquals("U空间·国贸店", ((TextView) store.findViewById(R.id.store_title)).getText().toString());
        assertEquals("北京市朝阳区建国门外大街1号", ((TextView) store.findViewById(R.id.store_address)).getText().toString());
        assertEquals("010-65001234", ((TextView) store.findViewById(R.id.store_tel)).getText().toString());
        ViewPager photos = store.findViewById(R.id.userinfotwovp);
        assertEquals(3, photos.getAdapter().getCount());
        ImageView first = photos.getChildAt(0).findViewById(R.id.img_item_img);
        waitFor("the first photo", () -> first.getDrawable() != null);
        assertEquals(2, ((RecyclerView) store.findViewById(R.id.rv_store_frature)).getAdapter().getItemCount());

        click(store.findViewById(R.id.store_img8));
        StroeMoreImgActivity more = Robolectric.buildActivity(StroeMoreImgActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(5, ((GridView) more.findViewById(R.id.stroemore)).getAdapter().getCount());
    }

    @Test
    public void theStoreAddressOpensTheMapAtTheMembersLocation() {
        System.setProperty("ukongm.location", "39.9087,116.4605");
        StroeActivity store = open();
        click(store.findViewById(R.id.store_address_layout));
        BaseMapActivity map = Robolectric.buildActivity(BaseMapActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("Sample·Lounge", ((TextView) map.findViewById(R.id.basemap_title)).getText().toString());
        LatLng centre = ((MapView) map.findViewById(R.id.mainbmapView)).getMap().getMapStatus().target;
        assertEquals(39.9087, centre.latitude, 1e-6);
        assertEquals(116.4605, centre.longitude, 1e-6);
        // the geocoder stand-in finds no address, so the store gets no marker
        assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
        assertEquals(18f, ((MapView) map.findViewById(R.id.mainbmapView)).getMap().getMapStatus().zoom, 0f);
    }
}
