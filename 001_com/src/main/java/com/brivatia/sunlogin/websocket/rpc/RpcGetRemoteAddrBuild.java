package com.brivatia.sunlogin.websocket.rpc;

import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.websocket.bean.MessageInfo;

import java.nio.ByteBuffer;

import remote.access.dto.RemoteAccessDto;

/**
 * desc: rpc getRemoteAddr 方法
 */

public class RpcGetRemoteAddrBuild {

    /**
     * desc:生成 miteBex 模式请求信息存储类
     * @param serialNumber   流水号
     * @param miteBex 快速连接码
     * @return MessageInfo
     */
    public static MessageInfo buildMessageInfoWidthMiteBex(long serialNumber, String miteBex) {
        return buildMessageInfo(serialNumber, miteBex, true);
    }

    /**
     * desc:生成 remoteId 模式请求信息存储类
     * @param serialNumber   流水号
     * @param remoteId 远控编码
     * @return MessageInfo
     */
    public static MessageInfo buildMessageInfoWidthRemoteId(long serialNumber, String remoteId) {
        return buildMessageInfo(serialNumber, remoteId, false);
    }

    /**
     * desc:生成 miteBex 模式请求字节流
     * @param serialNumber   流水号
     * @param miteBex 快速连接码
     * @return ByteBuffer
     */
    public static ByteBuffer buildGetRemoteAddrMessageWithFatCode(long serialNumber, String miteBex) {
        return buildGetRemoteAddr(serialNumber, miteBex, true);
    }

    /**
     * desc :生成 remoteId 模式请求字节流
     * @param serialNumber   流水号
     * @param remoteId 远控编码
     * @return ByteBuffer
     */
    public static ByteBuffer buildGetRemoteAddrMessageWithRemoteId(long serialNumber, String remoteId) {
        return buildGetRemoteAddr(serialNumber, remoteId, false);
    }

    /**
     * language holds the fast code when isMiteBex is true and the remote id otherwise. Only the
     * matching MessageInfo field is set.
     */
    private static MessageInfo buildMessageInfo(long serialNumber, String language, boolean isMiteBex) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setSerialNumber(serialNumber);
        // The description is the same in both modes; only the message suffix, /miteBex or
        // /remoteid, tells them apart.
        messageInfo.setDescription("rpc://remote-access/getRemoteAddr");
        if (isMiteBex) {
            messageInfo.setMiteBex(language);
        } else {
            messageInfo.setRemoteid(language);
        }
        messageInfo.setMessage(isMiteBex ? "rpc://remote-access/getRemoteAddr/miteBex" : "rpc://remote-access/getRemoteAddr/remoteid");
        return messageInfo;
    }

    private static ByteBuffer buildGetRemoteAddr(long serialNumber, String language, boolean isMiteBex) {
        // The dispatch target has no mode suffix. The request carries the key in one field and an
        // empty string in the other.
        return RpcRequestBuild.buildRpcRequest(serialNumber, "rpc://remote-access/getRemoteAddr",
                bindQueryMiteBex(isMiteBex ? language : "", isMiteBex ? "" : language).toByteString());
    }

    /**
     * 绑定查询的 MiteBex
     *
     * @param miteBex 快速连接码
     * @param remoteid 远控编码
     * @return DispatchP2PServerRequest
     */
    private static RemoteAccessDto.DispatchP2PServerRequest bindQueryMiteBex(String miteBex, String remoteid) {
        RemoteAccessDto.DispatchP2PServerRequest.Builder request = RemoteAccessDto.DispatchP2PServerRequest.newBuilder();
        request.setMitebex(miteBex);
        // The MAC is always sent empty, and the feature list always holds only "type_2".
        request.setMac("");
        // The user id is read from StoreManager when the request is built and converted to a long,
        // like the remote id.
        request.setUserId(DataFormatUtils.string2Long(StoreManager.getUserId()));
        request.setRemoteId(DataFormatUtils.string2Long(remoteid));
        request.addFeatures("type_2");
        return request.build();
    }
}
