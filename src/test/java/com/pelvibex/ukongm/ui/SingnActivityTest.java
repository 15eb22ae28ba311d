/*
 * Signs up for an event from SingnActivity through EnrollActivity, then tries to sign up a second
 * time. enroll fills the form the way a member would: name, age from a popup, a job returned as a
 * screen result, phone and sex. It submits the form and returns the dialog shown. The test passes
 * the form's result back to the event screen to check the new count and the disabled button. It
 * then checks that a second sign-up is refused and adds no row.
 */
package com.pelvibex.ukongm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvibex.ukongm.EnrollActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.Job;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class SingnActivityTest extends ActiveTestBase {

    /** Fills EnrollActivity's form as a member would and submits it; answers the dialog it shows. */
    private Dialog enroll(EnrollActivity form) {
        ((EditText) form.findViewById(R.id.enroll_name)).setText("林小雨");
        click(form.findViewById(R.id.enroll_age));
        // The age popup is confirmed without changing its value.
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), "确定");
        click(form.findViewById(R.id.enroll_job_layout));
        Intent jobs = shadowOf(form).getNextStartedActivityForResult().intent;
        // The job list screen is never run; its result is built here as a Job under the key "job",
        // returned with result code 4.
        Job job = new Job();
        job.setDicValue("3");
        job.setDicDescription("设计师");
        Bundle picked = new Bundle();
        picked.putSerializable("job", job);
        shadowOf(form).receiveResult(jobs, 4, new Intent().putExtras(picked));
        ((EditText) form.findViewById(R.id.enroll_tel)).setText("13800000001");
        click(form.findViewById(R.id.enroll_sex));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sex_woman));
        assertEquals("女", ((TextView) form.findViewById(R.id.enroll_sex)).getText().toString());
        click(form.findViewById(R.id.enroll_commit));
        settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signingUpForAnOfficialEventWorksOnce() {
        login();
        SingnActivity event = Robolectric.buildActivity(SingnActivity.class, new Intent(app, SingnActivity.class)).setup().get();
        settle();
        // One sign-up exists at the start, so a successful enrolment raises the count to 2, and
        // office_signups then holds 2 rows.
        assertEquals("已有 1 参加", ((TextView) event.findViewById(R.id.sin_has_nums)).getText().toString());
        click(event.findViewById(R.id.sin_enroll));
        ShadowActivity.IntentForResult started = shadowOf(event).getNextStartedActivityForResult();
        // The event id is passed to the form as the string extra acid.
        assertEquals("1", started.intent.getStringExtra("acid"));

        EnrollActivity form = Robolectric.buildActivity(EnrollActivity.class, started.intent).setup().get();
        Dialog done = enroll(form);
        assertTrue(texts(done).contains("报名成功"));
        tap(done.getWindow().getDecorView(), "确定");
        assertTrue(form.isFinishing());
        ShadowActivity shadow = shadowOf(form);
        // The event screen only changes once the form's result code and intent are handed back to
        // it.
        shadowOf(event).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("已有 2 参加", ((TextView) event.findViewById(R.id.sin_has_nums)).getText().toString());
        assertFalse(event.findViewById(R.id.sin_enroll).isEnabled());

        // A fresh form is built from the same request; the server refuses the repeat, so the table
        // still holds 2 rows.
        Dialog again = enroll(Robolectric.buildActivity(EnrollActivity.class, started.intent).setup().get());
        assertTrue(texts(again).contains("您已经参加过该活动啦"));
        assertEquals(2, server.table("office_signups").size());
    }
}
