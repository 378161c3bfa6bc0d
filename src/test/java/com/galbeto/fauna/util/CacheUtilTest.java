/*
 * Tests CacheUtil, which stores each entry as a file in filesDir named "cache_" plus the MD5 of
 * its URL. An entry's freshness is judged from that file's last-modified time against the lifetime
 * of the requested CacheModel. age() backdates the file instead of waiting, which drives expiry,
 * custom lifetimes and future timestamps. The tests also cover clearing one URL, clearing all
 * entries, and round-tripping a serialized object.
 */
package com.galbeto.fauna.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {
    private static final String URL = "http://www.shop.example/fauna/app/metadata";

    @Before
    public void setUp() {
        // init gives CacheUtil the application context before each test, so the entries land in
        // this application's filesDir.
        CacheUtil.init(RuntimeEnvironment.getApplication());
    }

    /** Ages the entry of URL by the given minutes. */
    private static void age(long minutes) {
        // This path must match CacheUtil's own file naming. If it does not, setLastModified
        // quietly returns false and the expiry assertions fail.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cache_" + Md5Utils.getMD5Str(URL));
        // Each call sets an absolute age rather than adding to the last one. For example, age(6)
        // puts the file 360000 ms in the past, while a negative value puts it in the future.
        file.setLastModified(System.currentTimeMillis() - minutes * 60 * 1000L);
    }

    @Test
    public void entryIsServedUntilItsModelExpires() {
        CacheUtil.setUrlCache("{\"city\":\"021\"}", URL);
        assertEquals("{\"city\":\"021\"}", CacheUtil.getUrlCache(URL, CacheUtil.CacheModel.CACHE_MODEL_SHORT));

        // At 6 minutes old, the entry is past CACHE_MODEL_SHORT but still within
        // CACHE_MODEL_ONE_HOUR.
        age(6);
        assertNull(CacheUtil.getUrlCache(URL, CacheUtil.CacheModel.CACHE_MODEL_SHORT));
        assertEquals("{\"city\":\"021\"}", CacheUtil.getUrlCache(URL, CacheUtil.CacheModel.CACHE_MODEL_ONE_HOUR));

        // At 2880 minutes (two days), the entry is expired for CACHE_MODEL_MEDIA_LONG but served
        // for CACHE_MODEL_LONG. A null model serves it regardless of age.
        age(2 * 24 * 60);
        assertNull(CacheUtil.getUrlCache(URL, CacheUtil.CacheModel.CACHE_MODEL_MEDIA_LONG));
        assertEquals("{\"city\":\"021\"}", CacheUtil.getUrlCache(URL, CacheUtil.CacheModel.CACHE_MODEL_LONG));
        assertEquals("{\"city\":\"021\"}", CacheUtil.getUrlCache(URL, null));
    }

    @Test
    public void definedTimeAndFutureStampsAndClearing() throws Exception {
        CacheUtil.setUrlCache("x", URL);
        age(10);
        // With a 10-minute-old entry, a defined time of 5 minutes rejects it and a defined time of
        // 15 minutes serves it.
        assertNull(CacheUtil.getUrlCache(URL, CacheUtil.CacheModel.CACHE_MODEL_DEFINED, CacheUtil.getDefinedTime(5)));
        assertEquals("x", CacheUtil.getUrlCache(URL, CacheUtil.CacheModel.CACHE_MODEL_DEFINED, CacheUtil.getDefinedTime(15)));

        // A timestamp 10 minutes in the future is treated as invalid even under the longest model.
        age(-10);
        assertNull(CacheUtil.getUrlCache(URL, CacheUtil.CacheModel.CACHE_MODEL_LONG));

        CacheUtil.clearCache(URL);
        assertNull(CacheUtil.getUrlCache(URL, null));
        // A null URL yields null rather than an exception.
        assertNull(CacheUtil.getUrlCache(null, null));

        // This file lives in filesDir but is not named like a cache entry, so clearCache() must
        // leave it in place.
        File other = new File(RuntimeEnvironment.getApplication().getFilesDir(), "weex/page.js");
        other.getParentFile().mkdirs();
        FileUtils.writeTextFile(other, "x");
        CacheUtil.setUrlCache("x", URL);
        CacheUtil.clearCache();
        assertNull(CacheUtil.getUrlCache(URL, null));
        assertTrue(other.exists());
    }

    @Test
    public void objectsAreStoredSerialized() {
        // A serializable list goes in and comes back equal from getUrlCacheObj.
        CacheUtil.setUrlCache(new ArrayList<>(Arrays.asList("a", "b")), URL);
        assertEquals(Arrays.asList("a", "b"), CacheUtil.getUrlCacheObj(URL, CacheUtil.CacheModel.CACHE_MODEL_SHORT));
    }
}
