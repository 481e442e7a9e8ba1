package com.solvodor.miniprog.framework.plugin.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solvodor.miniprog.PluginBridge;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A page talks to a websocket server (a local echo server) through the websocket plug-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebSocketPluginTest {
    private PluginBridge page;
    private WebSocketServer server;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile String opened;

    @Before
    public void setUp() throws Exception {
        page = PluginBridge.open("mp_notice");
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                opened = handshake.getResourceDescriptor() + " " + handshake.getFieldValue("X-User");
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                conn.send("echo:" + message);
                conn.send(message.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() throws Exception {
        page.close();
        server.stop();
    }

    @Test
    public void aPageOpensSendsReceivesAndCloses() throws Exception {
        String open = page.exec("NTWebSocketPlugin", "onSocketOpen");
        String message = page.exec("NTWebSocketPlugin", "onSocketMessage");
        String close = page.exec("NTWebSocketPlugin", "onSocketClose");
        assertTrue(page.next(page.exec("NTWebSocketPlugin", "connectSocket", new JSONObject()
                .put("url", "ws://127.0.0.1:" + server.getPort() + "/notice")
                .put("header", new JSONArray().put(new JSONObject().put("key", "X-User").put("value", "zhangsan")))
                .put("data", new JSONArray().put(new JSONObject().put("key", "room").put("value", "公告"))))).ok);
        PluginBridge.Result openEvent = page.next(open);
        assertTrue(openEvent.ok && openEvent.keepCallback);
        assertEquals("/notice?room=%E5%85%AC%E5%91%8A& zhangsan", opened);

        assertTrue(page.next(page.exec("NTWebSocketPlugin", "sendSocketMessage", new JSONObject().put("data", "你好"))).ok);
        assertEquals("echo:你好", page.next(message).json().getString("data"));
        // a binary frame comes as its bytes in Base64
        assertEquals("5L2g5aW9", page.next(message).json().getString("data"));

        assertTrue(page.next(page.exec("NTWebSocketPlugin", "closeSocket",
                new JSONObject().put("code", 1000).put("reason", "bye"))).ok);
        assertEquals(1000, page.next(close).json().getInt("code"));
    }

    @Test
    public void sendingBeforeConnectingOrWithoutDataEndsInTheError() throws Exception {
        page.assertError("20001", page.exec("NTWebSocketPlugin", "sendSocketMessage", new JSONObject().put("data", "你好")));
        page.assertError("20001", page.exec("NTWebSocketPlugin", "sendSocketMessage"));
        page.assertError("102", page.exec("NTWebSocketPlugin", "subscribe"));
    }
}
