/*
 * Loads bitmaps by key through a soft-reference map, an LRU memory cache, files in the app's
 * external cache directory and finally a network request, in that order. Keys get ".png" appended
 * if missing, so all four tiers share one name per image. A network result is decoded from a
 * Base64 field in the JSON response, downsampled toward 100x100, re-encoded, then stored in
 * memory, the soft map and on disk before the callback runs. Both caches are static, so every
 * caller of the single instance shares them, and clearCache empties the two in-memory tiers.
 */
package com.mj.sdk.function_image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;
import android.widget.ImageView;

import com.mj.sdk.core.callback.BaseCallBack;
import com.mj.sdk.core.sdk.SDK_Core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ImageCache {

    // 一级缓存，内存，使用LruCache算法
    private static LruCache<String, Bitmap> memoryCache;
    // 二级缓存，软引用
    private static Map<String, SoftReference<Bitmap>> softCache = new HashMap< String, SoftReference<Bitmap> >();
    /**
     * Volatile so the double-checked lock in instance() never hands out a partly built object.
     */
    private static volatile ImageCache sInstance;

    static {
        // Budget in kilobytes: with a 256 MB heap limit, memSize is 262144 and cacheSize 32768 KB.
        int memSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 设置取内存的1/8作为缓存
        int cacheSize = memSize / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            // Returns kilobytes to match the cacheSize unit; a 1000x1000 bitmap with 4000 row
            // bytes weighs 4,000,000 / 1024 = 3906.
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value) / 1024;
            }
        };
    }

    //计算Bitmap 的大小
    private static int bitmapSize(String key, Bitmap value) {
        // Rows times bytes per row, which counts the pixel buffer including any row padding.
        return value.getHeight() * value.getRowBytes();
    }

    private ImageCache() {
    }

    public static ImageCache instance() {
        // First unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (ImageCache.class) {
                if (sInstance == null) {
                    sInstance = new ImageCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取内存缓存的图片
     *
     * @param md5 缓存key
     * @return
     */
    private Bitmap getMemoryBitmap(String md5) {
        return md5 != null ? memoryCache.get(md5) : null;
    }

    /**
     * 获取软引用缓存的图片
     *
     * @param md5 缓存key
     * @return
     */
    private Bitmap getSoftBitmap(String md5) {
        // A cleared reference and a missing entry both yield null, so callers fall through to the
        // next tier either way.
        SoftReference<Bitmap> reference = softCache.get(md5);
        return reference == null ? null : reference.get();
    }

    private void fetchFromNetwork(final String key, JSONObject requestParams, final BitmapCallBack callback) {
        //将扩展名去掉
        String sub = key.endsWith(".png") ? key.replace(".png", "") : key;
        // The reply arrives through BaseCallBack; success hands the raw response string to
        // handleResponse, failure goes straight to the caller's callback.
        SDK_Core.getInstance().register("ExampleServiceDirectory/sdk/reqPartImage", requestParams,
                new BaseCallBack() {
                    @Override
                    public void callBackSuccess(Object obj) {
                        handleResponse((String) obj);
                    }

                    @Override
                    public void callBackFailure(Exception ex) {
                        callback.onFailure(ex);
                    }
                    // When decoding fails, bitmap is null, outWidth and outHeight stay 0, the
                    // sample size comes out 1, resampleBitmap returns null for the empty input and
                    // so does compressBitmap, which leads to the failure callback.
                    public void handleResponse(String response) {
                        Bitmap bitmap = null;
                        bitmap = decodeResponseImage(response);
                        // These options are only a carrier for the decoded width and height, so
                        // calculateInSampleSize can compare them with the 100x100 target.
                        BitmapFactory.Options resampleOptions = new BitmapFactory.Options();
                        resampleOptions.inJustDecodeBounds = true;
                        resampleOptions.inBitmap = bitmap;
                        if (bitmap != null) {
                            resampleOptions.outWidth = bitmap.getWidth();
                            resampleOptions.outHeight = bitmap.getHeight();
                        }
                        resampleOptions.inSampleSize = calculateInSampleSize(
                                resampleOptions, 100, 100);
                        // 对图片进行压缩，质量为80%
                        Bitmap bmp = compressBitmap(resampleBitmap(bitmap, resampleOptions.inSampleSize, true), 80, true);
                        // The resampled bitmap is stored under the key in all three tiers before
                        // the callback, so a later load finds it without another request.
                        if (bmp != null) {
                            // 加入内存缓存
                            cacheToMemory(key, bmp);
                            // 加入软连接缓存
                            cacheToSoft(key, bmp);
                            // 保存到外存中
                            saveBitmapToDisk(key, bmp);
                            // 回调
                            callback.onSuccess(bmp);
                        } else {
                            callback.onFailure(new Exception("获取装配图详情失败！"));
                        }
                    }
                });
    }

    /**
     * 将图片缓存到内存中
     *
     * @param md5 缓存key
     * @param bitmap 图片
     */
    private synchronized void cacheToMemory(String md5, Bitmap bitmap) {
        // Normalizes the key the same way loadImage does, so a bare name and its ".png" form refer
        // to one entry.
        if (!md5.endsWith(".png"))
        md5 = md5+".png";
        // Only inserts when nothing is cached under the key, so an existing entry is never
        // replaced.
        if (getMemoryBitmap(md5) == null & md5 != null & bitmap != null) {
            memoryCache.put(md5, bitmap);
        }
    }

    private void cacheToSoft(String key, Bitmap bitmap) {
        String md5 = key;
        if (!md5.endsWith(".png"))
            md5 = md5 + ".png";
        // Wrapping lets the garbage collector reclaim the bitmap under memory pressure; the map
        // entry itself stays until clearCache.
        SoftReference<Bitmap> softRef = new SoftReference< Bitmap >(bitmap);
        softCache.put(md5, softRef);
    }

    /**
     * 清除所有缓存
     */
    public void clearCache() {
        // Only the memory and soft tiers are emptied; files written by saveBitmapToDisk remain.
        if (memoryCache != null) {
            if (memoryCache.size() > 0) {
                memoryCache.evictAll();
            }
        }

        if (softCache != null) {
            if (softCache.size() > 0) {
                softCache.clear();
            }
        }


    }

    private Bitmap getDiskBitmap(String md5) {
        Bitmap bitmap = null;
        // Returns null both when no file exists and when the bytes cannot be decoded as an image.
        byte[] bytes = readDiskBytes(md5);
        if (bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                return bitmap;
            }
        }
        return bitmap;
    }

    /**
     * 读取磁盘中的图片
     *
     * @param key
     * @return
     */
    public static byte[] readDiskBytes(String key) {
        ByteArrayOutputStream op = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            // The key is used directly as the file name under the external cache directory,
            // matching where saveBitmapToDisk writes.
            File file = new File(SDK_Core.getInstance().getContext().getExternalCacheDir().getPath() + File.separator + key);
            // A missing file skips the read and ends in the null return at the bottom.
            if (file.exists()) {
                bis = new BufferedInputStream(new FileInputStream(file));
                byte[] buffer = new byte[8192];
                int len = 0;
                while ((len = bis.read(buffer)) != -1) {
                    op.write(buffer, 0, len);
                    op.flush();
                }
                // Only reached after the whole file has been copied into the in-memory buffer.
                byte[] classBytes = op.toByteArray();
                return classBytes;
            }
        } catch (Exception e) {
            // Any read failure is printed and swallowed, and the method returns null.
            e.printStackTrace();
        } finally {
            try {
                op.close();
                if (bis != null)
                    bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void saveBitmapToDisk(String key, Bitmap bitmap) {
        File pictureFile = SDK_Core.getInstance().getContext().getExternalCacheDir();

        BufferedOutputStream bos = null;
        try {
            File file = new File(pictureFile, key);
            // Creates the file if it is absent; an existing file is truncated by the
            // FileOutputStream that follows.
            file.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Callers pass keys already ending in ".png", so this branch writes the bitmap as PNG
            // at full quality.
            if (key != null && (key.contains(".png") || key.contains(".PNG"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            }
            bos.flush();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示图片
     *
     * @param view      显示图片的view
     * @param planSequence 网络图片的相对路径
     */
    public void displayImage(final ImageView view, final String planSequence) {
        // Builds the request parameters from the key itself.
        displayImage(view, planSequence, ImageRequestParams.create(planSequence));
    }

    /**
     * 显示图片
     *
     * @param imageView      显示图片的imageView
     * @param planSequence 图片的key
     * @param requestParam 请求参数
     */
    public void displayImage(final ImageView imageView, final String planSequence, final JSONObject requestParam) {
        // The passed callback puts the bitmap into the view; failures leave the placeholder in
        // place.
        displayImageWithPlaceholder(imageView, planSequence, requestParam, new BitmapCallBack() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(Exception ex) {
            }
        });
    }

    /**
     * 加载图片，依次从软引用缓存、内存缓存、磁盘和网络获取
     *
     * @param planSequence 图片的key
     * @param requestParam 请求参数
     * @param callback     请求回调
     */
    public void loadImage(String planSequence, JSONObject requestParam, final BitmapCallBack callback) {
        // Rejects null or empty names through the callback before any lookup.
        if (TextUtils.isEmpty(planSequence)) {
            callback.onFailure(new Exception("图片名错误"));
            return;
        }
        String key = planSequence;
        if (!key.endsWith(".png"))
            key = key + ".png";

        // Hits in one tier are copied into the other in-memory tier, so the next lookup is fast
        // whichever map holds it.
        Bitmap bmp = getSoftBitmap(key);
        if (bmp != null) {
            cacheToMemory(key, bmp);
            if (callback != null) {
                callback.onSuccess(bmp);
            }
            return;
        }
        bmp = getMemoryBitmap(key);
        if (bmp != null) {
            cacheToSoft(key, bmp);
            if (callback != null) {
                callback.onSuccess(bmp);
            }
            return;
        }
        // A disk hit is promoted into both in-memory tiers before returning.
        bmp = getDiskBitmap(key);
        if (bmp != null) {
            cacheToMemory(key, bmp);
            cacheToSoft(key, bmp);
            if (callback != null) {
                callback.onSuccess(bmp);
            }
            return;
        }

        // Reached only after all three local tiers miss; the bitmap is cached inside
        // fetchFromNetwork before this callback fires.
        fetchFromNetwork(key, requestParam, new BitmapCallBack() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (callback != null)
                    callback.onSuccess(bitmap);
            }

            @Override
            public void onFailure(Exception ex) {
                callback.onFailure(ex);
            }
        });
    }

    /**
     * 显示所查询的装配图，异步加载
     *
     * @param imageView      显示图片的ImageView
     * @param planSequence 图片的id
     * @param requestParam 请求参数
     * @param callback     请求回调
     */
    public void displayImageWithPlaceholder(final ImageView imageView, final String planSequence,
                                            JSONObject requestParam, final BitmapCallBack callback) {
        // The placeholder drawable is found by name at runtime in the host app's package and shown
        // before any lookup, so it stays if the key is empty or the fetch fails.
        imageView.setImageResource(SDK_Core.getInstance().getContext().getResources().getIdentifier("sdk_function_querybydraw_placeholder", "drawable", SDK_Core.getInstance().getContext().getPackageName()));//占位图片
        if (TextUtils.isEmpty(planSequence)) return;
        String key = planSequence;
        if (!key.endsWith(".png"))
            key = key + ".png";

        Bitmap bmp = getSoftBitmap(key);
        if (bmp != null) {
            cacheToMemory(key, bmp);
            // On a cache hit the view is set here directly, and the callback also receives the
            // bitmap.
            imageView.setImageBitmap(bmp);
            if (callback != null) {
                callback.onSuccess(bmp);
            }
            return;
        }
        bmp = getMemoryBitmap(key);
        if (bmp != null) {
            cacheToSoft(key, bmp);
            imageView.setImageBitmap(bmp);
            if (callback != null) {
                callback.onSuccess(bmp);
            }
            return;
        }
        bmp = getDiskBitmap(key);
        if (bmp != null) {

            cacheToMemory(key, bmp);
            cacheToSoft(key, bmp);
            imageView.setImageBitmap(bmp);
            if (callback != null) {
                callback.onSuccess(bmp);
            }

            return;
        }

        fetchFromNetwork(key, requestParam, new BitmapCallBack() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                // The network callback may run off the main thread, so the result is posted to the
                // view's message queue; only the callback, not this method, puts the bitmap into
                // the view on this path.
                imageView.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null)
							callback.onSuccess(bitmap);
					}
					});
            }

            @Override
            public void onFailure(Exception ex) {
                callback.onFailure(ex);
            }
        });
    }

    /**
     * 将服务器返回的JSON中Base64编码的图片转换为bitmap.
     *
     * @param msg
     * @return
     */
    private Bitmap decodeResponseImage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // Only a response whose ResponseCode equals this exact string is decoded; any other
            // code returns null.
            if (jsonObject.optString("ResponseCode").equals("8000001")) {
                String imageInfo = jsonObject.optString("ImageInfo");
                try {
                    // Invalid Base64 throws IllegalArgumentException, caught below, so bad data
                    // gives null instead of an exception.
                    byte[] bitmapArray = Base64.decode(imageInfo, Base64.DEFAULT);
                    return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算图片压缩的倍数.
     *
     * @param
     * @return
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // 原始图片的高宽
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within 100x100 keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            // 原始高宽的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // Doubles while both half-dimensions still exceed the target; for 800x600 against
            // 100x100 the halves are 400 and 300, so 1 -> 2 (200, 150) -> 4 (100, 75 fails),
            // giving 4.
            while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
                // 直到缩小到0.5倍高宽都小于目标高宽
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 对bitmap图像进行压缩
     *
     * @param image        原始图片
     * @param quality       图片压缩的质量0-100，超出范围时返回null
     * @param recyleBitmap  True:处理后回收原始的bitmap;False:不回收
     * @return
     */
    public static Bitmap compressBitmap(Bitmap image, int quality, boolean recyleBitmap) {
        if(isEmptyBitmap(image)) return null;
        // Quality outside 0 to 100 returns null instead of letting compress reject it.
        if(quality < 0 || quality >100)return null;

        ByteArrayOutputStream outImage = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, quality, outImage);
        byte[] oldBytes = outImage.toByteArray();
        // Recycling happens only after the PNG bytes are captured, so the result is decoded from
        // those bytes and not from the recycled original.
        if(recyleBitmap && !image.isRecycled()) image.recycle();
        return BitmapFactory.decodeByteArray(oldBytes, 0, oldBytes.length);
    }



    /**
     * 按采样率重采样bitmap
     *
     * @param bmp           原始bitmap对象
     * @param scaledScale   采样率
     * @param recyleBitmap  True:处理后回收原始的bitmap;False:不回收
     * @return
     */
    public static Bitmap resampleBitmap(Bitmap bmp, int scaledScale, boolean recyleBitmap) {
        if(isEmptyBitmap(bmp)) return null;

        BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
        // Decoding the re-encoded bytes with this inSampleSize shrinks each dimension by roughly
        // that factor, for example 4 turns 800x600 into 200x150.
        bitmapOpts.inSampleSize = scaledScale;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        final byte[] compressedImage = output.toByteArray();
        // The original is recycled after encoding, so the caller must not use bmp again when
        // recyleBitmap is true.
        if(recyleBitmap && !bmp.isRecycled()) bmp.recycle();
        Bitmap newBitmap = BitmapFactory.decodeByteArray(compressedImage, 0, compressedImage.length, bitmapOpts);

        return newBitmap;
    }

    private static boolean isEmptyBitmap(Bitmap bitmap){
        // A zero width or height counts as empty, so the resample and compress helpers return null
        // for such input.
        return  bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }
}
