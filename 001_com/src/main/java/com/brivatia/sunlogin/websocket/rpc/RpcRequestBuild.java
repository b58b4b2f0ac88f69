package com.brivatia.sunlogin.websocket.rpc;

import com.google.protobuf.ByteString;
import com.brivatia.sunlogin.util.DataConvertUtils;
import com.brivatia.sunlogin.websocket.WebSocketStore;

import dto.Controlclient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * desc:rpc 请求消息构造
 */

public class RpcRequestBuild {

    /**
     * desc:生成 rpc 请求消息
     * @param serialNumber   流水号
     * @param id 消息 Id
     * @param body 内容
     * @return ByteBuffer
     */
    public static ByteBuffer buildRpcRequest(long serialNumber, String id, ByteString body) {
        // Type byte 1 marks a request and 2 a response (see buildRpcResponse). The flag byte
        // defaults to 0.
        return buildRpcMessage(serialNumber, id, body, (byte) 1);
    }

    /**
     * desc:生成 rpc 响应消息
     * @param serialNumber   流水号
     * @param id 消息 Id
     * @param body 内容
     * @return ByteBuffer
     */
    public static ByteBuffer buildRpcResponse(long serialNumber, String id, ByteString body) {
        return buildRpcMessage(serialNumber, id, body, (byte) 2);
    }

    /**
     * desc:生成请求或相应消息
     * @param serialNumber   流水号
     * @param dispatchTarget 消息 Id
     * @param body 内容
     * @param type 协议类型
     * @return ByteBuffer
     */
    public static ByteBuffer buildRpcMessage(long serialNumber, String dispatchTarget, ByteString body, byte type) {
        return buildRpcMessage(serialNumber, dispatchTarget, body, type, (byte) 0);
    }

    /**
     * desc:生成请求或相应消息
     * @param serialNumber   流水号
     * @param dispatchTarget 消息 Id
     * @param body 内容
     * @param type 协议类型
     * @param flag 签名类型
     * @return ByteBuffer
     */
    public static ByteBuffer buildRpcMessage(long serialNumber, String dispatchTarget, ByteString body,
                                             byte type, byte flag) {
        // The header, and with it the session id, is captured when the frame is built, not when it
        // is sent.
        Controlclient.FlexibleHeader flexibleHeader = buildFlexibleHeader(dispatchTarget);
        Controlclient.Payload payload = null;

        // With a null body no payload is built and the frame ends after the header. An empty body
        // still produces a payload holding the metadata.
        if (body != null) {
            payload = buildPayload(body, Controlclient.DataType.PROTOBUF, "");
        }
        return buildPackage(flexibleHeader.toByteArray(), payload == null ? null : payload.toByteArray(),
                serialNumber, type, flag);
    }

    /**
     * desc:生成包裹体
     * @param body 消息内容
     * @param dataType 协议数据内容
     * @return Controlclient.Payload
     */
    public static Controlclient.Payload buildPayload(ByteString body, Controlclient.DataType dataType,
                                                     String description) {

        Controlclient.Payload.Builder builder = Controlclient.Payload.newBuilder();
        Controlclient.Metadata.Builder metadata = Controlclient.Metadata.newBuilder();
        metadata.setDataType(dataType);
        metadata.setDescription(description);
        // Outgoing payloads always report error code 0. When built from buildRpcMessage, they also
        // have data type PROTOBUF and an empty description.
        metadata.setErrorCode(0);
        builder.setMd(metadata.build());
        // Protobuf builder setters reject null, hence the guard.
        if (body != null) {
            builder.setBody(body);
        }

        return builder.build();
    }

    /**
     * desc:生成信令头
     * @param dispatchTarget 消息 Id
     * @return Controlclient.FlexibleHeader
     */
    public static Controlclient.FlexibleHeader buildFlexibleHeader(String dispatchTarget) {

        Controlclient.FlexibleHeader.Builder builder = Controlclient.FlexibleHeader.newBuilder();
        // Uses the session id that WebSocketStore holds at this moment. A frame built before the
        // session is stored carries whatever the store holds then.
        builder.setSessionId(WebSocketStore.getInstance().getSessionId());
        builder.setDispatchTarget(dispatchTarget);
        return builder.build();
    }

    /**
     * desc:组装最终上传或返回信息
     * @param header 协议头
     * @param body 消息内容
     * @param serialNumber 流水号
     * @param type 协议类型
     * @param flag 签名类型
     * @return ByteBuffer
     */
    public static ByteBuffer buildPackage(byte[] header, byte[] body, long serialNumber,
                                          byte type, byte flag) {

        // Frame layout, all integers big-endian: serial (8) | type (1) | flag (1) | header-present
        // (4) | [header length (4) | header] | body.
        byte[] serialNumberBytes = DataConvertUtils.int642Bytes(serialNumber, ByteOrder.BIG_ENDIAN); // 流水号 8
        byte[] headerLengthBytes;

        // An empty header is treated like no header, so neither the length field nor any header
        // bytes are written.
        boolean hasHeader = header != null && header.length > 0;
        // Despite the trailing note, this word holds 1 when a header follows and 0 otherwise; it
        // is not a length.
        headerLengthBytes = DataConvertUtils.int2Bytes(hasHeader ? 1 : 0, ByteOrder.BIG_ENDIAN); // 信令类型 4

        int bodyLength = (body == null) ? 0 : body.length;
        int headerLength = hasHeader ? 4 + header.length : 0;
        // Example: a 10-byte header and a 20-byte body give 8+1+1+4+(4+10)+20 = 48 bytes. No
        // header and no body give 14.
        ByteBuffer bufferBytes = ByteBuffer.allocate(8 + 1 + 1 + 4 + headerLength + bodyLength);
        bufferBytes.put(serialNumberBytes, 0, serialNumberBytes.length);
        bufferBytes.put(type);
        bufferBytes.put(flag);
        bufferBytes.put(headerLengthBytes, 0, headerLengthBytes.length);
        if (hasHeader) {
            // The variable is reused for the actual header length, written just before the header
            // bytes.
            headerLengthBytes = DataConvertUtils.int2Bytes(header.length, ByteOrder.BIG_ENDIAN);
            bufferBytes.put(headerLengthBytes, 0, headerLengthBytes.length);
            bufferBytes.put(header, 0, header.length);
        }
        if (bodyLength > 0) {
            bufferBytes.put(body, 0, body.length);
        }
        // flip sets the limit to the bytes written and the position to 0. Without it, a reader
        // would find nothing left to read.
        bufferBytes.flip();
        return bufferBytes;
    }
}
