/*
 * Decodes binary WebSocket frames into protobuf messages and hands them to one registered
 * IMessageParse handler. A frame is a 14-byte big-endian header (message id, type byte, flag byte,
 * four-byte field), then a length-prefixed FlexibleHeader when that field equals 1, then a Payload
 * that fills the rest. The single shared instance needs a handler from
 * setWebSocketMessageDispatch, or decoded frames are discarded. The Payload's metadata description
 * picks the route: broker session, login error, or generic pass-through.
 */
package com.brivatia.sunlogin.websocket.dispatch;

import android.util.Log;

import com.brivatia.sunlogin.util.DataConvertUtils;
import com.brivatia.sunlogin.websocket.constant.WebSocketDao;
import com.brivatia.sunlogin.websocket.interfaces.IMessageParse;

import dto.Controlclient.FlexibleHeader;
import dto.Controlclient.Metadata;
import dto.Controlclient.Payload;
import dto.Controlclient.Session;
import errors.ErrorOuterClass.StdError;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import okio.ByteString;

public class MessageParse {
    private static final String TAG = "WebSocketManager";
    /**
     * Created lazily in getInstance; volatile so that other threads reading it outside the lock
     * see a fully constructed object.
     */
    private volatile static MessageParse instance;
    /**
     * The only receiver of decoded messages; each setWebSocketMessageDispatch call replaces it,
     * and while it is null every frame is decoded and then dropped.
     */
    private IMessageParse parse;
    private static final boolean DEBUG = false;

    private MessageParse() {

    }

    public static MessageParse getInstance() {

        if (instance == null) {
            synchronized (MessageParse.class) {
                if (instance == null) {
                    instance = new MessageParse();
                }
            }
        }
        return instance;
    }

    public void setWebSocketMessageDispatch(IMessageParse parse) {
        this.parse = parse;
    }

    public void dispatchMessage(String text) {

    }

    public void dispatchMessage(ByteString byteString) {
        try {
            // A frame shorter than the fixed header cannot be read, so it is ignored without a log
            // entry.
            if (byteString == null || byteString.size() < WebSocketDao.CONSTANT_INFO.HEADER_SIZE) {
                return;
            }
            // 解析指令头
            long messageId = 0;
            byte muType = WebSocketDao.WebSocketMsgType.ControlMessage;
            FlexibleHeader fHeader = null;
            byte muFlag = (byte) WebSocketDao.MSG_MASK.NoMaskFlexibleHeader;
            Payload payload = null;
            // 解析指令数据
            String description = "";
            int dataType = 0;
            int errorCode = 0;

            // The okio view starts at position 0, so the chained gets below consume bytes 0 to 13
            // in order.
            ByteBuffer byteBuffer = byteString.asByteBuffer();

            byte[] msgIdData = new byte[Long.SIZE / Byte.SIZE];
            byte[] msgTypeData = new byte[Byte.SIZE / Byte.SIZE];
            byte[] msgFlagData = new byte[Byte.SIZE / Byte.SIZE];
            byte[] msgFlexibleLengthSizeData = new byte[WebSocketDao.CONSTANT_INFO.MASK_FLEXIBLE_HEADER_LENGTH_SIZE];
            // 获取指令头
            byteBuffer.get(msgIdData, 0, msgIdData.length)
                    .get(msgTypeData, 0, msgTypeData.length)
                    .get(msgFlagData, 0, msgFlagData.length)
                    .get(msgFlexibleLengthSizeData, 0, msgFlexibleLengthSizeData.length);
            // Bytes 0 to 7 form the id, for example 00 00 00 00 00 00 01 2C gives 300.
            messageId  = DataConvertUtils.byteArray2Int64(msgIdData, ByteOrder.BIG_ENDIAN);
            muType = msgTypeData[0];
            muFlag = msgFlagData[0];
            // 解析指令类型、消息ID、标识符 在header中的位置偏移
            int offset = WebSocketDao.CONSTANT_INFO.HEADER_SIZE;
            // FlexibleHeaderSize为1时，直接解析FlexibleHeader
            if (DataConvertUtils.byteArray2Int(msgFlexibleLengthSizeData, ByteOrder.BIG_ENDIAN) == 1) {
                //  flexibleHeader 长度区间
                byte[] flexibleHeaderBytes = new byte[4];
                byteBuffer.get(flexibleHeaderBytes, 0, flexibleHeaderBytes.length);
                int flexibleHeaderLength = DataConvertUtils.byteArray2Int(flexibleHeaderBytes, ByteOrder.BIG_ENDIAN);
                // The frame is dropped before allocating if the declared length is negative or
                // does not fit in the remaining bytes; a length equal to remaining leaves an empty
                // payload.
                if (flexibleHeaderLength < 0 || flexibleHeaderLength > byteBuffer.remaining()) {
                    return;
                }
                byte[] flexibleHeaderData = new byte[flexibleHeaderLength];
                byteBuffer.get(flexibleHeaderData, 0, flexibleHeaderData.length);
                fHeader = FlexibleHeader.parseFrom(flexibleHeaderData);

                // Keeps offset equal to the buffer position: with a 10-byte flexible header, 14 +
                // 4 + 10 = 28.
                offset += flexibleHeaderBytes.length + flexibleHeaderData.length;
            }
            // Everything after offset is payload: a 100-byte frame with the 10-byte flexible
            // header above yields 100 - 28 = 72 bytes, and a 100-byte frame without one yields 86.
            int payloadSize = byteBuffer.limit() - offset;
            byte[] payloadByte = new byte[payloadSize];
            byteBuffer.get(payloadByte, 0, payloadByte.length);

            payload = Payload.parseFrom(payloadByte);
            Metadata md = payload.getMd();

            description = md.getDescription();
            dataType = md.getDataTypeValue();
            errorCode = md.getErrorCode();
            if (DEBUG)
                Log.i(TAG, "dispatchMessage description " + description + " dataType:" + dataType);
            if (WebSocketDao.DESCRIPTION.BROKER_SESSION.equals(description)) {
                Session session = Session.parseFrom(payload.getBody());
                final String sessionId = session.getSessionId();
                final int ttl = session.getTtl();
                if (DEBUG) {
                    Log.i(TAG, " connect success muResponse.dispatch sessionId(0):" + sessionId + " ttl:" + ttl);
                }
                if (parse != null)
                    parse.dispatchBrokerSession(messageId, sessionId, ttl);
            } else if (WebSocketDao.DESCRIPTION.ERROR_STDERR.equals(description)) {
                StdError stdError = StdError.parseFrom(payload.getBody());
                final int stdCode = stdError.getStdCode();
                final String message = stdError.getMessage();
                if (parse != null)
                    parse.dispatchLoginError(messageId, stdCode, message);
            } else {
                if (parse != null) {
                    // The body reaches the handler still serialized, together with the frame's
                    // type byte.
                    parse.dispatchMessage(messageId, description, muType, payload.getBody());
                }
            }

        } catch (Exception e) {
            // Buffer underflow and protobuf parse failures both end here; the frame is dropped,
            // only logged, and the handler is not told.
            Log.i(TAG, "dispatchMessage fail  exception " + e.getMessage());
        }

    }
}
