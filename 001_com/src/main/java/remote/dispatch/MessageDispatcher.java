/*
 * Decodes binary frames from a socket into typed callbacks on one shared ChannelSink. Each frame
 * has a 14-byte header, an optional length-prefixed extension header and a protobuf Payload. The
 * payload's metadata description picks the route: session replies become progress events, standard
 * errors become status events, and anything else is passed on as raw body bytes. The singleton
 * holds the listener, so frames that arrive before setListener are parsed and then dropped.
 */
package remote.dispatch;

import android.util.Log;

import app.channel.listener.ChannelSink;
import dto.Controlclient;
import app.util.ByteOrderConverter;
import app.websocket.WebSocketManager;

import errors.ErrorOuterClass;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import okio.ByteString;

public class MessageDispatcher {
    public static final String TAG = WebSocketManager.class.getSimpleName();
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile MessageDispatcher INSTANCE;
    public ChannelSink listener;
    public static final boolean DEBUG = false;

    public static MessageDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized (MessageDispatcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MessageDispatcher();
                }
            }
        }
        return INSTANCE;
    }

    public void onLog(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public void dispatchMessage(ByteString message) {
        try {
            if (message == null || message.size() < 14) {
                return;
            }
            ByteBuffer byteBuffer = message.asByteBuffer();
            // Fixed 14-byte header: 8-byte id, 1-byte type, 1 reserved byte, 4-byte extension flag
            byte[] idArr = new byte[8];
            byte[] typeArr = new byte[1];
            byte[] resArr = new byte[1];
            byte[] extFlagArr = new byte[4];
            byteBuffer.get(idArr, 0, 8)
                    .get(typeArr, 0, 1)
                    .get(resArr, 0, 1)
                    .get(extFlagArr, 0, 4);
            long id = ByteOrderConverter.readLong(idArr, ByteOrder.BIG_ENDIAN);
            byte type = typeArr[0];
            int extFlag = ByteOrderConverter.readInt(extFlagArr, ByteOrder.BIG_ENDIAN);
            int extHeaderLen = 0;
            // A flag of 1 means a 4-byte big-endian length follows, then that many extension
            // bytes. Any other flag value means the body starts right after the fixed header.
            if (extFlag == 1) {
                byte[] lengthArr = new byte[4];
                byteBuffer.get(lengthArr, 0, 4);
                int extHeadLen = ByteOrderConverter.readInt(lengthArr, ByteOrder.BIG_ENDIAN);
                // Rejects a negative or oversized length before allocating, so the read cannot run
                // past the frame.
                if (extHeadLen < 0 || extHeadLen > byteBuffer.remaining()) {
                    return;
                }
                extHeaderLen = extHeadLen;
                byte[] extHeadLenArr = new byte[extHeadLen];
                byteBuffer.get(extHeadLenArr, 0, extHeadLen);
                Controlclient.FlexibleHeader flexibleHeader = Controlclient.FlexibleHeader.parseFrom(extHeadLenArr);
                // Adds the 4-byte length field, so extHeaderLen counts every byte read after the
                // fixed header.
                extHeaderLen += 4;
            }
            // The body is whatever remains. Example: a 100-byte frame with flag 1 and an extension
            // length of 20 uses 14 + 4 + 20 = 38 bytes, leaving 62 bytes of Payload.
            int reBodyLen = byteBuffer.limit() - 14 - extHeaderLen;
            byte[] protoArr = new byte[reBodyLen];
            byteBuffer.get(protoArr, 0, reBodyLen);
            Controlclient.Payload payload = Controlclient.Payload.parseFrom(protoArr);
            Controlclient.Metadata md = payload.getMd();
            String description = md.getDescription();
            int dataType = md.getDataTypeValue();
            int errCode = md.getErrorCode();
            // Routing uses the exact description string, and the header type byte is passed on
            // only in the default branch.
            if ("broker/Session".equals(description)) {
                Controlclient.Session session = Controlclient.Session.parseFrom(payload.getBody());
                String tunnelId = session.getSessionId();
                int ttl = session.getTtl();
                if (listener != null) {
                    listener.onProgress(id, tunnelId, ttl);
                }
            } else if ("errors/StdErr".equals(description)) {
                ErrorOuterClass.StdError stdError = ErrorOuterClass.StdError.parseFrom(payload.getBody());
                int stdCode = stdError.getStdCode();
                String errorMessage = stdError.getMessage();
                if (listener != null) {
                    listener.onStatus(id, stdCode, errorMessage);
                }
            } else {
                if (listener != null) {
                    listener.onData(id, description, type, payload.getBody());
                }
            }
        } catch (Exception e) {
            // Any parse or buffer failure ends here and is only logged, including a frame with
            // flag 1 that is too short for the length field. No callback fires for that frame.
            Log.i(TAG, "dispatchMessage fail  exception " + e.getMessage());
        }

    }

    public void setListener(ChannelSink listener) {
        this.listener = listener;
    }
}
