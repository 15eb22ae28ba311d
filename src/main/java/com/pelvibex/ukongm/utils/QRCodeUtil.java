package com.pelvibex.ukongm.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes with zxing core (optionally with a logo in the middle): into a PNG file, into
 * an image view, or into a popup shown over the screen (one at a time).
 */
public class QRCodeUtil {
    private static PopupWindow popupWindow;
    private static OnDismissListener onDismissListener;

    /** Told when the QR popup closes, by the user or through {@link #dismissPopu()}. */
    public interface OnDismissListener {
        void onDismiss();
    }

    /** Draws a width x height code of content, with logo (may be null) in the middle, as a PNG at filePath. */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        FileOutputStream out = null;
        try {
            Bitmap bitmap = createQRBitmap(content, width, height, logo);
            if (bitmap == null) {
                return false;
            }
            out = new FileOutputStream(filePath);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Shows the code of content, with logo (may be null), in the image view at the view's size. */
    public static void setQrToImage(Context context, ImageView imageView, String content, Bitmap logo) {
        int size = Math.min(imageView.getWidth(), imageView.getHeight());
        if (size <= 0) {
            size = (int) (ScreenUtils.getScreenWidth(context) * 0.6f);
        }
        try {
            imageView.setImageBitmap(createQRBitmap(content, size, size, logo));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the code of content in a popup in the middle of the screen, with title under it (if
     * any) and logo (may be null) in its middle. A tap outside closes it. Any listener set for an
     * earlier popup is dropped; set one with {@link #setOnDismissListener} after this call.
     */
    public static void showPopuQRCode(final Activity activity, View anchor, String content, String title, Bitmap logo) {
        dismissPopu();
        onDismissListener = null;

        int size = (int) (ScreenUtils.getScreenWidth(activity) * 0.7f);
        int padding = DisplayUtil.dip2px(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);

        ImageView imageView = new ImageView(activity);
        try {
            imageView.setImageBitmap(createQRBitmap(content, size, size, logo));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        layout.addView(imageView, new LinearLayout.LayoutParams(size, size));

        if (!TextUtils.isEmpty(title)) {
            TextView textView = new TextView(activity);
            textView.setText(title);
            textView.setTextColor(Color.DKGRAY);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = padding / 2;
            layout.addView(textView, params);
        }

        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        setWindowAlpha(activity, 0.5f);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
                if (popupWindow == popup) {
                    popupWindow = null;
                }
                OnDismissListener listener = onDismissListener;
                onDismissListener = null;
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        popupWindow = popup;
        // Some callers pass a view inflated apart from the screen (BaseActivity.parent), which has
        // no window to show over; the activity's own window is used then.
        View parent = anchor != null && anchor.getWindowToken() != null ? anchor : activity.getWindow().getDecorView();
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /** Closes the QR popup if one is showing. */
    public static void dismissPopu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /** The listener of the popup now showing. */
    public static void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.alpha = alpha;
        activity.getWindow().setAttributes(attrs);
    }

    private static Bitmap createQRBitmap(String content, int width, int height, Bitmap logo) throws WriterException {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // High correction keeps the code readable with the logo covering its middle.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        width = matrix.getWidth();
        height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            int logoW = width / 5;
            int logoH = logoW * logo.getHeight() / logo.getWidth();
            int left = (width - logoW) / 2;
            int top = (height - logoH) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoW, top + logoH), null);
        }
        return bitmap;
    }
}
