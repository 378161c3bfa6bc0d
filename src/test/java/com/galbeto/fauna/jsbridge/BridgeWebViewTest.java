package com.galbeto.fauna.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    /** The message a "_handleMessageFromNative('...')" script hands to the page. */
    private static Message sentMessage(String js) {
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        assertTrue(js, js.startsWith(prefix));
        // Drops the prefix and the three closing characters after the JSON, then turns every
        // backslash-escaped character back into itself, so an escaped quote or backslash is
        // restored before parsing.
        return Message.fromJson(js.substring(prefix.length(), js.length() - 3).replaceAll("\\\\(.)", "$1"));
    }

    @Test
    public void nativeCallReachesThePageAndItsAnswerTheCallback() {
        BridgeWebView webView = new BridgeWebView(RuntimeEnvironment.getApplication());
        final List<String> answers = new ArrayList<>();
        // answers::add is the callback that should receive the page's responseData.
        webView.callHandler("nativeNotificationFired", "{\"event\":\"share\"}", answers::add);
        // Nothing has been loaded yet, since the call only waits in startupMessages.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // the page has loaded: the host dispatches what was queued
        for (Message m : webView.startupMessages) {
            webView.dispatchMessage(m);
        }
        webView.startupMessages = null;
        Message sent = sentMessage(shadowOf(webView).getLastLoadedUrl());
        assertEquals("nativeNotificationFired", sent.getHandlerName());
        assertEquals("{\"event\":\"share\"}", sent.getData());

        // Asking the page for its queue loads JS_FETCH_QUEUE_FROM_JAVA; the page's reply is then
        // fed to handleReturnData, as the view would do when it catches the return url.
        webView.flushMessageQueue();
        assertEquals(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, shadowOf(webView).getLastLoadedUrl());
        Message answer = new Message();
        // The answer carries the call's callbackId as its responseId, which routes it to the
        // answers callback; the slash in ok/done checks that data after the function name stays
        // whole.
        answer.setResponseId(sent.getCallbackId());
        answer.setResponseData("ok/done");
        webView.handleReturnData("yy://return/_fetchQueue/[" + answer.toJson() + "]");
        assertEquals(1, answers.size());
        assertEquals("ok/done", answers.get(0));
    }

    @Test
    public void pageCallIsAnsweredByTheDefaultHandler() {
        BridgeWebView webView = new BridgeWebView(RuntimeEnvironment.getApplication());
        webView.startupMessages = null;
        webView.flushMessageQueue();
        // A page message that has a callbackId and names handler x is answered by the default
        // handler, and the reply goes out as a _handleMessageFromNative script with responseId
        // cb_1.
        webView.handleReturnData("yy://return/_fetchQueue/[{\"callbackId\":\"cb_1\",\"handlerName\":\"x\",\"data\":\"it's\"}]");
        Message reply = sentMessage(shadowOf(webView).getLastLoadedUrl());
        assertEquals("cb_1", reply.getResponseId());
        assertEquals("DefaultHandler response data", reply.getResponseData());
    }

    @Test
    public void messagesKeepTheirFieldsThroughJson() {
        Message m = new Message();
        m.setCallbackId("1");
        m.setData("x");
        String json = m.toJson();
        // Unset fields are left out of the JSON and come back null.
        assertFalse(json.contains("handlerName"));
        Message back = Message.fromJson(json);
        assertEquals("1", back.getCallbackId());
        assertEquals("x", back.getData());
        assertNull(back.getResponseId());
        assertEquals(2, Message.fromJsonList("[" + json + "," + json + "]").size());
        // Text that is not a JSON array gives an empty list instead of an exception.
        assertEquals(0, Message.fromJsonList("not json").size());
    }

    @Test
    public void returnUrlsAreSplitIntoFunctionAndData() {
        assertEquals("_fetchQueue", BridgeUtil.parseFunctionName(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA));
        assertEquals("_fetchQueue", BridgeUtil.getFunctionFromReturnUrl("yy://return/_fetchQueue/[{\"a\":\"b/c\"}]"));
        assertEquals("[{\"a\":\"b/c\"}]", BridgeUtil.getDataFromReturnUrl("yy://return/_fetchQueue/[{\"a\":\"b/c\"}]"));
        assertNull(BridgeUtil.getDataFromReturnUrl("yy://return/_fetchQueue"));
    }
}
