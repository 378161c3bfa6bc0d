package com.mj.sdk.function_vin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mj.sdk.core.sdk.SDK_Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VinQueryTest {

  @Test
  public void vinQueryIsRefusedWithoutLicence() {
    SDK_Core.getInstance().Init(RuntimeEnvironment.getApplication());
    final Exception[] failure = new Exception[1];
    final VINResponseBean[] result = new VINResponseBean[1];

    SDK_Function_Vin.getInstance().queryVINParse("LSVAU2180N2183294", new SDK_Function_Vin_Listener() {
      @Override
      public void loadSuccess(VINResponseBean bean) {
        result[0] = bean;
      }

      @Override
      public void loadFailure(Exception e) {
        failure[0] = e;
      }
    });

    assertEquals("SDK未授权", failure[0].getMessage());
    assertNull(result[0]);
  }
}
