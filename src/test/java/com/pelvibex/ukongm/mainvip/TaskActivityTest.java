/*
 * Checks that TaskActivity lists tasks in two groups, each with its own nested RecyclerView, and
 * that the first daily task shows its name and a +5 points reward. Rows are reached through view
 * holders, so they must have been laid out by settle() first.
 */
package com.pelvibex.ukongm.mainvip;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TaskActivityTest extends ServerTestBase {
    @Test
    public void tasksAreListedByGroup() {
        loginAs("1");
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        settle();
        RecyclerView groups = tasks.findViewById(R.id.recyclerView);
        assertEquals(2, groups.getAdapter().getItemCount());
        View daily = groups.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("每日任务", ((TextView) daily.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView inner = daily.findViewById(R.id.recyclerView);
        assertEquals(2, inner.getAdapter().getItemCount());
        View sign = inner.findViewHolderForAdapterPosition(0).itemView;
        // The task name sits in the tv_book_name view of the task row.
        assertEquals("每日签到", ((TextView) sign.findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals("+5积分", ((TextView) sign.findViewById(R.id.tv_num)).getText().toString());
    }
}
