package com.quanenix.thirdparty.image.loader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.quanenix.a.a.a.b.a.d;
import com.quanenix.a.a.a.b.c_2;
import com.quanenix.a.a.a.decode.CacheKeys;
import com.quanenix.a.a.a.decode.ImageSizeCalculator;
import com.quanenix.a.a.a.decode.Logger;
import com.quanenix.a.a.a.decode.StreamUtils;
import com.quanenix.image.loader.lib.core.model.ImageSize;
import com.quanenix.image.loader.lib.core.model.ScaleType;
import com.quanenix.image.loader.lib.core.source.ImageSizeSource;
import com.quanenix.thirdparty.image.loader.core.assist.QueueOrder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's one image loader. The other ImageLoader classes and com.quanenix.a.a.a.b.d_2 are
 * names for it: their calls all land on this class's single instance. It reads an http(s) uri
 * (through the disk cache), a file:// path or a drawable://<resId>, decodes it down to the size of
 * the ImageView, keeps the bitmap in a memory cache and shows it on the main thread, with the
 * options' placeholders while loading, for an empty uri and on failure.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoaderConfiguration config;
    private ExecutorService pool;
    private LruCache<String, Bitmap> memoryCache;
    private Handler mainHandler;
    /** The image each view waits for, so a recycled view ignores the one it no longer shows. */
    private final Map<ImageView, String> pending =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoaderConfiguration configuration) {
        INSTANCE.setUp(configuration);
    }

    public void displayImage(String uri, ImageView view, c_2 options) {
        INSTANCE.show(uri, view, options);
    }

    private synchronized void setUp(ImageLoaderConfiguration configuration) {
        if (pool == null) {
            int threads = configuration.threadPoolSize;
            BlockingQueue<Runnable> queue = configuration.tasksProcessingOrder == QueueOrder.LIFO
                    ? new LinkedBlockingDeque<Runnable>() {
                        @Override
                        public boolean offer(Runnable task) {
                            return offerFirst(task);
                        }
                    } : new LinkedBlockingQueue<Runnable>();
            pool = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, queue);
            memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
        }
        mainHandler = new Handler(Looper.getMainLooper());
        config = configuration;
    }

    private void show(final String uri, final ImageView view, c_2 options) {
        if (config == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        final c_2 opts = options != null ? options : new c_2.a_2().a();
        if (TextUtils.isEmpty(uri)) {
            pending.remove(view);
            view.setImageResource(opts.emptyImage);
            return;
        }
        DisplayMetrics metrics = config.context.getResources().getDisplayMetrics();
        final ImageSize size = ImageSizeCalculator.resolveSize(new ImageSizeSource() {
            @Override
            public int getWidth() {
                return view.getWidth() > 0 || view.getLayoutParams() == null ? view.getWidth() : view.getLayoutParams().width;
            }

            @Override
            public int getHeight() {
                return view.getHeight() > 0 || view.getLayoutParams() == null ? view.getHeight() : view.getLayoutParams().height;
            }
        }, new ImageSize(metrics.widthPixels, metrics.heightPixels));
        final String key = CacheKeys.generateKey(uri, size);
        Bitmap cached = memoryCache.get(key);
        if (cached != null && !cached.isRecycled()) {
            pending.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        ImageView.ScaleType type = view.getScaleType();
        final ScaleType scaleType = type == ImageView.ScaleType.CENTER || type == ImageView.ScaleType.CENTER_CROP
                || type == ImageView.ScaleType.MATRIX ? ScaleType.CROP : ScaleType.FIT_INSIDE;
        pending.put(view, key);
        view.setImageResource(opts.loadingImage);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(uri, size, scaleType, opts);
                } catch (Throwable e) {
                    Logger.error("Cannot load %s: %s", uri, e);
                }
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(pending.get(view))) {
                            pending.remove(view);
                            if (result != null) {
                                view.setImageBitmap(result);
                            } else {
                                view.setImageResource(opts.failImage);
                            }
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String uri, ImageSize target, ScaleType scaleType, c_2 opts) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            StreamUtils.closeQuietly(in);
        }
        ImageSize source = new ImageSize(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options decoding = new BitmapFactory.Options();
        decoding.inSampleSize = Math.max(ImageSizeCalculator.computeMaxSampleSize(source),
                ImageSizeCalculator.computeInSampleSize(source, target, scaleType, opts.scaleType != d.EXACTLY));
        decoding.inPreferredConfig = opts.config;
        in = open(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, decoding);
        } finally {
            StreamUtils.closeQuietly(in);
        }
        if (bitmap != null && opts.scaleType == d.EXACTLY) {
            float scale = ImageSizeCalculator.computeImageScale(
                    new ImageSize(bitmap.getWidth(), bitmap.getHeight()), target, scaleType, false);
            if (scale != 1f) {
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
        }
        return bitmap;
    }

    /** Opens the image of a drawable://, file:// or http(s) uri; a download goes to the disk cache first. */
    private InputStream open(String uri) throws IOException {
        if (uri.startsWith("drawable://")) {
            return config.context.getResources().openRawResource(Integer.parseInt(uri.substring(11)));
        }
        if (uri.startsWith("file://")) {
            return new FileInputStream(uri.substring(7));
        }
        File file = config.diskCache.get(uri);
        if (!file.exists()) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            try {
                if (connection.getResponseCode() != 200) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
                }
                InputStream in = connection.getInputStream();
                try {
                    config.diskCache.save(uri, in);
                } finally {
                    StreamUtils.closeQuietly(in);
                }
            } finally {
                connection.disconnect();
            }
        }
        return new FileInputStream(file);
    }
}
