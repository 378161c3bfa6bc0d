/*
 * Builds a WifiUtil on the Robolectric application and reads its results as plain values: the
 * BitSet text of allowed key management, and the BSSID string.
 */
package com.galbeto.tauna.util;

import static org.junit.Assert.assertEquals;

import android.net.wifi.WifiConfiguration.KeyMgmt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Configurations and connection state as WifiUtil builds and reads them, with no network joined. */
@RunWith(RobolectricTestRunner.class)
public class WifiUtilTest {

  @Test
  public void eachTypeAllowsItsKeyManagement() {
    WifiUtil wifi = new WifiUtil(RuntimeEnvironment.getApplication());
    // BitSet.toString lists the set bit indexes in braces, so "{" + KeyMgmt.NONE + "}" means NONE
    // is the only bit set. Types 1 and 2 both give NONE, even with a password; type 3 gives
    // WPA_PSK.
    assertEquals("{" + KeyMgmt.NONE + "}", wifi.createConfiguration("shop", "", 1).allowedKeyManagement.toString());
    assertEquals("{" + KeyMgmt.NONE + "}", wifi.createConfiguration("shop", "12345", 2).allowedKeyManagement.toString());
    assertEquals("{" + KeyMgmt.WPA_PSK + "}", wifi.createConfiguration("shop", "password", 3).allowedKeyManagement.toString());
  }

  @Test
  public void noBssidReadsAsNull() {
    // With no connection the BSSID reads as the text "NULL", not as a null reference.
    assertEquals("NULL", new WifiUtil(RuntimeEnvironment.getApplication()).getBssid());
  }
}
