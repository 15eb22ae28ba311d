package com.pelvibex.ukongm.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera (request code 1, picture written to the given file) or the gallery
 * (request code 2, picture's Uri in the result data) from a "camera / album" choice dialog.
 */
public class SelectPicUtils {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK = 2;

    public static void slcByCamera(Activity activity, DialogInterface dialog, File tempFile) {
        dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void slcByPic(Activity activity, DialogInterface dialog) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }
}
