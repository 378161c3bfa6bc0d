/*
 * Checks that a sync call to module event needs no callback, and that async names with or without
 * a handler answer nothing and start nothing.
 */
package com.galbeto.tauna.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galbeto.tauna.config.SharedPreferencesManager;

import org.junit.Test;

/** How module `event` dispatches what a page sends. */
public class EventDispatchTest extends WeexPageTestCase {

  @Test
  public void syncCallsNeedNoCallbackAndNamesWithoutAHandlerDoNothing() {
    // The sync call passes no callback. Its effect shows only in the stored chosen city.
    page.callModuleMethod("event", "sync", "setCityStation", map("cityStationId", "310100", "cityStationName", "上海"));
    assertEquals("上海", SharedPreferencesManager.getInstance().getChooseCity());
    for (String name : new String[] {"annualFee", "chat", "switchContentApp", "updateJSession", "noSuchEvent"}) {
      // Every name gives an empty callback and no started activity, noSuchEvent included.
      assertTrue(send(name, "name", "home.weex.js").getReceived().isEmpty());
      assertNull(nextStarted());
    }
  }
}
