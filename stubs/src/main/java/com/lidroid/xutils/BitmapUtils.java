// Working replacement for xUtils 2 (com.lidroid.xutils), not served by any registry.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images into views off the main thread: an http(s) URI is downloaded with the app's one
 * okhttp client into a disk cache, a local path is read directly; decoded bitmaps are kept in a
 * small memory cache shared by all instances. Results are shown on the main thread, by the view
 * (ImageView image, or background of another view) or by the caller's BitmapLoadCallBack.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    private static final int MAX_SIDE = 1080;
    private static final int DEFAULT_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    private static final String DEFAULT_DIR = "xbitmap";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xbitmap-loader");
            t.setDaemon(true);
            return t;
        }
    });
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8 / 1024, 32 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getByteCount() / 1024);
        }
    };
    /** The URI each view was last asked to show; a late result for an older URI is dropped. */
    private static final Map<View, String> PENDING = new WeakHashMap<>();
    private static final Object DISK_LOCK = new Object();

    private final File diskCacheDir;
    private final File defaultCacheDir;
    private final long diskCacheSize;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public BitmapUtils(Context context) {
        this(context, null, DEFAULT_DISK_CACHE_SIZE);
    }

    public BitmapUtils(Context context, String diskCachePath, int diskCacheSize) {
        defaultCacheDir = new File(context.getCacheDir(), DEFAULT_DIR);
        diskCacheDir = diskCachePath == null || diskCachePath.isEmpty() ? defaultCacheDir : new File(diskCachePath);
        this.diskCacheSize = diskCacheSize > 0 ? diskCacheSize : DEFAULT_DISK_CACHE_SIZE;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        if (config != null) {
            bitmapConfig = config;
        }
    }

    public void clearMemoryCache() {
        MEMORY.evictAll();
    }

    /** The disk cache file of a URI downloaded before, or null. */
    public File getBitmapFileFromDiskCache(String uri) {
        return uri == null || uri.isEmpty() ? null : findCached(uri);
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        synchronized (PENDING) {
            PENDING.put(container, uri);
        }
        // An empty URI reports failure with a null drawable; xUtils passes its configured
        // load-failed drawable here and, with no callback, shows it, while this class leaves the
        // view as it was.
        if (uri == null || uri.isEmpty()) {
            if (callBack != null) {
                callBack.onLoadFailed(container, uri, null);
            }
            return;
        }
        final Bitmap.Config config = bitmapConfig;
        final String key = config.name() + '|' + uri;
        Bitmap cached = MEMORY.get(key);
        if (cached != null && !cached.isRecycled()) {
            show(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        if (cached != null) {
            MEMORY.remove(key);
        }
        // No loading image is set before the work starts, unlike xUtils, which shows the
        // configured loading drawable at once; a reused view keeps its previous image until the
        // result arrives.
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                BitmapLoadFrom from = BitmapLoadFrom.URI;
                Bitmap bitmap = null;
                try {
                    File file;
                    if (isHttp(uri)) {
                        file = findCached(uri);
                        if (file != null) {
                            from = BitmapLoadFrom.DISK_CACHE;
                            file.setLastModified(System.currentTimeMillis());
                        } else {
                            file = download(uri);
                        }
                        bitmap = decode(file, config);
                        if (bitmap == null) {
                            file.delete();
                        }
                    } else {
                        bitmap = decode(new File(uri.startsWith("file://") ? uri.substring(7) : uri), config);
                    }
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "cannot load " + uri, e);
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom source = from;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            MEMORY.put(key, result);
                        }
                        synchronized (PENDING) {
                            if (!uri.equals(PENDING.get(container))) {
                                return;
                            }
                        }
                        if (result != null) {
                            show(container, uri, result, source, callBack);
                        } else if (callBack != null) {
                            callBack.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        });
    }

    private static <T extends View> void show(T container, String uri, Bitmap bitmap, BitmapLoadFrom from,
                                              BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            // A new default BitmapDisplayConfig is made for each call, whereas xUtils hands the
            // callback the display config used for this load.
            callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), from);
        } else if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
    }

    private static boolean isHttp(String uri) {
        String lower = uri.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private File findCached(String uri) {
        String name = fileName(uri);
        for (File dir : new File[]{diskCacheDir, defaultCacheDir}) {
            File f = new File(dir, name);
            if (f.isFile() && f.length() > 0) {
                return f;
            }
        }
        return null;
    }

    private File download(String uri) throws IOException {
        File target = new File(diskCacheDir, fileName(uri));
        if (!diskCacheDir.isDirectory() && !diskCacheDir.mkdirs()) {
            throw new IOException("cannot create " + diskCacheDir);
        }
        Request request = new Request.Builder().url(uri).build();
        File tmp = null;
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + uri);
            }
            tmp = File.createTempFile("xbm", ".tmp", diskCacheDir);
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            tmp = null;
        } finally {
            if (tmp != null) {
                tmp.delete();
            }
        }
        trimDiskCache(target);
        return target;
    }

    /** Deletes the least recently used cache files beyond the size limit, never {@code keep}. */
    private void trimDiskCache(File keep) {
        synchronized (DISK_LOCK) {
            File[] files = diskCacheDir.listFiles();
            if (files == null) {
                return;
            }
            List<File> own = new ArrayList<>();
            long total = 0;
            for (File f : files) {
                if (f.isFile() && f.getName().matches("[0-9a-f]{32}")) {
                    own.add(f);
                    total += f.length();
                }
            }
            if (total <= diskCacheSize) {
                return;
            }
            Collections.sort(own, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (File f : own) {
                if (total <= diskCacheSize) {
                    break;
                }
                if (!f.equals(keep)) {
                    long len = f.length();
                    if (f.delete()) {
                        total -= len;
                    }
                }
            }
        }
    }

    /** Decodes the file with the given config, downsampled so that no side exceeds MAX_SIDE. */
    private static Bitmap decode(File file, Bitmap.Config config) {
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (side / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        opts.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) > MAX_SIDE) {
            float scale = MAX_SIDE / (float) Math.max(w, h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    private static String fileName(String uri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
