package com.brivatia.sunlogin.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.Await;

import dto.Controlclient.Metadata;
import dto.Controlclient.Payload;
import dto.Controlclient.Session;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push channel: bound and connected at the login, it takes the server's session frame. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    @Test
    public void theLoginsTerminalConnectsAndTakesTheBrokerSession() {
        StandInServer server = Await.signIn("alice", "alice-pass-1");
        WebSocketManager manager = WebSocketManager.getInstance();
        try {
            // the login binds this phone's terminal to the account (LoginUtils.bindAccount), which connects
            Await.until(manager::isConnectWebSocket);
            assertTrue(manager.isConnectWebSocket());
            assertTrue(server.webSocket().connectedClients() > 0);

            Payload payload = Payload.newBuilder()
                    .setMd(Metadata.newBuilder().setDescription("broker/Session"))
                    .setBody(Session.newBuilder().setSessionId("session-7").setTtl(30).build().toByteString())
                    .build();
            byte[] body = payload.toByteArray();
            // 14-byte header: message id, type, flag, no flexible header
            server.webSocket().push(ByteBuffer.allocate(14 + body.length).putLong(1).put((byte) 0).put((byte) 0)
                    .putInt(0).put(body).array());
            Await.until(() -> "session-7".equals(WebSocketStore.getInstance().getSessionId()));
            assertEquals("session-7", WebSocketStore.getInstance().getSessionId());
        } finally {
            manager.disConnectWebSocket();
        }
        assertFalse(manager.isConnectWebSocket());
    }
}
