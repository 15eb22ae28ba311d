/*
 * Builds a note from typed text and photos picked in the gallery. Each pick goes through
 * onActivityResult: it is decoded at reduced size, compressed by ImageUtil, written to a cache
 * file and uploaded. Only after the server returns a URL are the bitmap and URL added together to
 * bitmaps and photoUrls, which the grid's adapter reads. The two lists stay index-aligned, because
 * uploads add to both and a tapped cell removes the same position from both. refreshPhotos then
 * redraws the grid and hides the add button at nine photos. Sending joins the URLs with commas,
 * sends them with the text, and closes the screen on an "ok" answer.
 */
package com.pelvibex.ukongm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.DisplayUtil;
import com.pelvibex.ukongm.utils.ImageUtil;
import com.pelvibex.ukongm.utils.StrUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布心情: writes a note with up to nine photos. Each photo picked from the gallery is uploaded
 * at once (public/uploadImage); the note is then sent with its text and the photo URLs
 * (Note/addNote).
 */
public class SendTrendsActivity extends BaseActivity {
    /**
     * Request code that onActivityResult checks to pick out gallery results.
     */
    private static final int PHOTO_PICK = 1;
    /**
     * The limit is applied only through refreshPhotos, which hides add_iv once nine URLs are held.
     */
    private static final int MAX_PHOTOS = 9;

    private Context context;
    private Dialog dialog;
    private ImageView back_iv;
    private TextView submit_tv;
    private EditText content_et;
    private GridView photos_gv;
    private ImageView add_iv;

    /**
     * Thumbnails drawn by PhotoAdapter; each sits at the same index as its URL in photoUrls.
     */
    private final List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Server URLs of uploaded photos in upload order, joined with commas for the "photo"
     * parameter.
     */
    private final List<String> photoUrls = new ArrayList<>();
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dialog = DialogUtil.createLoadingDialog(context, "正在提交...");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_send_trends;
    }

    @Override
    protected void findByid() {
        back_iv = (ImageView) findViewById(R.id.send_trends_back);
        submit_tv = (TextView) findViewById(R.id.send_trends_submit);
        content_et = (EditText) findViewById(R.id.send_trends_content);
        photos_gv = (GridView) findViewById(R.id.send_trends_photos);
        add_iv = (ImageView) findViewById(R.id.send_trends_add);
        // Three columns; each cell is as wide as its column and 100 dp high, as set in
        // PhotoAdapter.
        photos_gv.setNumColumns(3);
        adapter = new PhotoAdapter();
        photos_gv.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_PICK);
            }
        });
        photos_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogUtil.showAlertDialog(context, "", "删除这张照片？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Only the positive button deletes; any other button just closes the
                        // dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Removes the same position from both lists to keep them aligned;
                            // position is the cell tapped when the dialog opened.
                            bitmaps.remove(position);
                            photoUrls.remove(position);
                            refreshPhotos();
                        }
                        d.dismiss();
                    }
                });
            }
        });
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNote();
            }
        });
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI is ignored without any message.
        if (requestCode == PHOTO_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Decoded at reduced size first, then passed through ImageUtil.comp; a null result
            // from this chain shows a toast and stops.
            Bitmap bitmap = ImageUtil.comp(decode(data.getData()));
            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), "无法读取图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // The timestamp in the name gives each pick its own cache file.
            File file = new File(getCacheDir(), "trends_" + System.currentTimeMillis() + ".jpg");
            // If the file cannot be written, the pick is dropped without a message and nothing is
            // uploaded.
            if (ImageUtil.compressBmpToFile(bitmap, file)) {
                uploadPhoto(bitmap, file);
            }
        }
    }

    /** Reads the picked picture, sampled down so its longer side stays near 1280 px. */
    private Bitmap decode(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight, without pixels.
        options.inJustDecodeBounds = true;
        readBitmap(uri, options);
        // Sampling grows in powers of two while one more halving still leaves the long side at
        // 1280 or more. For 5000×3000, 5000/2 = 2500 passes and 5000/4 = 1250 fails, so sample is
        // 2. A 1000 px image keeps sample 1. If the size read fails, the dimensions are not
        // positive, the loop never runs, and the second read uses full size.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return readBitmap(uri, options);
    }

    /**
     * Opens a new stream on each call, so the bounds pass and the pixel pass each read from the
     * start; the stream is closed in finally on every path.
     */
    private Bitmap readBitmap(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // A null stream or an unreadable image gives null, which the caller turns into a
            // toast.
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void uploadPhoto(final Bitmap bitmap, File file) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        // The image file is sent under the field name "headerpic".
        params.addBodyParameter("headerpic", file);
        // The loading dialog covers the upload, and both callbacks dismiss it.
        dialog.show();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.HTTPURL + "public/uploadImage", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject object = new JSONObject(info.result);
                            if ("ok".equals(object.getString("status"))) {
                                // Bitmap and URL are added together only on an "ok" answer, so a
                                // failed upload adds to neither list.
                                bitmaps.add(bitmap);
                                // "data" is read as the uploaded image's URL string.
                                photoUrls.add(object.getString("data"));
                                refreshPhotos();
                            } else {
                                Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void refreshPhotos() {
        adapter.notifyDataSetChanged();
        // For example, 8 photos keep add_iv visible and 9 hide it; deleting one of 9 shows it
        // again.
        add_iv.setVisibility(photoUrls.size() < MAX_PHOTOS ? View.VISIBLE : View.GONE);
    }

    private void sendNote() {
        String content = content_et.getText().toString().trim();
        // Either text or at least one photo is enough; text of only spaces counts as empty after
        // trimming.
        if (StrUtil.isEmpty(content) && photoUrls.isEmpty()) {
            Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", Constant.user.getId());
        params.addBodyParameter("token", Constant.user.getToken());
        params.addBodyParameter("content", content);
        // For example, [a, b] becomes "a,b"; an empty list joins to "" for a text-only note.
        params.addBodyParameter("photo", TextUtils.join(",", photoUrls));
        dialog.show();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.HTTPURL + "Note/addNote", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "网络获取失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject object = new JSONObject(info.result);
                            if ("ok".equals(object.getString("status"))) {
                                Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                                // Finishes only on "ok"; any other answer keeps the text and
                                // photos for another try.
                                finish();
                            } else {
                                // The message comes from data.ErrMsg; if it is missing, the
                                // JSONException is only logged.
                                Toast.makeText(getApplicationContext(),
                                        object.getJSONObject("data").getString("ErrMsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** The uploaded photos, square cells in three columns. */
    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            return bitmaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid supplies one, so the scale type and size are
            // set only when a new ImageView is made.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Uses AbsListView.LayoutParams because the parent is the GridView; the cell fills
                // the column width, and 100 dp is converted to pixels for the height.
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 100)));
            }
            imageView.setImageBitmap(bitmaps.get(position));
            return imageView;
        }
    }
}
