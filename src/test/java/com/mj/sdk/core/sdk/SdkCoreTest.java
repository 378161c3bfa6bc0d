/*
 * Checks under Robolectric that initialising the SDK through the CarPartsUtil singleton with no
 * licence file in the assets shows the expected toast, leaves AuthHelper reporting the app
 * unauthorised and leaves SDK_Core in its DEV environment.
 */
package com.mj.sdk.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.galbeto.tauna.weex.CarPartsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AuthHelper;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

  @Test
  public void initWithoutLicenceFileLeavesTheSdkUnauthorised() {
    Application app = RuntimeEnvironment.getApplication();
    CarPartsUtil.INSTANCE.initSdk(app);

    // no mj_license*.lic in the assets: no licence login is sent and the SDK is not authorised
    assertEquals("请检查license文件是否已放置在Assets文件下", ShadowToast.getTextOfLatestToast());
    assertFalse(AuthHelper.isAuthorized(app));
    // The environment is read from the SDK_Core singleton, so an unlicensed init still leaves it
    // at DEV.
    assertEquals(SDK_Core.Environment2.DEV, SDK_Core.getInstance().getEnvironment());
  }
}
