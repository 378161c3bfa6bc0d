/*
 * Checks both ways the chat uses the map screen: sending a found location back as a result, and
 * showing a received location message at its coordinates. In the first test the located place
 * comes from the tencent.location system properties. They are cleared in finally so they don't
 * outlive the test, even when an assertion fails.
 */
package com.easemob.easeui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.easemob.chat.ChatTestCase;
import com.easemob.chat.ui.ChatActivity;
import com.easemob.easeui.R;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.stand_in.ImServer;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.Test;

public class EaseMapActivityTest extends ChatTestCase {

    @Test
    public void mapReturnsTheLocationFoundForTheChat() {
        System.setProperty("tencent.location.lat", "30.5");
        System.setProperty("tencent.location.address", "武汉市江汉区");
        try {
            // The from extra has the value the chat sends when it opens the map for a result.
            EaseMapActivity activity = open(EaseMapActivity.class, new Intent().putExtra("from", "easeChatFragment"));
            // Send finishes the screen with RESULT_OK and puts the found latitude 30.5 and its
            // address into the result extras.
            activity.findViewById(R.id.btn_location_send).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals(30.5, result.getDoubleExtra("latitude", 0), 0);
            assertEquals("武汉市江汉区", result.getStringExtra("address"));
        } finally {
            System.clearProperty("tencent.location.lat");
            System.clearProperty("tencent.location.address");
        }
    }

    @Test
    public void tappedLocationMessageOpensTheMapAtItsPlace() {
        TIMMessage message = new TIMMessage();
        TIMLocationElem place = new TIMLocationElem();
        place.setLatitude(22.5);
        place.setLongitude(114.1);
        place.setDesc("深圳市南山区");
        message.addElement(place);
        // The message holds a single location element.
        ImServer.deliver("buyer01", message);
        idle();
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", "buyer01"));
        ListView list = (ListView) chat.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_location).performClick();

        // The intent the chat started on the tap opens the map, whose centre must match the
        // message's 22.5 and 114.1 exactly.
        EaseMapActivity activity = open(EaseMapActivity.class, shadowOf(chat).getNextStartedActivity());
        MapView map = (MapView) activity.findViewById(R.id.mapview);
        assertEquals(22.5, map.getMap().getMapCenter().getLatitude(), 0);
        assertEquals(114.1, map.getMap().getMapCenter().getLongitude(), 0);
    }
}
