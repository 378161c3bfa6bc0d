/*
 * Covers part lookups. One test queries by part name through CarPartsUtil after an unlicensed
 * init, and the page callback must receive only the refusal message. The other checks how
 * PartQueryHelper.parseParts turns a response JSON into PartBean records.
 */
package com.mj.sdk.function_character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galbeto.tauna.weex.CarPartsUtil;
import com.mj.sdk.core.model.PartBean;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartQueryTest {

  @Test
  public void partQueryByNameIsRefusedWithoutLicence() {
    CarPartsUtil.INSTANCE.initSdk(RuntimeEnvironment.getApplication());
    SimpleJSCallback page = new SimpleJSCallback();

    // getReceived is read straight after the call with no waiting, so the refusal must reach the
    // callback before queryByPartName returns.
    CarPartsUtil.INSTANCE.queryByPartName("LSVAU2180N2183294", "OPT1", "前保险杠", page);

    assertEquals(Collections.singletonList("SDK未授权"), page.getReceived());
  }

  @Test
  public void partRecordsAreReadByTheSdkRules() {
    List<PartBean> parts = PartQueryHelper.parseParts("{\"ResponseCode\":\"8000001\",\"ImagePrePath\":\"img/\",\"PartResult\":["
        + "{\"standardPartName\":\"前保险杠\",\"partNo\":\"P1\",\"substitute\":\"S1\",\"partPrice\":\"12.3\"},"
        + "{\"standardPartName\":\"后保险杠\",\"partNo\":\"P2\",\"substitute\":\"S2\",\"reverse\":\"1\"}]}");

    // without "reverse" a real substitute swaps with the part number
    assertEquals("S1", parts.get(0).getPartNo());
    // Trace: partNo P1 with substitute S1 and no reverse gives partNo S1 and substitute P1, while
    // the second record, with reverse "1", keeps P2.
    assertEquals("P1", parts.get(0).getSubstitute());
    // The price text 12.3 comes back at scale two, 12.30, and BigDecimal.equals also compares
    // scale, so 12.3 would not match.
    assertEquals(new BigDecimal("12.30"), parts.get(0).getPartprice());
    // ImagePrePath sits at the top of the response and is read back from the part.
    assertEquals("img/", parts.get(0).getImagePrePath());
    assertEquals("P2", parts.get(1).getPartNo());
    // A record without partPrice gets -1 as its price.
    assertEquals(new BigDecimal(-1), parts.get(1).getPartprice());
    // ResponseCode 9000001 gives null, not an empty list, even though PartResult is an empty
    // array.
    assertNull(PartQueryHelper.parseParts("{\"ResponseCode\":\"9000001\",\"PartResult\":[]}"));
  }
}
