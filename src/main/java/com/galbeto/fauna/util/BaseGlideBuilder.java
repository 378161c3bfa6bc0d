/*
 * Starts Glide image loads for a string key, choosing GIF, bitmap or ordinary drawable decoding
 * and applying optional size, placeholder and error images, disk caching and scaling. init creates
 * a process-wide instance and a separate GIF request builder, and getInstance and getGifGlide
 * throw until it has run. Each public loader passes the key through transformUrl, picks the
 * request type, and hands the request to a private helper. That helper chains the chosen options
 * and calls into on an ImageView or a SimpleTarget. The nested decoder, transcoder and resource
 * classes turn fetched bytes into a GifDrawable for the GIF builder.
 */
package com.galbeto.fauna.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.model.stream.StreamStringLoader;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

public class BaseGlideBuilder {
    /**
     * These are the requestType values recognised by loadImageWithTargetBase, matched by content
     * through TextUtils.equals. They are instance fields, so callers reach them via getInstance().
     */
    public final String TYPE_BITMAP = "bitmap";           // 指定按Bitmap方式取加载指定资源
    public final String TYPE_GIF = "gif";                 // 指定按GifDrawable方式取加载指定资源
    /**
     * No branch tests this value: any non-empty requestType other than bitmap or gif, this one
     * included, takes the drawable path.
     */
    public final String TYPE_DRAWABLE = "drawable";       // 指定按Drawable方式取加载指定资源
    /**
     * Shared GIF builder set by initGifGlide; it stays null until init runs, which is why
     * getGifGlide checks it.
     */
    private static GenericRequestBuilder<String, InputStream, byte[], GifDrawable> gifGlide;
    /**
     * Sole instance, assigned only by init and only while still null.
     */
    private static BaseGlideBuilder mBaseGlideBuilder;

    /**
     * Private so that init is the only place an instance is made.
     */
    private BaseGlideBuilder() {
    }

    /**
     * Synchronized on the class like init, so it sees what init stored from another thread; it
     * throws rather than returning null before init.
     */
    public static synchronized GenericRequestBuilder<String, InputStream, byte[], GifDrawable> getGifGlide() {
        if (gifGlide == null) {
            throw new RuntimeException("Please init GifGlide first!");
        }
        return gifGlide;
    }

    /**
     * Same contract as getGifGlide: init must have run first or this throws.
     */
    public static synchronized BaseGlideBuilder getInstance() {
        if (mBaseGlideBuilder == null) {
            throw new RuntimeException("Please init BaseGlideBuilder first!");
        }
        return mBaseGlideBuilder;
    }

    /**
     * Repeated calls change nothing, because each field is filled only while null. Later calls
     * keep the first instance and the GIF builder made with the first context passed in.
     */
    public static synchronized void init(Context context) {
        if (mBaseGlideBuilder == null) {
            mBaseGlideBuilder = new BaseGlideBuilder();
        }

        if (gifGlide == null) {
            initGifGlide(context);
        }
    }

    /**
     * StreamStringLoader opens the String model as an InputStream, StreamByteArrayResourceDecoder
     * reads it into a byte array, and GifDrawableByteTranscoder turns that into a GifDrawable.
     * With DiskCacheStrategy.SOURCE, StreamEncoder writes the fetched stream to disk. A later disk
     * hit is reopened as a stream by FileToStreamDecoder and read by the same byte decoder, so
     * cached and fresh loads yield the same bytes.
     */
    private static void initGifGlide(Context context) {
        gifGlide = Glide.with(context)
                .using(new StreamStringLoader(context), InputStream.class)
                .from(String.class)
                .as(byte[].class)
                .transcode(new GifDrawableByteTranscoder(), GifDrawable.class)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .decoder(new StreamByteArrayResourceDecoder())
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<byte[]>(new StreamByteArrayResourceDecoder()));
    }

    /**
     * Keeps the source undecoded: it returns the stream's full contents so the transcoder, not
     * this decoder, parses the GIF.
     */
    private static class StreamByteArrayResourceDecoder implements ResourceDecoder<InputStream, byte[]> {
        /**
         * The class name is a fixed id, so Glide cache keys that include it stay the same from run
         * to run.
         */
        @Override
        public String getId() {
            return StreamByteArrayResourceDecoder.class.getName();
        }

        /**
         * The requested width and height (i, i1) are not used; the whole stream is returned as one
         * byte array.
         */
        @Override
        public Resource<byte[]> decode(InputStream stream, int i, int i1) throws IOException {
            // Grows as chunks arrive, so the full source sits in memory before any GIF parsing
            // begins.
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            byte[] b = new byte[1024];//缓冲数组
            int len;//读流
            // read returns how many bytes it filled, or -1 at the end. A 2,500-byte stream could
            // come back as 1024, 1024 and 452, all appended, and then -1 ends the loop.
            while ((len = stream.read(b)) != -1) {
                ba.write(b, 0, len);
            }

            return new BytesResource(ba.toByteArray());
        }
    }

    /**
     * Final step of the GIF builder: wraps the raw bytes in a GifDrawable and hands it to Glide as
     * a MyDrawableResource.
     */
    private static class GifDrawableByteTranscoder implements ResourceTranscoder<byte[], GifDrawable> {
        @Override
        public String getId() {
            return GifDrawableByteTranscoder.class.getName();
        }

        @Override
        public Resource<GifDrawable> transcode(Resource<byte[]> resource) {
            GifDrawable gifDrawable;
            try {
                // GifDrawable parses the byte array here; if that throws IOException the method
                // returns null and no resource is produced.
                gifDrawable = new GifDrawable(resource.get());
            } catch (IOException ex) {
                return null;
            }
            return new MyDrawableResource(gifDrawable);
        }
    }

    /**
     * Lets Glide hold, size and release a GifDrawable.
     */
    static class MyDrawableResource implements Resource<GifDrawable> {
        private GifDrawable drawable;

        public MyDrawableResource(GifDrawable drawable) {
            this.drawable = drawable;
        }

        /**
         * Glide's size for this resource is the drawable's allocated byte count, narrowed to int.
         */
        @Override
        public int getSize() {
            return (int) drawable.getAllocationByteCount();
        }

        /**
         * Stops playback before freeing the drawable's frame memory.
         */
        @Override
        public void recycle() {
            drawable.stop();
            drawable.recycle();
        }

        @Override
        public GifDrawable get() {
            return drawable;
        }
    }

    /**
     * Applies options in a fixed order: size, then placeholder and error with crossFade, then disk
     * cache, then scaling. builder stays null until the first option is applied and takes that
     * call's result, and later options chain onto it. When no option applies, into is called on
     * the bare request.
     */
    private void loadImageBaseDrawable(DrawableTypeRequest request, ImageView imageView
            , int width, int height
            , Object placeholder, Object error
            , DiskCacheStrategy cacheStrategy, ImageView.ScaleType scaleType) {
        DrawableRequestBuilder builder = null;
        // A -1 in either dimension means no override: (300, 200) forces a 300 by 200 load, while
        // (300, -1) leaves sizing to Glide.
        if (width != -1 && height != -1) {
            builder = request.override(width, height);
        }

        // Both images must be given and of one kind, either resource ids (Integer) or Drawables. A
        // null or a mixed pair sets neither image and skips crossFade too.
        if (error != null && placeholder != null) {
            if (error instanceof Integer && placeholder instanceof Integer) {
                if (builder == null) {
                    builder = request
                            .placeholder(((int) placeholder))
                            .error(((int) error))
                            .crossFade(); //添加crossFade动画
                } else {
                    builder.placeholder(((int) placeholder))
                            .error(((int) error))
                            .crossFade(); //添加crossFade动画
                }
            } else if (error instanceof Drawable && placeholder instanceof Drawable) {
                if (builder == null) {
                    builder = request
                            .placeholder(((Drawable) placeholder))
                            .error(((Drawable) error))
                            .crossFade(); //添加crossFade动画
                } else {
                    builder.placeholder(((Drawable) placeholder))
                            .error(((Drawable) error))
                            .crossFade(); //添加crossFade动画
                }
            }
        }

        // A null cacheStrategy leaves Glide's default disk caching.
        if (cacheStrategy != null) {
            if (builder == null) {
                builder = request.diskCacheStrategy(cacheStrategy);
            } else {
                builder.diskCacheStrategy(cacheStrategy);
            }
        }

        // Only CENTER_CROP and FIT_CENTER become transforms; any other scale type adds no
        // transform.
        if (scaleType != null) {
            if (builder == null) {
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    builder = request.centerCrop();  //按均等比例图片居中截取的方式显示
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                    builder = request.fitCenter();  //按均等比例显示图片，会有白边
                }
            } else {
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    builder.centerCrop();  //按均等比例图片居中截取的方式显示
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                    builder.fitCenter();  //按均等比例显示图片，会有白边
                }
            }
        }

        // into starts the load, and it goes to builder whenever any option was applied so that
        // those options take effect.
        if (builder == null) {
            request.into(imageView);
        } else {
            builder.into(imageView);
        }
    }

    /**
     * Follows the same order as loadImageBaseDrawable for a GIF request, with two differences.
     * Disk caching is always SOURCE whatever cacheStrategy says, and circleCount picks the target.
     */
    private void loadImageBaseGif(GifTypeRequest request, ImageView imageView
            , int width, int height
            , Object placeholder, Object error
            , DiskCacheStrategy cacheStrategy, ImageView.ScaleType scaleType, int circleCount) {
        GifRequestBuilder builder = null;
        if (width != -1 && height != -1) {
            builder = request.override(width, height);
        }

        if (error != null && placeholder != null) {
            if (error instanceof Integer && placeholder instanceof Integer) {
                if (builder == null) {
                    builder = request
                            .placeholder(((int) placeholder))
                            .error(((int) error))
                            .crossFade(); //添加crossFade动画
                } else {
                    builder.placeholder(((int) placeholder))
                            .error(((int) error))
                            .crossFade(); //添加crossFade动画
                }
            } else if (error instanceof Drawable && placeholder instanceof Drawable) {
                if (builder == null) {
                    builder = request
                            .placeholder(((Drawable) placeholder))
                            .error(((Drawable) error))
                            .crossFade(); //添加crossFade动画
                } else {
                    builder.placeholder(((Drawable) placeholder))
                            .error(((Drawable) error))
                            .crossFade(); //添加crossFade动画
                }
            }
        }

        if (builder == null) {
            builder = request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        } else {
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        }

        if (scaleType != null) {
            if (builder == null) {
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    builder = request.centerCrop();  //按均等比例图片居中截取的方式显示
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                    builder = request.fitCenter();  //按均等比例显示图片，会有白边
                }
            } else {
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    builder.centerCrop();  //按均等比例图片居中截取的方式显示
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                    builder.fitCenter();  //按均等比例显示图片，会有白边
                }
            }
        }

        // A circleCount of -1 loads straight into the ImageView. Any other value becomes the loop
        // count of a GlideDrawableImageViewTarget with 0 raised to 1, so 3 passes 3 and 0 passes
        // 1.
        if (builder == null) {
            if (circleCount == -1) {
                request.into(imageView);
            } else {
                request.into(new GlideDrawableImageViewTarget(imageView, circleCount == 0 ? 1 : circleCount));
            }
        } else {
            if (circleCount == -1) {
                builder.into(imageView);
            } else {
                builder.into(new GlideDrawableImageViewTarget(imageView, circleCount == 0 ? 1 : circleCount));
            }
        }
    }

    /**
     * Loads a bitmap into a caller-supplied target with no size override and no crossFade, since
     * bitmap requests lack it. Placeholder and error are the first options, so their result is
     * assigned directly. Later steps follow the same null-or-chain pattern as the ImageView
     * helpers.
     */
    private void loadImageWithTargetBaseBitmap(BitmapTypeRequest request
            , Object placeholder, Object error
            , DiskCacheStrategy cacheStrategy, ImageView.ScaleType scaleType
            , SimpleTarget<?> simpleTarget) {
        BitmapRequestBuilder builder = null;

        if (error != null && placeholder != null) {
            if (error instanceof Integer && placeholder instanceof Integer) {
                builder = request
                        .placeholder(((int) placeholder))
                        .error(((int) error)); // Bitmap requests have no crossFade
            } else if (error instanceof Drawable && placeholder instanceof Drawable) {
                builder = request
                        .placeholder(((Drawable) placeholder))
                        .error(((Drawable) error));
            }
        }

        if (cacheStrategy != null) {
            if (builder == null) {
                builder = request.diskCacheStrategy(cacheStrategy);
            } else {
                builder.diskCacheStrategy(cacheStrategy);
            }
        }

        if (scaleType != null) {
            if (builder == null) {
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    builder = request.centerCrop();  //按均等比例图片居中截取的方式显示
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                    builder = request.fitCenter();  //按均等比例显示图片，会有白边
                }
            } else {
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    builder.centerCrop();  //按均等比例图片居中截取的方式显示
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                    builder.fitCenter();  //按均等比例显示图片，会有白边
                }
            }
        }

        if (builder == null) {
            request.into(simpleTarget);
        } else {
            builder.into(simpleTarget);
        }
    }

    /**
     * Target version of the drawable path: the same option order as loadImageBaseDrawable without
     * a size override, delivering to simpleTarget.
     */
    private void loadImageWithTargetBaseDrawable(DrawableTypeRequest request
            , Object placeholder, Object error
            , DiskCacheStrategy cacheStrategy, ImageView.ScaleType scaleType
            , SimpleTarget<?> simpleTarget) {
        DrawableRequestBuilder builder = null;

        if (error != null && placeholder != null) {
            if (error instanceof Integer && placeholder instanceof Integer) {
                builder = request
                        .placeholder(((int) placeholder))
                        .error(((int) error))
                        .crossFade(); //添加crossFade动画
            } else if (error instanceof Drawable && placeholder instanceof Drawable) {
                builder = request
                        .placeholder(((Drawable) placeholder))
                        .error(((Drawable) error))
                        .crossFade(); //添加crossFade动画
            }
        }

        if (cacheStrategy != null) {
            if (builder == null) {
                builder = request.diskCacheStrategy(cacheStrategy);
            } else {
                builder.diskCacheStrategy(cacheStrategy);
            }
        }

        if (scaleType != null) {
            if (builder == null) {
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    builder = request.centerCrop();  //按均等比例图片居中截取的方式显示
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                    builder = request.fitCenter();  //按均等比例显示图片，会有白边
                }
            } else {
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    builder.centerCrop();  //按均等比例图片居中截取的方式显示
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                    builder.fitCenter();  //按均等比例显示图片，会有白边
                }
            }
        }

        if (builder == null) {
            request.into(simpleTarget);
        } else {
            builder.into(simpleTarget);
        }
    }

    /**
     * Target version of the GIF path; unlike loadImageBaseGif it honours cacheStrategy, and a null
     * one leaves Glide's default.
     */
    private void loadImageWithTargetBaseGif(GifTypeRequest request
            , Object placeholder, Object error
            , DiskCacheStrategy cacheStrategy, ImageView.ScaleType scaleType
            , SimpleTarget<?> simpleTarget) {
        GifRequestBuilder builder = null;

        if (error != null && placeholder != null) {
            if (error instanceof Integer && placeholder instanceof Integer) {
                builder = request
                        .placeholder(((int) placeholder))
                        .error(((int) error))
                        .crossFade(); //添加crossFade动画
            } else if (error instanceof Drawable && placeholder instanceof Drawable) {
                builder = request
                        .placeholder(((Drawable) placeholder))
                        .error(((Drawable) error))
                        .crossFade(); //添加crossFade动画
            }
        }

        if (cacheStrategy != null) {
            if (builder == null) {
                builder = request.diskCacheStrategy(cacheStrategy);
            } else {
                builder.diskCacheStrategy(cacheStrategy);
            }
        }

        if (scaleType != null) {
            if (builder == null) {
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    builder = request.centerCrop();  //按均等比例图片居中截取的方式显示
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                    builder = request.fitCenter();  //按均等比例显示图片，会有白边
                }
            } else {
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    builder.centerCrop();  //按均等比例图片居中截取的方式显示
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                    builder.fitCenter();  //按均等比例显示图片，会有白边
                }
            }
        }

        if (builder == null) {
            request.into(simpleTarget);
        } else {
            builder.into(simpleTarget);
        }
    }

    /**
     * Matches by ending, case-sensitively: a key ending in .gif, .gif!M, .gif!L or .gif!S counts,
     * while .GIF or a .gif followed by a query string does not. Null or empty keys give false.
     */
    public boolean isLoadGif(String url) {
        if (!TextUtils.isEmpty(url)
                && (url.endsWith(".gif")
                || url.endsWith(".gif!M")
                || url.endsWith(".gif!L")
                || url.endsWith(".gif!S"))) {
            return true;
        }
        return false;
    }

    /**
     * Sends GIF keys to loadImageBaseGif and every other key to loadImageBaseDrawable. The key
     * goes through transformUrl first, while isLoadGif tests the untransformed key.
     */
    public void loadImageBase(RequestManager requestManager, String objKey, ImageView imageView
            , int width, int height
            , Object placeholder, Object error
            , DiskCacheStrategy cacheStrategy, ImageView.ScaleType scaleType, int circleCount) {

        if (isLoadGif(objKey)) {
            loadImageBaseGif(requestManager.load(transformUrl(objKey)).asGif()
                    , imageView
                    , width, height
                    , placeholder, error
                    , cacheStrategy, scaleType, circleCount);
        } else {
            loadImageBaseDrawable(requestManager.load(transformUrl(objKey))
                    , imageView
                    , width, height
                    , placeholder, error
                    , cacheStrategy, scaleType);
        }

    }

    public String transformUrl(String url) {
        if (CommonSharedPreferenceManager.getInstance().getUpaiyunHttpsSwitch() && url != null && url.contains("upaiyun") && url.startsWith("https")) {
            url = "http" + url.substring(5);
        }
        return url;
    }

    /**
     * A GIF key always loads as gif. Otherwise an empty or null requestType means bitmap, bitmap
     * and gif pick their own paths, and anything else loads as a drawable. For example, null with
     * a .png key gives bitmap, drawable gives drawable, and bitmap with a .gif key still gives
     * gif.
     */
    public void loadImageWithTargetBase(RequestManager requestManager, String objKey, String requestType
            , Object placeholder, Object error
            , DiskCacheStrategy cacheStrategy, ImageView.ScaleType scaleType
            , SimpleTarget<?> simpleTarget) {
        String type = requestType;

        // gif地址总是按gif方式加载
        if (isLoadGif(objKey)) type = "gif";

        if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type, TYPE_BITMAP)) {
                loadImageWithTargetBaseBitmap(requestManager.load(transformUrl(objKey)).asBitmap()
                        , placeholder, error
                        , cacheStrategy, scaleType
                        , simpleTarget);
            } else if (TextUtils.equals(type, TYPE_GIF)) {
                loadImageWithTargetBaseGif(requestManager.load(transformUrl(objKey)).asGif()
                        , placeholder, error
                        , cacheStrategy, scaleType
                        , simpleTarget);
            } else {
                loadImageWithTargetBaseDrawable(requestManager.load(transformUrl(objKey))
                        , placeholder, error
                        , cacheStrategy, scaleType
                        , simpleTarget);
            }
        } else {
            loadImageWithTargetBaseBitmap(requestManager.load(transformUrl(objKey)).asBitmap()
                    , placeholder, error
                    , cacheStrategy, scaleType
                    , simpleTarget);
        }
    }
}
