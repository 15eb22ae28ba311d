/*
 * Lets the user take a photo or pick one from the gallery, turns either into a JPEG file in the
 * app's cache directory, optionally runs it through the system crop screen as a 300×300 square,
 * and passes the final file to onGetPicSuccess. The flow is showSelecDialog, then onActivityResult
 * for the camera or gallery request, then got, then an optional crop round trip that ends in
 * onGetPicSuccess. photoFile, cropFile and crop carry the state between these calls. They are
 * written to the instance state so that a recreated activity can still finish the flow.
 */
package com.pelvibex.ukongm;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.pelvibex.ukongm.utils.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that takes a photo or picks one from the gallery, crops it square when asked, and
 * hands the file to onGetPicSuccess.
 */
public abstract class SelecPicActivity extends BaseActivity {
    /**
     * Request codes that route onActivityResult; all three must stay distinct.
     */
    private static final int TAKE_PHOTO = 0x31;
    private static final int PICK_PHOTO = 0x32;
    private static final int CROP_PHOTO = 0x33;
    /**
     * Where the camera writes its picture, or where a gallery pick is copied; got() receives it.
     */
    private File photoFile;
    private File cropFile;
    /**
     * Chosen per dialog; read later in got() to decide whether to crop.
     */
    private boolean crop;

    /**
     * Called once per successful flow, with the cropped file when crop is on and the raw photo or
     * copy otherwise.
     */
    protected abstract void onGetPicSuccess(File mCropFile);

    /** Asks for a photo and crops it. */
    protected void showSelecDialog() {
        showSelecDialog(true);
    }

    /**
     * Only records the crop choice here; it takes effect when a result arrives.
     */
    protected void showSelecDialog(boolean crop) {
        this.crop = crop;
        DialogUtil.showListDialogBuilder(mActivity, new String[]{"拍照", "从相册选择"}, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the first list entry (拍照, camera); any other index opens the gallery.
                if (which == 0) {
                    // Each attempt gets a new timestamped file, so an earlier photo is not
                    // overwritten.
                    photoFile = newFile("photo");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app writes to this content Uri; the grant flags let it write to a
                    // file inside this app's cache.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(photoFile));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, TAKE_PHOTO);
                } else {
                    // The gallery returns the chosen image as a content Uri in the result intent's
                    // data.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys here must match the ones read in onRestoreInstanceState.
        outState.putBoolean("selec_crop", crop);
        if (photoFile != null) outState.putString("selec_photo", photoFile.getAbsolutePath());
        if (cropFile != null) outState.putString("selec_cropfile", cropFile.getAbsolutePath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the current value when the key is absent.
        crop = savedInstanceState.getBoolean("selec_crop", crop);
        String p = savedInstanceState.getString("selec_photo");
        if (p != null) photoFile = new File(p);
        String c = savedInstanceState.getString("selec_cropfile");
        if (c != null) cropFile = new File(c);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the camera, gallery or crop screen ends the flow silently, with no callback.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TAKE_PHOTO:
                got(photoFile);
                break;
            case PICK_PHOTO:
                // A result without a Uri is ignored.
                if (data != null && data.getData() != null) {
                    photoFile = newFile("pick");
                    // Copies the picked content into a local file, so both branches hand got() a
                    // File.
                    try (InputStream in = getContentResolver().openInputStream(data.getData());
                         OutputStream out = new FileOutputStream(photoFile)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // read returns -1 at end of stream, which ends the loop.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } catch (IOException e) {
                        // On a read or write error the flow stops here and onGetPicSuccess is not
                        // called.
                        showToast("图片读取失败");
                        return;
                    }
                    got(photoFile);
                }
                break;
            case CROP_PHOTO:
                // cropFile was created in got() before the crop screen opened, and restored if the
                // activity was recreated.
                onGetPicSuccess(cropFile);
                break;
        }
    }

    private void got(File file) {
        if (!crop) {
            onGetPicSuccess(file);
            return;
        }
        // The crop screen writes its output to this new file.
        cropFile = newFile("crop");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriOf(file), "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio with a 300×300 output gives a square picture of fixed size.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(cropFile));
        // Lets the crop app read the source file and write cropFile through their content Uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CROP_PHOTO);
    }

    private Uri uriOf(File file) {
        // FileProvider builds the Uri from the authority (package name plus ".fileprovider") and
        // throws if the file lies outside that provider's configured paths.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    private File newFile(String prefix) {
        // The name is prefix, current milliseconds, then ".jpg", for example "crop" followed by
        // the time in milliseconds.
        return new File(getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
    }
}
