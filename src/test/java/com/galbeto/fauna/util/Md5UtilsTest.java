/*
 * Pins getMD5Str to 32 lower-case hex digits for known inputs. The same helper signs the login
 * password in WXWebTest and names the cache files in CacheUtilTest.
 */
package com.galbeto.fauna.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilsTest {

    @Test
    public void passwordDigestIsTheLowerCaseHexTheServerStores() {
        assertEquals("dd7de25a8e7516b86082fee4a339fe10", Md5Utils.getMD5Str("tauna123"));
        assertEquals("ae4b7d5034796b498d6789d90d783bd1", Md5Utils.getMD5Str("fauna456"));
    }
}
