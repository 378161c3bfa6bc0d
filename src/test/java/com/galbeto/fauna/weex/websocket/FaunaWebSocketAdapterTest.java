/*
 * Tests the WebSocket adapter from Weex's init config against an in-process peer on a loopback
 * ServerSocket. The constructor opens the socket and starts a daemon thread running serve, which
 * accepts a single connection, does the handshake, greets, echoes text frames and answers a close
 * frame. The listener callbacks, and any peer failure, push strings into events, and the test
 * reads them in order through next(). The protocol field is written by the peer thread and read by
 * the test after "open" arrives.
 */
package com.galbeto.fauna.weex.websocket;

import static org.junit.Assert.assertEquals;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.appfram.websocket.IWebSocketAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FaunaWebSocketAdapterTest {
  /**
   * This queue is shared by the adapter's callback threads, the peer thread and the test, so it
   * must be thread-safe.
   */
  private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
  private final ServerSocket server;
  /**
   * The field is volatile because the peer thread writes it and the test thread reads it.
   */
  private volatile String protocol;

  public FaunaWebSocketAdapterTest() throws IOException {
    // JUnit builds a new instance for each test, so each test gets its own ephemeral port and peer
    // thread.
    server = new ServerSocket(0);
    Thread peer = new Thread(this::serve, "ws-peer");
    // As a daemon thread, the peer cannot keep the JVM alive while blocked in accept.
    peer.setDaemon(true);
    peer.start();
  }

  @After
  public void tearDown() throws IOException {
    // Closing the socket makes a pending accept throw, which is then recorded as "peer failed".
    server.close();
  }

  /**
   * A minimal RFC 6455 peer: answers the handshake, greets, echoes each text frame and answers a
   * close frame with the same code and reason.
   */
  private void serve() {
    try (Socket socket = server.accept()) {
      DataInputStream in = new DataInputStream(socket.getInputStream());
      OutputStream out = socket.getOutputStream();
      BufferedReader head = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
      String key = null;
      // Header lines are read until the blank line that ends the HTTP upgrade request.
      for (String line = head.readLine(); !line.isEmpty(); line = head.readLine()) {
        if (line.toLowerCase().startsWith("sec-websocket-key:")) {
          // 18 and 23 are the lengths of the "sec-websocket-key:" and "sec-websocket-protocol:"
          // prefixes.
          key = line.substring(18).trim();
        } else if (line.toLowerCase().startsWith("sec-websocket-protocol:")) {
          protocol = line.substring(23).trim();
        }
      }
      // The accept value is the Base64 SHA-1 of the client key plus the fixed WebSocket GUID. A
      // client checks this value before treating the connection as open.
      byte[] sha1 = MessageDigest.getInstance("SHA-1")
          .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
      out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
          + Base64.getEncoder().encodeToString(sha1) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
      // The greeting is sent unprompted right after the handshake, which is why "message welcome"
      // is the second event.
      frame(out, 1, "welcome".getBytes(StandardCharsets.UTF_8));
      while (true) {
        // The low four bits hold the opcode; the FIN bit is ignored.
        int opcode = in.readUnsignedByte() & 0x0f;
        // The mask bit is stripped off. A length field of 126 means the real length follows as a
        // 16-bit value.
        int length = in.readUnsignedByte() & 0x7f;
        if (length == 126) {
          length = in.readUnsignedShort();
        }
        // Client frames are masked, so four mask bytes are read and each payload byte is XORed
        // with mask[i % 4].
        byte[] mask = new byte[4];
        in.readFully(mask);
        byte[] payload = new byte[length];
        in.readFully(payload);
        for (int i = 0; i < length; i++) {
          payload[i] ^= mask[i % 4];
        }
        // The close payload, a two-byte code plus the reason, is sent back unchanged, and
        // returning closes the socket through try-with-resources.
        if (opcode == 8) {
          frame(out, 8, payload);
          return;
        }
        // Every other frame is answered as a text frame prefixed with "echo ".
        frame(out, 1, ("echo " + new String(payload, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
      }
    } catch (Exception e) {
      events.add("peer failed: " + e);
    }
  }

  /**
   * Frames sent to the client are unmasked, with FIN set and a single length byte. A payload of
   * 126 bytes or more would corrupt the frame; the messages here are short.
   */
  private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
    out.write(0x80 | opcode);
    out.write(payload.length);
    out.write(payload);
    out.flush();
  }

  private String next() throws InterruptedException {
    // This returns null after 20 seconds with no event, which makes the assertEquals that follows
    // fail.
    return events.poll(20, TimeUnit.SECONDS);
  }

  /** The page's WebSocket connects with its protocol, receives, sends and closes through the app's adapter. */
  @Test
  public void socketConnectsSendsReceivesAndCloses() throws Exception {
    // The adapter comes from the factory registered in Weex's global init config.
    IWebSocketAdapter socket = WXSDKEngine.getInitConfig().getWebSocketAdapterFactory().createWebSocketAdapter();
    // "chat" goes out as the Sec-WebSocket-Protocol header. The peer captures it, and the test
    // asserts it once "open" has arrived.
    socket.connect("ws://127.0.0.1:" + server.getLocalPort() + "/live", "chat", new IWebSocketAdapter.EventListener() {
      @Override
      public void onOpen() {
        events.add("open");
      }

      @Override
      public void onMessage(String data) {
        events.add("message " + data);
      }

      @Override
      public void onClose(int code, String reason, boolean wasClean) {
        events.add("close " + code + " " + reason);
      }

      @Override
      public void onError(String msg) {
        events.add("error " + msg);
      }
    });

    assertEquals("open", next());
    assertEquals("chat", protocol);
    assertEquals("message welcome", next());
    socket.send("hello");
    assertEquals("message echo hello", next());
    // The peer echoes the close payload, so onClose reports the same code 1000 and reason "bye".
    socket.close(1000, "bye");
    assertEquals("close 1000 bye", next());
  }
}
