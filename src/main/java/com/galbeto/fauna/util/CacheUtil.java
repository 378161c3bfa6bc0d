/*
 * Keeps strings in files under the app's private files directory, one per URL, each named cache_
 * plus the MD5 of the URL. An entry counts as fresh while its last-modified time is within the
 * timeout for the chosen CacheModel. init must run first because every path starts from cachePath.
 * Objects are stored as strings through Base64Util and read back the same way, and the clearCache
 * overloads delete one entry, a file tree, or every cache_ file.
 */
package com.galbeto.fauna.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class CacheUtil {
    public static final long CACHE_ONE_HOUR = 60 * 60 * 1000L; //60分钟
    public static final long CACHE_SHORT_TIMEOUT = 5 * 60 * 1000L; //5分钟
    public static final long CACHE_MEDIUM_TIMEOUT = 120 * 60 * 1000L; //120分钟
    public static final long CACHE_MEDIUM_LONG_TIMEOUT = 1440 * 60 * 1000L; //1天
    public static final long CACHE_LONG_TIMEOUT = 10080 * 60 * 1000L; //7天
    /**
     * Timeout of CACHE_MODEL_TEST.
     */
    private static final long CACHE_TEST_TIMEOUT = 10 * 1000L; //测试用10秒
    /**
     * Ends with a separator, so entry paths are formed by plain concatenation.
     */
    private static String cachePath;
    private static Context mContext;

    /**
     * Selects the timeout that getUrlCache applies. CACHE_MODEL_DEFINED has no timeout in the
     * two-argument getUrlCache and uses the caller's definedTime in the three-argument one.
     */
    public enum CacheModel {
        CACHE_MODEL_TEST,
        CACHE_MODEL_ONE_HOUR,
        CACHE_MODEL_SHORT,
        CACHE_MODEL_MEDIUM,
        CACHE_MODEL_MEDIA_LONG,
        CACHE_MODEL_LONG,
        CACHE_MODEL_DEFINED,
    }

    /**
     * Records the context and uses its files directory, with a trailing separator, as the cache
     * folder.
     */
    public static void init(Context context) {
        CacheUtil.mContext = context;
        String extPath = CacheUtil.mContext.getFilesDir().getAbsolutePath() + File.separator;

        CacheUtil.cachePath = extPath;
    }

    /**
     * 获取缓存
     *
     * @return 返回对象
     */
    public static String getUrlCache(String url, CacheModel cacheModel) {
        String returnStr = null;
        if (url == null) {
            return returnStr;
        }

        String fileName = cachePath + "cache_" + Md5Utils.getMD5Str(url);
        File cacheFile = new File(fileName);

        if (cacheFile.exists() && cacheFile.isFile()) {
            long curTime = System.currentTimeMillis();
            long fileTime = cacheFile.lastModified();
            long timeCacheModel;
            // A last-modified time in the future, such as after the clock moved back, makes the
            // entry count as missing.
            if ((curTime - fileTime) < 0) {
                return null;
            }

            // Any other model, including CACHE_MODEL_DEFINED and null, falls to Long.MAX_VALUE, so
            // the entry never expires here.
            if (cacheModel == CacheModel.CACHE_MODEL_TEST) {
                timeCacheModel = CACHE_TEST_TIMEOUT;
            } else if (cacheModel == CacheModel.CACHE_MODEL_SHORT) {
                timeCacheModel = CACHE_SHORT_TIMEOUT;
            } else if (cacheModel == CacheModel.CACHE_MODEL_ONE_HOUR) {
                timeCacheModel = CACHE_ONE_HOUR;
            } else if (cacheModel == CacheModel.CACHE_MODEL_MEDIUM) {
                timeCacheModel = CACHE_MEDIUM_TIMEOUT;
            } else if (cacheModel == CacheModel.CACHE_MODEL_MEDIA_LONG) {
                timeCacheModel = CACHE_MEDIUM_LONG_TIMEOUT;
            } else if (cacheModel == CacheModel.CACHE_MODEL_LONG) {
                timeCacheModel = CACHE_LONG_TIMEOUT;
            } else {
                // 其他模式不检查过期时间
                timeCacheModel = Long.MAX_VALUE;
            }

            // Fresh means an age at most the timeout. Under CACHE_MODEL_SHORT an entry 240,000 ms
            // old (4 min) is read, while one 360,000 ms old (6 min) returns null. A read failure
            // is printed and also returns null.
            if ((curTime - fileTime) <= timeCacheModel) {
                try {
                    returnStr = FileUtils.readTextFile(cacheFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return returnStr;
    }

    /**
     * 获取缓存
     *
     * @return 返回对象
     */
    public static Object getUrlCacheObj(String url, CacheModel cacheModel) {
        // Reads the stored string and turns it back into an object with Base64Util.stringToObject,
        // the reverse of setUrlCache(Object, String).
        String gsonStr = getUrlCache(url, cacheModel);

        return Base64Util.stringToObject(gsonStr);
    }

    /**
     * 存储缓存数据
     *
     * @param cacheJson 缓存内容
     */
    public static void setUrlCache(String cacheJson, String url) {
        // Creates the cache folder if missing. Rewriting a file also moves its last-modified time,
        // so each store restarts that entry's expiry. Any exception is printed and swallowed.
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File cacheFile = new File(cachePath + "cache_" + Md5Utils.getMD5Str(url));
        try {
            FileUtils.writeTextFile(cacheFile, cacheJson);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储缓存数据
     *
     * @param cacheJson 对象数据
     */
    public static void setUrlCache(Object cacheJson, String url) {
        // A value of static type String binds to the overload above, so this one encodes other
        // values with Base64Util.objectToString before storing.
        setUrlCache(Base64Util.objectToString(cacheJson), url);
    }

    /**
     * 清除指定文件或目录；为null时清除所有缓存
     */
    public static void clearCache(File file) {

        // A null file clears every cache entry.
        if (file == null) {
            clearCache();
        } else if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            // Recurses into subdirectories, deleting files but leaving every directory in place.
            File listFile[] = file.listFiles();
            for (int i = 0; i < listFile.length; i++) {
                clearCache(listFile[i]);
            }
        }
    }

    /**
     * 清除所有缓存
     */
    public static void clearCache() {
        try {
            File sdCardDir = new File(cachePath);
            if (sdCardDir.exists()) {
                // Only the cache_ entries: the folder also holds the app's other files.
                for (File cacheFile : sdCardDir.listFiles((dir, name) -> name.startsWith("cache_"))) {
                    CacheUtil.clearCache(cacheFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除URL相关的缓存
     *
     * @param url 地址
     */
    public static void clearCache(String url) {

        try {
            // Removes only this URL's entry; a missing file is a no-op.
            File sdCardDir = new File(cachePath + "cache_" + Md5Utils.getMD5Str(url));
            if (sdCardDir.exists()) {
                CacheUtil.clearCache(sdCardDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts minutes to milliseconds: 5 gives 300,000. The product is computed in long, so it
     * holds for any int time.
     */
    public static long getDefinedTime(int time) {
        return time * 60000L;
    }

    /**
     * 获取缓存
     *
     * @return 返回对象
     */
    public static String getUrlCache(String url, CacheModel cacheModel, long definedTime) {
        // Only CACHE_MODEL_DEFINED uses definedTime, given in milliseconds (see getDefinedTime);
        // any other model is handed to the two-argument overload.
        String returnStr = null;
        if (url == null) {
            return returnStr;
        }

        String fileName = cachePath + "cache_" + Md5Utils.getMD5Str(url);
        File cacheFile = new File(fileName);

        if (cacheFile.exists() && cacheFile.isFile()) {
            long curTime = System.currentTimeMillis();
            long fileTime = cacheFile.lastModified();
            if ((curTime - fileTime) < 0) {
                return null;
            }

            if (cacheModel == CacheModel.CACHE_MODEL_DEFINED) {
                // With definedTime = getDefinedTime(30) = 1,800,000, a 31-minute-old entry
                // (1,860,000 ms) returns null and a 29-minute-old one is read.
                if ((curTime - fileTime) > definedTime) {
                    return null;
                }
            } else {
                return getUrlCache(url, cacheModel);
            }

            try {
                returnStr = FileUtils.readTextFile(cacheFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnStr;
    }
}
