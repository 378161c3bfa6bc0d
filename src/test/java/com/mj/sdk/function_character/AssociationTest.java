/*
 * Tests SDK_Function_Character.queryByInitial, which matches typed input against candidate part
 * names and answers through a callback. think turns that asynchronous call into a blocking one.
 * The tests check matches by first letters, by contained text, and by full-width input after it is
 * folded to ASCII.
 */
package com.mj.sdk.function_character;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssociationTest {

  private static List<String> think(String input) throws InterruptedException {
    final CountDownLatch done = new CountDownLatch(1);
    final Object[] result = new Object[1];
    // Splitting this bracketed text on commas leaves brackets and quotes on the pieces, such as
    // [\"前保险杠\" first and \"ABS泵\"] last, yet the tests expect the bare names back.
    String candidates = "[\"前保险杠\",\"后保险杠\",\"前大灯\",\"ABS泵\"]";
    SDK_Function_Character.getInstance().queryByInitial(input, candidates.split(","), new SDK_Function_Character.CharacterCallBack() {
      @Override
      public void cThinkSuccess(List<String> convertStr) {
        result[0] = convertStr;
        done.countDown();
      }
    });
    // await gives up after five seconds without failing, so a callback that never comes leaves
    // result[0] null and the assertion fails on null instead of hanging.
    done.await(5, TimeUnit.SECONDS);
    return (List<String>) result[0];
  }

  @Test
  public void inputIsAssociatedByFirstLettersOrText() throws InterruptedException {
    assertEquals(Arrays.asList("前保险杠", "前大灯"), think("q"));
    assertEquals(Arrays.asList("前保险杠"), think("QBX"));
    assertEquals(Arrays.asList("前保险杠", "后保险杠"), think("保险"));
  }

  @Test
  public void fullWidthInputIsTriedAgainInItsAsciiForm() throws InterruptedException {
    assertEquals(Arrays.asList("ABS泵"), think("ａｂｓ"));
  }
}
