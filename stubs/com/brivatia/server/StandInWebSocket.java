// Stand-in for the app server's push websocket (the endpoint handed out by /clients/login), which can't be had here:
// a small RFC 6455 server on 127.0.0.1. It accepts a client whose EX-Clientid and EX-Client-Auth headers carry a
// client id and an auth the stand-in handed out to it (it may hold several; each stays good while the stand-in runs),
// answers pings and closes, keeps the frames the app sends, and can push frames to the connected clients
// (push/pushText), or a message in the app's frame format (a 14-byte header, then a Payload whose Metadata names the
// message, as websocket.dispatch.MessageParse reads it) to the clients that an account bound (pushTo).
package com.brivatia.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInWebSocket {
    private static final String ACCEPT_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final Map<String, Set<String>> auths = new ConcurrentHashMap<>();
    /** The account (user id) each client id is bound to (/terminals/bind), and the client id of each connection. */
    final Map<String, String> owners = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Socket, String> clientIds = Collections.synchronizedMap(new LinkedHashMap<>());
    private long nextMessageId = 1;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket socket;
    private volatile boolean running;

    void start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        running = true;
        Thread accept = new Thread(this::acceptLoop, "stand-in-websocket");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        synchronized (clients) {
            for (Socket s : clients) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
        }
    }

    int port() {
        return socket.getLocalPort();
    }

    /** An auth a client id may send when it connects (what /clients/login answered). */
    void allow(String clientId, String auth) {
        auths.computeIfAbsent(clientId, id -> ConcurrentHashMap.newKeySet()).add(auth);
    }

    /** The client is the account's (its terminal was bound while the account was signed in). */
    void bind(String clientId, String userId) {
        owners.put(clientId, userId);
    }

    /** The client is no longer the account's (its terminal was unbound). */
    void unbind(String clientId, String userId) {
        owners.remove(clientId, userId);
    }

    /** How many client ids are bound to the account that this client id is bound to (0 when none bound it). */
    int boundBeside(String clientId) {
        synchronized (owners) {
            String userId = owners.get(clientId);
            return userId == null ? 0 : Collections.frequency(owners.values(), userId);
        }
    }

    /**
     * A message to the connected clients bound to the account: Payload {md: Metadata {description}, body}, after the
     * header (message id, a control message's type 0, flag 0, no flexible header).
     */
    public void pushTo(String userId, String description, byte[] body) {
        byte[] payload = message(field(1, field(2, description.getBytes(StandardCharsets.UTF_8))), field(2, body));
        java.nio.ByteBuffer frame = java.nio.ByteBuffer.allocate(14 + payload.length);
        synchronized (this) {
            frame.putLong(nextMessageId++);
        }
        frame.put((byte) 0).put((byte) 0).putInt(0).put(payload);
        List<Socket> to = new ArrayList<>();
        synchronized (clients) {
            for (Socket s : clients) {
                if (userId.equals(owners.get(clientIds.get(s)))) {
                    to.add(s);
                }
            }
        }
        for (Socket s : to) {
            try {
                writeFrame(s.getOutputStream(), 0x2, frame.array());
            } catch (IOException ignored) {
                // that client is gone; its reader ends
            }
        }
    }

    /** A length-delimited field (bytes, string or message) in protocol buffers' wire format. */
    static byte[] field(int number, byte[] value) {
        return encoded(c -> c.writeByteArray(number, value));
    }

    /** A varint field (int64, int32 or enum). */
    static byte[] field(int number, long value) {
        return encoded(c -> c.writeInt64(number, value));
    }

    /** A message of the fields given, in their order. */
    static byte[] message(byte[]... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] f : fields) {
            out.write(f, 0, f.length);
        }
        return out.toByteArray();
    }

    private interface Writing {
        void write(com.google.protobuf.CodedOutputStream out) throws IOException;
    }

    private static byte[] encoded(Writing writing) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        com.google.protobuf.CodedOutputStream out = com.google.protobuf.CodedOutputStream.newInstance(bytes);
        try {
            writing.write(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public int connectedClients() {
        return clients.size();
    }

    /** The payloads of the data frames the app has sent, oldest first. */
    public List<byte[]> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void push(byte[] payload) {
        broadcast(0x2, payload);
    }

    public void pushText(String text) {
        broadcast(0x1, text.getBytes(StandardCharsets.UTF_8));
    }

    private void broadcast(int opcode, byte[] payload) {
        synchronized (clients) {
            for (Socket s : clients) {
                try {
                    writeFrame(s.getOutputStream(), opcode, payload);
                } catch (IOException ignored) {
                    // that client is gone; its reader ends
                }
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> session(s), "stand-in-websocket-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket s) {
        try (Socket client = s) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            String key = headers.get("sec-websocket-key");
            if (requestLine == null || key == null || !"websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String clientId = headers.getOrDefault("ex-clientid", "");
            if (!auths.getOrDefault(clientId, Collections.emptySet()).contains(headers.get("ex-client-auth"))) {
                out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + ACCEPT_GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            clientIds.put(client, clientId);
            clients.add(client);
            readFrames(new DataInputStream(in), out);
        } catch (Exception ignored) {
            // the client went away
        } finally {
            clients.remove(s);
            clientIds.remove(s);
        }
    }

    private void readFrames(DataInputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageOpcode = 0;
        while (true) {
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            boolean fin = (b0 & 0x80) != 0;
            int opcode = b0 & 0x0F;
            long length = b1 & 0x7F;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            if (opcode == 0x8) {
                writeFrame(out, 0x8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                return;
            } else if (opcode == 0x9) {
                writeFrame(out, 0xA, payload);
            } else if (opcode == 0x1 || opcode == 0x2 || opcode == 0x0) {
                if (opcode != 0x0) {
                    messageOpcode = opcode;
                    message.reset();
                }
                message.write(payload);
                if (fin && messageOpcode != 0) {
                    received.add(message.toByteArray());
                }
            }
        }
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >>> 8);
                out.write(payload.length & 0xFF);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write((int) ((long) payload.length >>> (8 * i)) & 0xFF);
                }
            }
            out.write(payload);
            out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                int end = line.length();
                if (end > 0 && line.charAt(end - 1) == '\r') {
                    line.setLength(end - 1);
                }
                return line.toString();
            }
            line.append((char) c);
        }
        return line.length() == 0 ? null : line.toString();
    }
}
