/*
 * Robolectric tests of the film page and the detail screen of its first film, run against a test
 * server whose tables the assertions read. firstFilm calls loginOld for member 1 and mounts
 * FilmFragment in a bare FragmentActivity. It then taps the first card and builds
 * FilmDetailActivity from the intent the host recorded, and each test starts from that screen. The
 * booking tests check both the dialog texts and the server rows: a showtime booking takes 50
 * points and writes an order, while a member with too few points gets no order and keeps their
 * points.
 */
package com.pelvibex.ukongm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ui.FilmDetailActivity;
import com.pelvibex.ukongm.ui.OldAccountTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class FilmFragmentTest extends OldAccountTestBase {

    /** The film page as its host shows it, and the first film's detail opened from its card. */
    private FilmDetailActivity firstFilm() {
        loginOld("1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FilmFragment films = new FilmFragment();
        // commitNow attaches the fragment at once, so getView is not null on the next lines;
        // settle then lets its loading finish before the pager is read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, films).commitNow();
        settle();
        ViewPager cards = films.getView().findViewById(R.id.squreitem_vp);
        assertEquals(2, cards.getAdapter().getCount());
        // getChildAt(0) is a child view of the pager, not an adapter position; the name assertion
        // confirms that it is the first film's card.
        View card = cards.getChildAt(0);
        assertEquals("星际穿越", ((TextView) card.findViewById(R.id.film_name)).getText().toString());
        click(card);
        // Under Robolectric the click only records the intent, so the detail screen is built here
        // from it and then settled.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("film_id"));
        FilmDetailActivity film = Robolectric.buildActivity(FilmDetailActivity.class, open).setup().get();
        settle();
        return film;
    }

    @Test
    public void theFilmListAndTheFilmShow() {
        FilmDetailActivity film = firstFilm();
        assertEquals("星际穿越", ((TextView) film.findViewById(R.id.film_detail_name)).getText().toString());
        assertEquals("克里斯托弗·诺兰", ((TextView) film.findViewById(R.id.film_detail_director)).getText().toString());
        assertEquals("12", ((TextView) film.findViewById(R.id.film_detail_count)).getText().toString());
    }

    @Test
    public void bookingAShowtimeCreatesTheOrder() {
        FilmDetailActivity film = firstFilm();
        click(film.findViewById(R.id.join_film));
        settle();
        // The showtime chooser is a popup window, not a dialog, so it is fetched through the
        // application shadow.
        PopupWindow times = shadowOf(app).getLatestPopupWindow();
        assertEquals("50", ((TextView) times.getContentView().findViewById(R.id.u_count)).getText().toString());
        click(times.getContentView().findViewById(R.id.button_srue));
        // The cost dialog must appear before anything is booked; the order is sent only after its
        // confirm button is tapped.
        assertTrue(dialogTexts().contains("点映该电影需要50积分"));
        tapDialog("确定");
        settle();

        assertTrue(dialogTexts().toString(), dialogTexts().contains("电影点映成功"));
        // Worked numbers: points fall by the 50 shown in the popup to 70, so member 1 started with
        // 120, and the show count rises from the 12 on the detail screen to 13.
        Map<String, Object> order = server.table("film_orders").get(0);
        assertEquals("1", order.get("member_id"));
        assertEquals("2", order.get("order_type"));
        assertEquals(70L, server.find("members", "memberId", "1").get("points"));
        assertEquals("13", server.find("screen_films", "id", "1").get("show"));
    }

    @Test
    public void aBookingWithoutEnoughPointsIsRefused() {
        FilmDetailActivity film = firstFilm();
        // Points are cut to 30 on the server only after the detail screen has loaded, which is
        // below the 50 the showtime costs.
        server.find("members", "memberId", "1").put("points", 30L);
        click(film.findViewById(R.id.join_film));
        settle();
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.button_srue));
        tapDialog("确定");
        settle();

        assertTrue(dialogTexts().toString(), dialogTexts().contains("积分不足"));
        // A refused booking writes no order and leaves the 30 points as set.
        assertTrue(server.table("film_orders").isEmpty());
        assertEquals(30L, server.find("members", "memberId", "1").get("points"));
    }
}
