/*
 * Posts to the forum from the writing screen and checks both what the test server stores and what
 * the forum tab then lists. write() opens the screen as a topic page would, and category() ticks a
 * category box by its label. Those boxes exist only after the forum tab has loaded the categories,
 * so each test opens that tab first. One test sends a full post with a picked image, and the other
 * shows sends being refused.
 */
package com.pelvibex.ukongm.ui;

import static com.pelvibex.ukongm.fragment.TucaoFragmentTest.forumTab;
import static com.pelvibex.ukongm.fragment.TucaoFragmentTest.posts;
import static com.pelvibex.ukongm.fragment.TucaoFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

public class AddTucaoActivityTest extends ServerTestBase {

    /** The writing screen as a topic page opens it (流浪地球2 of 电影), categories loaded by the forum tab. */
    private AddTucaoActivity write() {
        return Robolectric.buildActivity(AddTucaoActivity.class, new Intent(app, AddTucaoActivity.class)
                .putExtra("tvid", "1").putExtra("tvName", "流浪地球2").putExtra("type_id", "1")).setup().get();
    }

    /** Ticks the category box labelled name. */
    private void category(AddTucaoActivity add, String name) {
        // The boxes come from the categories the forum tab loaded, so without that tab the search
        // below finds nothing and fails.
        LinearLayout types = add.findViewById(R.id.ll_type);
        for (int i = 0; i < types.getChildCount(); i++) {
            CheckBox box = types.getChildAt(i).findViewById(R.id.cb_name);
            // contentEquals compares against the CharSequence the box holds, which need not be a
            // String.
            if (name.contentEquals(box.getText())) {
                click(box);
                assertTrue(box.isChecked());
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    @Test
    public void aPostWithTitleContentAndImageAppearsAtTheTopOfItsCategory() throws Exception {
        loginOld("1");
        ActivityController<MainActivity> forum = Robolectric.buildActivity(MainActivity.class).setup();
        // Selecting the forum tab loads the categories that the writing screen offers.
        forum.get().tabTucao.select();
        settle();
        AddTucaoActivity add = write();
        category(add, "生活");
        // With 生活 chosen, the topic row stays hidden.
        assertEquals(View.GONE, add.findViewById(R.id.ll_selec_title).getVisibility());
        ((EditText) add.findViewById(R.id.et_title)).setText("新书角");
        ((EditText) add.findViewById(R.id.et_content)).setText("二楼新开了一个书角，很安静。");
        File picture = new File(add.getCacheDir(), "corner.png");
        // A real PNG from the project resources is copied into the cache so that the picked Uri
        // decodes.
        Files.copy(new File("src/main/res/mipmap-xhdpi/ic_launcher.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(add.findViewById(R.id.iv_add_image));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result is handed to the screen directly, so the copied file becomes the picked image
        // and its preview appears.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_add_image_show).getVisibility());

        click(add.findViewById(R.id.tv_ok));
        settle();
        assertTrue(add.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> stored = server.table("forums");
        // The newest stored post is the last row of the table.
        Map<String, Object> post = stored.get(stored.size() - 1);
        assertEquals("4", post.get("type"));
        assertEquals("1", post.get("user_id"));
        // The image is uploaded, and the post stores it as a URL under the test server's upload
        // path.
        assertTrue(String.valueOf(post.get("image")).startsWith(server.url() + "/upload/"));

        // Pause and resume run the main activity's resume path, so the forum lists are read again.
        forum.pause().resume();
        settle();
        ListView life = posts(forum.get(), 3);
        // The list that shows the new post held one post before, and now holds two with the new
        // post first.
        assertEquals(2, life.getAdapter().getCount());
        assertEquals("新书角", text(life, 0, R.id.tv_content_title));
        assertEquals(View.VISIBLE, life.getChildAt(0).findViewById(R.id.iv_content).getVisibility());
        assertEquals("店里的新咖啡", text(life, 1, R.id.tv_content_title));
    }

    @Test
    public void aPostWithoutATitleOrWithoutItsTopicIsRefused() {
        loginOld("1");
        // The forum tab is opened first so that the category boxes exist.
        forumTab(this::settle);
        // The row count taken before sending is used later to prove that nothing was stored.
        int before = server.table("forums").size();
        AddTucaoActivity add = write();
        ((EditText) add.findViewById(R.id.et_content)).setText("没有标题的吐槽");

        click(add.findViewById(R.id.tv_ok));
        // A send without a title is refused with the empty-title toast.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        category(add, "生活");
        category(add, "电影");
        click(add.findViewById(R.id.tv_ok));
        settle();
        // The second send is answered with the choose-a-topic toast instead.
        assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.table("forums").size());
        // The screen stays open after both refusals.
        assertFalse(add.isFinishing());
    }
}
