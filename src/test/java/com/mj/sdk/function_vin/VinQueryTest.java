/*
 * Checks that a VIN lookup through CarPartsUtil after an unlicensed init answers the page with a
 * map whose success is N and whose errorMsg is the refusal exception in text form.
 */
package com.mj.sdk.function_vin;

import static org.junit.Assert.assertEquals;

import com.galbeto.tauna.weex.CarPartsUtil;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VinQueryTest {

  @Test
  public void vinQueryIsRefusedWithoutLicence() {
    CarPartsUtil.INSTANCE.initSdk(RuntimeEnvironment.getApplication());
    SimpleJSCallback page = new SimpleJSCallback();

    CarPartsUtil.INSTANCE.getCarInfoByVIN("LSVAU2180N2183294", page);

    Map<?, ?> answer = (Map<?, ?>) page.getReceived().get(0);
    assertEquals("N", answer.get("success"));
    // The text starts with java.lang.Exception: because it is the exception's toString, not just
    // its message.
    assertEquals("java.lang.Exception: SDK未授权", answer.get("errorMsg"));
  }
}
