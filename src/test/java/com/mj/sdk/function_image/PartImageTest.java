package com.mj.sdk.function_image;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.galbeto.tauna.weex.CarPartsUtil;
import com.taobao.weex.common.WXImageStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartImageTest {

  @Test
  public void partThumbnailIsRefusedWithoutLicence() {
    CarPartsUtil.INSTANCE.initSdk(RuntimeEnvironment.getApplication());
    final List<Boolean> finished = new ArrayList<>();
    WXImageStrategy strategy = new WXImageStrategy();
    strategy.imageListener = (url, imageView, result, extra) -> finished.add(result);

    CarPartsUtil.INSTANCE.loadImage("carpart://", "carpart://{\"image\":\"P1-2\",\"partNo\":\"P1\"}",
        new ImageView(RuntimeEnvironment.getApplication()), strategy);

    // The listener is checked right after loadImage returns, so it must have been called
    // synchronously, and only once.
    assertEquals(1, finished.size());
    assertEquals(false, finished.get(0));
  }
}
