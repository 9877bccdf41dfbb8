/*
 * Decodes images on a fixed pool of worker threads and posts the bitmap back to the main thread.
 * displayImage tags the ImageView with the path before queuing. When the bitmap is ready, it is
 * set only if the view still carries that tag, so a reused view shows just its latest request. The
 * queue hands newly submitted tasks to workers first.
 */
package com.meltevia.sdk.net.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.meltevia.sdk.utils.LogUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载: loads a file path or an http(s) URL on its worker threads and shows it on the UI
 * thread, serving the latest request first (LIFO).
 */
public class ImageLoader {
    /**
     * The only value. getInstance accepts it but does not read it.
     */
    public enum Type {
        LIFO
    }

    private static ImageLoader instance;
    private final ThreadPoolExecutor executor;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount) {
        // Core and maximum thread counts are equal and keep-alive is zero, so the pool stays at a
        // fixed threadCount. Tasks beyond that wait in the deque.
        executor = new ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>() {
                    @Override
                    public boolean offer(Runnable task) {
                        // Pushes each waiting task onto the front of the queue. If loads A, B and
                        // C are queued while all workers are busy, C runs first and A runs last.
                        return offerFirst(task);
                    }
                });
    }

    /**
     * Only the first call's threadCount takes effect. Later calls return the same instance
     * whatever they pass.
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount);
        }
        return instance;
    }

    /**
     * @param isFromNet true when path may be an http(s) URL
     */
    public void displayImage(final String path, final ImageView imageView, final boolean isFromNet) {
        // The tag records the latest request for this view. The check on the UI thread compares
        // against it.
        imageView.setTag(path);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    // startsWith("http") covers both http and https URLs. With isFromNet false,
                    // even a URL is treated as a file path.
                    if (isFromNet && path.startsWith("http")) {
                        InputStream in = new URL(path).openStream();
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } else {
                        // decodeFile returns null for a missing or undecodable file. The null is
                        // caught by the check before display.
                        bitmap = BitmapFactory.decodeFile(path);
                    }
                } catch (Exception e) {
                    // A failed load is logged and the view is left unchanged.
                    LogUtils.e("load image " + path + " failed: " + e);
                    return;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the bitmap when the view was retagged by a newer request in the
                        // meantime. For example, a view asked for path A and then for B shows only
                        // B.
                        if (bitmap != null && path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
