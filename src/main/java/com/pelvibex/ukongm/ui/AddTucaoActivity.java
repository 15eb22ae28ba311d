/*
 * Form screen that gathers a category, title, content, an optional image, an optional topic and a
 * star score, then posts them as a multipart form to the server. getData builds one checkbox per
 * category from the global label and id lists and preselects one. CancleCheckBox keeps exactly one
 * box selected, and for three specific category labels it shows the topic picker and the star row.
 * A camera or gallery image comes back through onActivityResult and is compressed into tempFile,
 * which loadFromeUrl uploads. tv_ok is disabled while a submit is validated or in flight, and is
 * re-enabled on each validation failure and in both network callbacks.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.KeyBoardUtils;
import com.pelvibex.ukongm.utils.SelectPicUtils;
import com.pelvibex.ukongm.utils.SharedPrefsUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTucaoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_add_image, iv_add_image_show, iv_x1, iv_x2, iv_x3, iv_x4, iv_x5;
    private TextView tv_ok, tv_tv_title, tv_fen_num, tv_text;
    /**
     * Id of the chosen topic, sent as film_id. It starts from the "tvid" extra, is cleared
     * whenever a category is picked, and is replaced by the "tvTypeId" result from
     * TvTitleListActivity.
     */
    private String tv_type_id;
    private String tvName;
    private LinearLayout ll_type, ll_selec_title;
    private EditText et_title, et_content;
    /**
     * dialog holds the loading dialog shown during an upload; both network callbacks dismiss it.
     */
    private Dialog dialog, dialog1;
    private RelativeLayout tucao_x;
    /**
     * The one checked category box, or null before any is chosen; submit refuses to proceed while
     * it is null.
     */
    private CheckBox selectedCheckBox;
    /**
     * Cache file with the image to upload; null means no image is attached. The camera writes into
     * it, and getBitmapFromUri then overwrites it with a compressed copy for either source.
     */
    private File tempFile;
    private Bitmap selectedBitmap;
    private String film_index;
    /**
     * ids and strings are parallel: strings.get(i) is a category label and ids.get(i) is its id.
     * Lookups go by label text, so a repeated label always resolves to its first index in onClick
     * and to its last in CancleCheckBox.
     */
    private List<String> ids = new ArrayList<>();
    private List<String> strings = new ArrayList<>();
    /**
     * Dialog choices in index order: 0 opens the camera and 1 opens the gallery, matching the
     * which switch in sendPic.
     */
    private String[] items = {"拍照", "相册"};//选择图片
    private String title = "选择图片";
    /**
     * Category id to preselect, taken from the intent in getData; a missing or empty extra
     * preselects the first category.
     */
    private String type_id = "1";
    /**
     * Index of the selected category in ids, set by CancleCheckBox and passed to the topic picker
     * as "typeid".
     */
    private int position = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_add_tucao;
    }

    @Override
    protected void findByid() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add_image = (ImageView) findViewById(R.id.iv_add_image);
        iv_add_image_show = (ImageView) findViewById(R.id.iv_add_image_show);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_tv_title = (TextView) findViewById(R.id.tv_tv_title);
        tv_fen_num = (TextView) findViewById(R.id.tv_fen_num);
        tv_text = (TextView) findViewById(R.id.tv_text);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_selec_title = (LinearLayout) findViewById(R.id.ll_selec_title);
        tucao_x = (RelativeLayout) findViewById(R.id.tucao_x);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_x1 = (ImageView) findViewById(R.id.iv_x1);
        iv_x2 = (ImageView) findViewById(R.id.iv_x2);
        iv_x3 = (ImageView) findViewById(R.id.iv_x3);
        iv_x4 = (ImageView) findViewById(R.id.iv_x4);
        iv_x5 = (ImageView) findViewById(R.id.iv_x5);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
        iv_add_image.setOnClickListener(this);
        iv_add_image_show.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        ll_selec_title.setOnClickListener(this);
        iv_x1.setOnClickListener(this);
        iv_x2.setOnClickListener(this);
        iv_x3.setOnClickListener(this);
        iv_x4.setOnClickListener(this);
        iv_x5.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        Intent intent = getIntent();
        tv_type_id = intent.getStringExtra("tvid");
        tvName = intent.getStringExtra("tvName");
        type_id = intent.getStringExtra("type_id");
        if (!StrUtil.isEmpty(tvName)) {
            tv_tv_title.setText(tvName);
        }
        // Copies the global lists, so ids must be at least as long as strings, or ids.get(i) below
        // throws.
        ids.addAll(Constant.tucao_ids);
        strings.addAll(Constant.tucao_types);
        for (int i = 0; i < strings.size(); i++) {
            // One checkbox_view per label, appended to ll_type in list order.
            View view = getLayoutInflater().inflate(R.layout.checkbox_view, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_name);
            checkBox.setText(strings.get(i));
            // Tapping any unselected box makes it the only selection; the selected box is
            // unclickable, so it cannot be tapped off.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CancleCheckBox((CheckBox) v);
                }
            });
            // Preselection: with no type_id the first box is chosen, otherwise the box whose id
            // equals type_id. If no id matches, nothing is selected and submit shows the
            // choose-a-category toast.
            if (StrUtil.isEmpty(type_id)) {
                if (i == 0) {
                    checkBox.setChecked(true);
                    checkBox.setClickable(false);
                    // CancleCheckBox clears tv_type_id and the title text, wiping what was set
                    // from the intent above; the two statements after the loop restore them.
                    CancleCheckBox(checkBox);
                }
            } else {
                if (ids.get(i).equals(type_id)) {
                    checkBox.setChecked(true);
                    checkBox.setClickable(false);
                    CancleCheckBox(checkBox);
                }
            }
            ll_type.addView(view);
        }
        // Reapplies the topic id and name from the intent, because preselecting a category in the
        // loop cleared both.
        tv_type_id = intent.getStringExtra("tvid");
        if (!StrUtil.isEmpty(tvName)) {
            tv_tv_title.setText(tvName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // Blocks a second submit while this one is checked or sent; every early break
                // below re-enables the button first.
                tv_ok.setClickable(false);
                if (selectedCheckBox == null) {
                    ToastUtil.showShortToast(getApplicationContext(), "请选择分类");
                    tv_ok.setClickable(true);
                    break;
                }
                // Maps the checked label back to its id, e.g. a label at index 2 gives ids.get(2).
                int i = strings.indexOf(selectedCheckBox.getText().toString());
                String category_id = ids.get(i);
                String content = et_content.getText().toString();
                String title = et_title.getText().toString();
                String film_id = "";
                // A topic is required only while the topic row is visible, which CancleCheckBox
                // allows for just three category labels; otherwise film_id stays empty and is not
                // sent.
                if (ll_selec_title.getVisibility() == View.VISIBLE) {
                    if (StrUtil.isEmpty(tv_type_id)) {
                        ToastUtil.showShortToast(getApplicationContext(), "请选择话题");
                        tv_ok.setClickable(true);
                        break;
                    }
                    film_id = tv_type_id;
                }
                if (StrUtil.isEmpty(title)) {
                    ToastUtil.showShortToast(getApplicationContext(), "标题不能为空");
                    tv_ok.setClickable(true);
                    break;
                }
                if (StrUtil.isEmpty(content)) {
                    ToastUtil.showShortToast(getApplicationContext(), "内容不能为空");
                    tv_ok.setClickable(true);
                    break;
                }
                loadFromeUrl(category_id, content, title, film_id);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_image:
                sendPic();
                break;
            // Star handlers: tapping star n fills stars 1 to n, empties the rest and shows a score
            // of 2n, e.g. iv_x3 gives "6.0".
            case R.id.iv_x1:
                iv_x1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x2.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
                iv_x3.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
                iv_x4.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
                iv_x5.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
                tv_fen_num.setText("2.0");
                tv_text.setText("很差，不推荐");
                break;
            case R.id.iv_x2:
                iv_x1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x2.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x3.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
                iv_x4.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
                iv_x5.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
                tv_fen_num.setText("4.0");
                tv_text.setText("凑合，可以考虑");
                break;
            case R.id.iv_x3:
                iv_x1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x2.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x3.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x4.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
                iv_x5.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
                tv_fen_num.setText("6.0");
                tv_text.setText("一般，值得考虑");
                break;
            case R.id.iv_x4:
                iv_x1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x2.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x3.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x4.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x5.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
                tv_fen_num.setText("8.0");
                tv_text.setText("不错，强烈推荐");
                break;
            case R.id.iv_x5:
                iv_x1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x2.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x3.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x4.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                iv_x5.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start_all));
                tv_fen_num.setText("10.0");
                tv_text.setText("完美，不容错过");
                break;
            case R.id.ll_selec_title:
                // Sends the current category id; the picked topic returns in onActivityResult
                // under request code 1111.
                Intent intent = new Intent(this, TvTitleListActivity.class);
                intent.putExtra("typeid", ids.get(position));
                startActivityForResult(intent, 1111);
                break;
            case R.id.iv_add_image_show:
                delPic();
                break;
        }
    }

    /**
     * A tap in the blank band between the bottom of et_content and the top of iv_add_image focuses
     * the content field and opens the keyboard. Example: content ending at y=600 and the add icon
     * starting at y=900 means a tap at y=700 opens it. When the preview image is showing, a tap
     * inside its vertical span skips that and is only dispatched normally. Every event is still
     * passed to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float downY = ev.getY();
            int[] contentLlocation = new int[]{0, 0};
            et_content.getLocationInWindow(contentLlocation);
            int[] showLocation = new int[]{0, 0};
            iv_add_image_show.getLocationInWindow(showLocation);
            int[] addLocation = new int[]{0, 0};
            iv_add_image.getLocationInWindow(addLocation);
            if (downY > contentLlocation[1] + et_content.getHeight() && downY < addLocation[1]) {
                if (iv_add_image_show.getVisibility() == View.GONE) {
                    Log.i("dispatchdownY", "true");
                    et_content.requestFocus();
                    et_content.setFocusable(true);
                    et_content.setFocusableInTouchMode(true);
                    KeyBoardUtils.openKeybord(et_content, this);
                } else {
                    Log.i("dispatchdownY", "false");
                    if (downY > showLocation[1] && downY < showLocation[1] + iv_add_image_show.getHeight()) {
                        return super.dispatchTouchEvent(ev);
                    } else {
                        et_content.requestFocus();
                        et_content.setFocusable(true);
                        et_content.setFocusableInTouchMode(true);
                        KeyBoardUtils.openKeybord(et_content, this);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Deletes any earlier temp image and points tempFile at a fresh path in the external cache
     * before either source is opened; the gallery path also needs tempFile set, because
     * getBitmapFromUri writes into it.
     */
    private void sendPic() {
        AlertDialog.Builder dialog = DialogUtil.getListDialogBuilder(this, items, title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tempFile != null) {
                            tempFile.delete();
                            tempFile = null;
                        }
                        tempFile = new File(getExternalCacheDir(), "tempFile.png");
                        switch (which) {
                            case 0:
                                SelectPicUtils.slcByCamera(AddTucaoActivity.this, dialog, tempFile);
                                break;
                            case 1:
                                SelectPicUtils.slcByPic(AddTucaoActivity.this, dialog);
                                break;
                        }
                    }
                }
        );
        dialog.show();
    }

    /**
     * "Delete" removes the file, brings back the add icon and leaves tempFile null, so no image is
     * uploaded. "Cancel" points tempFile back at the same cache path, so the existing compressed
     * image is still uploaded.
     */
    private void delPic() {
        AlertDialog.Builder dialog = DialogUtil.getListDialogBuilder(this, new String[]{"删除图片", "取消"}, "是否删除图片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0 && tempFile != null) {
                            tempFile.delete();
                            tempFile = null;
                        }
                        tempFile = new File(getExternalCacheDir(), "tempFile.png");
                        switch (which) {
                            case 0:
                                iv_add_image.setVisibility(View.VISIBLE);
                                iv_add_image_show.setVisibility(View.GONE);
                                tempFile = null;
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                        }
                    }
                }
        );
        dialog.show();
    }

    /**
     * Request code 1 reads the camera output from tempFile, 2 reads the Uri returned by the
     * gallery, and 1111 receives the topic picker's result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // picture taken with the camera
                if (tempFile.length() != 0) {
                    selectedBitmap = getBitmapFromUri(Uri.fromFile(tempFile));
                    iv_add_image.setVisibility(View.GONE);
                    iv_add_image_show.setImageBitmap(selectedBitmap);
                    iv_add_image_show.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // picture picked from the gallery
                if (data != null) {
                    Uri uri = data.getData();
                    selectedBitmap = getBitmapFromUri(uri);
                    iv_add_image.setVisibility(View.GONE);
                    iv_add_image_show.setImageBitmap(selectedBitmap);
                    iv_add_image_show.setVisibility(View.VISIBLE);
                }
                break;
            case 1111:
                if (data == null) {
                    break;
                }
                String tv_type = data.getStringExtra("tvTypeName");
                if (!StrUtil.isEmpty(tv_type)) {
                    // The topic is replaced only when its name differs from the one shown; the
                    // stars are then cleared because the earlier score belonged to the previous
                    // topic.
                    if (!tv_type.trim().equals(tv_tv_title.getText().toString().trim())) {
                        tv_type_id = data.getStringExtra("tvTypeId");
                        tv_tv_title.setText(tv_type);
                        removeStar();
                    }
                }
                break;
        }
    }

    /**
     * Resets all stars to empty and the score to "0.0"; loadFromeUrl sends any non-empty score, so
     * "0.0" is posted when no star was tapped.
     */
    private void removeStar() {
        iv_x1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
        iv_x2.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
        iv_x3.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
        iv_x4.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
        iv_x5.setImageDrawable(getResources().getDrawable(R.mipmap.icon_start));
        tv_fen_num.setText("0.0");
        tv_text.setText("");
    }

    /**
     * Decodes the full image, shrinks it with ImageUtil.comp, and writes that result into
     * tempFile, so the preview and the upload use the same compressed image. On any exception it
     * logs and returns null.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            Bitmap comp = ImageUtil.comp(bitmap);
            ImageUtil.compressBmpToFile(comp, tempFile);
            return comp;
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Radio-style selection: the new box is made unclickable, and the previous box is unchecked
     * and made clickable again. Any topic and score are cleared because they belong to the old
     * category.
     */
    private void CancleCheckBox(CheckBox b) {
        tv_type_id = "";
        tv_tv_title.setText("");
        removeStar();
        b.setClickable(false);
        if (selectedCheckBox != null) {
            selectedCheckBox.setChecked(false);
            selectedCheckBox.setClickable(true);
        }
        selectedCheckBox = b;
        // Scans every label, so position ends at the last label equal to the selected text.
        for (int i = 0; i < strings.size(); i++) {
            if (strings.get(i).equals(selectedCheckBox.getText().toString())) {
                position = i;
            }
        }
        // Both the topic row and the star row are hidden first, then shown again only for the
        // three labels tested below, with a hint built from the label.
        ll_selec_title.setVisibility(View.GONE);
        tucao_x.setVisibility(View.GONE);
        if (selectedCheckBox.getText().toString().equals("电影") || selectedCheckBox.getText().toString().equals("电视剧") || selectedCheckBox.getText().toString().equals("综艺")) {
            tv_tv_title.setHint("#选择吐槽的" + selectedCheckBox.getText() + "#");
            ll_selec_title.setVisibility(View.VISIBLE);
            tucao_x.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a POST to Constant.HTTPURL plus the forum path; member_id and token come from
     * Constant.user, which must be set before this runs.
     */
    private void loadFromeUrl(final String category_id, final String content, String title, String film_id) {
        dialog = DialogUtil.createLoadingDialog(this, "正在加载数据...");
        dialog.show();
        String url = Constant.HTTPURL + "Forum/addForumV2";
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(url);
        postFormBuilder.addParams("category_id", category_id);
        postFormBuilder.addParams("content", content);
        postFormBuilder.addParams("title", title);
        postFormBuilder.addParams("member_id", Constant.user.getId());
        postFormBuilder.addParams("token", Constant.user.getToken());
        if (!StrUtil.isEmpty(film_id)) {
            postFormBuilder.addParams("film_id", film_id);
        }
        // Uploads ImageUtil.scal's output for the current tempFile under the "image" field; a null
        // tempFile means no file part is added.
        if (tempFile != null) {
            Log.i("fileLength", tempFile.length() + "");
            File scal = ImageUtil.scal(tempFile);
            postFormBuilder.addFile("image", scal.getName(), scal);
        }
        // film_index is added only while the star row is visible, i.e. for the three categories
        // that use topics.
        if (tucao_x.getVisibility() == View.VISIBLE) {
            if (!StrUtil.isEmpty(tv_fen_num.getText().toString().trim())) {
                postFormBuilder.addParams("film_index", tv_fen_num.getText().toString().trim());
            }
        }
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the loading dialog closes and submit is re-enabled, with no
                // message shown.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                tv_ok.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                tv_ok.setClickable(true);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.i("bookBorrow", response);
                try {
                    // Expects JSON with a "status" field. On "ok", category_id is stored under
                    // "addTucao" in shared preferences, the screen finishes and the "data" string
                    // is shown. On "error", data.ErrMsg is shown. Any other status only re-enables
                    // the button.
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if ("ok".equals(status)) {
                        SharedPrefsUtil.putValue(AddTucaoActivity.this, "addTucao", category_id);
                        finish();
                        ToastUtil.showShortToast(getApplicationContext(), object.getString("data"));
                    } else if ("error".equals(status)) {
                        tv_ok.setClickable(true);
                        String errormsg = object.getJSONObject("data").getString("ErrMsg");
                        ToastUtil.showShortToast(getApplicationContext(), errormsg);
                    }
                } catch (JSONException e) {
                    // Unparsable responses re-enable submit and only print the stack trace.
                    tv_ok.setClickable(true);
                    e.printStackTrace();
                }
            }
        });
    }

}
