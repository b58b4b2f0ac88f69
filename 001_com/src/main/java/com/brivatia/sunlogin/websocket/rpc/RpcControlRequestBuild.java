/*
 * Builds remote-control frames and matching MessageInfo records. Each frame builder fills a
 * protobuf request, serializes it to a ByteString and passes it to RpcRequestBuild.buildRpcRequest
 * with a dispatch target string, which frames it as type 1 with flag 0 and the current session id
 * in the header. The MessageInfo builders use the same target string as both description and
 * message, so a record matches the frame it goes out with when the caller gives both the same
 * serial number.
 */
package com.brivatia.sunlogin.websocket.rpc;

import com.brivatia.sunlogin.entity.ControlPlugin;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.RemoteControlLogUtils;
import com.brivatia.sunlogin.websocket.bean.MessageInfo;

import java.nio.ByteBuffer;

import oray.sunlogin.channel.service.dto.ChannelOperationCpp;
import oray.sunlogin.channel.service.dto.RemoteControlDto;

/**
 * desc:请求远程控制方法
 */
public class RpcControlRequestBuild {

    /**
     * 生成请求远控成功信息存储类
     *
     * @param serialNumber 流水号
     * @return MessageInfo
     */
    public static MessageInfo buildMessageInfoWithControlRequest(long serialNumber) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setSerialNumber(serialNumber);
        // Description and message share the target used by buildControlRequest; changing one
        // string without the other breaks that match.
        messageInfo.setDescription("mq://channel-counter/ControlOpen");
        messageInfo.setMessage("mq://channel-counter/ControlOpen");
        return messageInfo;
    }

    /**
     * 生成请求远控关闭信息存储类
     *
     * @param serialNumber 流水号
     * @return MessageInfo
     */
    public static MessageInfo buildMessageInfoWithControlClose(long serialNumber) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setSerialNumber(serialNumber);
        messageInfo.setDescription("mq://channel-counter/ControlClose");
        messageInfo.setMessage("mq://channel-counter/ControlClose");
        return messageInfo;
    }

    /**
     * 生成请求远控保持Alive信息存储类
     *
     * @param serialNumber 流水号
     * @return MessageInfo
     */
    public static MessageInfo buildMessageInfoWithControlKeepAlive(long serialNumber) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setSerialNumber(serialNumber);
        messageInfo.setDescription("mq://channel-counter/ControlKeepAlive");
        messageInfo.setMessage("mq://channel-counter/ControlKeepAlive");
        return messageInfo;
    }

    /**
     * 生成请求远控方法字节流
     *
     * @param serialNumber 流水号
     * @param remoteIdOrMiteBex 远控编码或快速连接码
     * @param controlPlugin 远控插件
     * @param isMiteBex 是否是快速连接码
     * @return ByteBuffer
     */
    public static ByteBuffer buildControlRequest(long serialNumber, String remoteIdOrMiteBex,
                                                 ControlPlugin controlPlugin, boolean isMiteBex) {

        RemoteControlDto.ControlOpenRequest.Builder builder = RemoteControlDto.ControlOpenRequest.newBuilder();
        // Exactly one of mitebex or remoteId is set, chosen by isMiteBex; the other field stays at
        // its protobuf default.
        if (isMiteBex) {
            builder.setMitebex(remoteIdOrMiteBex);
        } else {
            // The remote id travels as a number, so the string goes through
            // DataFormatUtils.string2Long first.
            builder.setRemoteId(DataFormatUtils.string2Long(remoteIdOrMiteBex));
        }
        builder.setPlugin(getPlugin(controlPlugin));
        // The sid is the start-control time in decimal text, e.g. 12345 becomes "12345".
        builder.setSid(String.valueOf(RemoteControlLogUtils.getStartControlTime()));
        // This goes through buildRpcRequest (type 1), not buildRpcResponse (type 2).
        return RpcRequestBuild.buildRpcRequest(serialNumber, "mq://channel-counter/ControlOpen",
                builder.build().toByteString());
    }

    /**
     * 关闭请求远控
     *
     * @param serialNumber 流水号
     * @param controlId 远控 ID
     * @return ByteBuffer
     */
    public static ByteBuffer buildControlRequestClose(long serialNumber, long controlId) {
        RemoteControlDto.ControlCloseRequest.Builder builder = RemoteControlDto.ControlCloseRequest.newBuilder();
        // controlId identifies which open control session the close applies to.
        builder.setControlId(controlId);
        return RpcRequestBuild.buildRpcRequest(serialNumber, "mq://channel-counter/ControlClose",
                builder.build().toByteString());
    }

    /**
     * 发送请求远控保持Alive指令
     *
     * @param serialNumber 流水号
     * @return ByteBuffer
     */
    public static ByteBuffer buildControlKeepAlive(long serialNumber) {
        // A keep-alive request with no fields serializes to zero bytes, but the body is non-null,
        // so the frame still carries a Payload with its metadata.
        return RpcRequestBuild.buildRpcRequest(serialNumber, "mq://channel-counter/ControlKeepAlive",
                RemoteControlDto.ControlKeepAliveRequest.newBuilder().build().toByteString());
    }

    /**
     * 发送终止渠道建立成功字节流
     *
     * @param serialNumber   流水号
     * @param killId 消息ID
     * @return ByteBuffer
     */
    public static ByteBuffer buildKillChannelResponse(long serialNumber, long killId) {
        // The killId received is echoed back so the peer can tell which kill it acknowledges.
        ChannelOperationCpp.KillChannelResponse.Builder builder = ChannelOperationCpp.KillChannelResponse.newBuilder();
        builder.setKillId(killId);
        // Although the target names a response, the frame is still built as a request with type
        // byte 1.
        return RpcRequestBuild.buildRpcRequest(serialNumber, "mq://channel-counter/KillChannelResponse",
                builder.build().toByteString());
    }

    /**
     * 根据插件类型，返回对应的枚举值
     * @param plugin
     * @return RemoteControlDto.Plugin
     */
    private static RemoteControlDto.Plugin getPlugin(ControlPlugin plugin) {
        // Starts at ct_none, so any ControlPlugin constant not listed below maps to ct_none; a
        // null plugin throws NullPointerException at the switch.
        RemoteControlDto.Plugin result = RemoteControlDto.Plugin.ct_none;
        switch (plugin) {
            case CMD:
                result = RemoteControlDto.Plugin.ct_cmd;
                break;
            case SSH:
                result = RemoteControlDto.Plugin.ct_ssh;
                break;
            case FILE:
                result = RemoteControlDto.Plugin.ct_file;
                break;
            case DESKTOP_VIEW:
                result = RemoteControlDto.Plugin.ct_desktop_view;
                break;
            // The names differ here: DESKTOP_CONTROL maps to ct_desktop and DESKTOP_PILOT to
            // ct_ar_remote.
            case DESKTOP_CONTROL:
                result = RemoteControlDto.Plugin.ct_desktop;
                break;
            case DESKTOP_PILOT:
                result = RemoteControlDto.Plugin.ct_ar_remote;
                break;
            case SCREEN_MIRROR:
                result = RemoteControlDto.Plugin.ct_screen;
                break;
            case CAMERA:
                result = RemoteControlDto.Plugin.ct_camera;
                break;
            default:
                break;
        }
        return result;
    }

}
