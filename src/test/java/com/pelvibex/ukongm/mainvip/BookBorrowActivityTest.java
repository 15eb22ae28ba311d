/*
 * Member 4 has a book on loan. The test checks that the screen shows the 99.00 deposit and the
 * loan card. It also checks that asking for the deposit back is refused with a toast while the
 * server keeps the deposit.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BookBorrowActivityTest extends ServerTestBase {

    @Test
    public void showsTheLoanAndKeepsTheDepositWhileABookIsOnLoan() {
        loginAs("4");
        BookBorrowActivity a = Robolectric.buildActivity(BookBorrowActivity.class,
                new Intent(app, BookBorrowActivity.class)).setup().get();
        settle();
        assertEquals("¥99.00", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_have_borrow).getVisibility());
        assertEquals("红楼梦", ((TextView) a.findViewById(R.id.tv_book_name)).getText().toString());

        // While a loan is open, the refund tap only shows a toast telling the member to return the
        // book first.
        click(a.findViewById(R.id.tv_return_money));
        assertEquals("请先到前台退还书籍", ShadowToast.getTextOfLatestToast());
        assertEquals("99.00", server.find("members", "memberId", "4").get("deposit"));
    }
}
