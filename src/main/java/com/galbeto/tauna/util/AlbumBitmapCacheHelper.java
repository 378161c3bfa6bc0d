package com.galbeto.tauna.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of album images for the photo picker: decoded off the main thread at the asked size,
 * kept in a memory cache, and handed back only while their path is still pending (still shown).
 */
public class AlbumBitmapCacheHelper {
  private static AlbumBitmapCacheHelper instance;

  private final LruCache<String, Bitmap> cache;
  private final Set<String> pendingPaths = Collections.synchronizedSet(new HashSet<String>());
  private final ExecutorService executor = Executors.newFixedThreadPool(2);
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private AlbumBitmapCacheHelper() {
    cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
      @Override
      protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
      }
    };
  }

  public static synchronized AlbumBitmapCacheHelper getInstance() {
    if (instance == null) {
      instance = new AlbumBitmapCacheHelper();
    }
    return instance;
  }

  public void addPendingPath(String path) {
    pendingPaths.add(path);
  }

  public void removePendingPath(String path) {
    pendingPaths.remove(path);
  }

  /**
   * Returns the cached bitmap at once, or null and decodes it in the background: the callback gets
   * it with the extra arguments. A width or height of 0 keeps the image's own size.
   */
  public Bitmap loadBitmap(final String path, final int width, final int height,
      final ILoadImageCallback callback, final Object... extra) {
    if (path == null) {
      return null;
    }
    final String key = path + "_" + width + "x" + height;
    Bitmap cached = cache.get(key);
    if (cached != null) {
      return cached;
    }
    executor.execute(new Runnable() {
      @Override
      public void run() {
        if (!pendingPaths.contains(path)) {
          return;
        }
        final Bitmap bitmap = decode(path, width, height);
        if (bitmap != null) {
          cache.put(key, bitmap);
        }
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (pendingPaths.contains(path) && callback != null) {
              callback.onLoaded(bitmap, path, extra);
            }
          }
        });
      }
    });
    return null;
  }

  private static Bitmap decode(String path, int width, int height) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int sampleSize = 1;
    if (width > 0 && height > 0) {
      while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
        sampleSize *= 2;
      }
    }
    options.inJustDecodeBounds = false;
    options.inSampleSize = sampleSize;
    return BitmapFactory.decodeFile(path, options);
  }

  /** Halves the cache, when the picker hands over to the large preview. */
  public void shrinkCache() {
    cache.trimToSize(cache.size() / 2);
  }

  public interface ILoadImageCallback {
    void onLoaded(Bitmap bitmap, String path, Object... extra);
  }
}
