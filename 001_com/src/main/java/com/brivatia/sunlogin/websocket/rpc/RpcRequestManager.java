/*
 * Sends getRemoteAddr requests over the shared WebSocket and exposes their replies as RxJava
 * Flowables. Each getXAddr method wraps the matching callback-based requestXAddr in
 * Flowable.create. On subscribe, the request builds a MessageInfo and a framed buffer with the
 * same serial number and passes both, with the handler, to WebSocketManager.sendMessage. The
 * handler emits one RemoteAddrBean and completes when the reply's serial number matches, or errors
 * with an ApiException. Flowable.create defers work to subscription, so every subscribe sends a
 * new request.
 */
package com.brivatia.sunlogin.websocket.rpc;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.websocket.WebSocketManager;
import com.brivatia.sunlogin.websocket.WebSocketStore;
import com.brivatia.sunlogin.websocket.bean.MessageInfo;
import com.brivatia.sunlogin.websocket.bean.RemoteAddrBean;
import com.brivatia.sunlogin.websocket.interfaces.IHandleMessage;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.nio.ByteBuffer;

import remote.access.dto.RemoteAccessDto;

/**
 * desc:rpc 请求管理
 */

public class RpcRequestManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile RpcRequestManager instance;

    private RpcRequestManager() {}

    public static RpcRequestManager getInstance() {
        if (instance == null) {
            // The lock is taken on WebSocketStore.class; with the second null check, only one
            // thread constructs the instance.
            synchronized (WebSocketStore.class) {
                if (instance == null) {
                    instance = new RpcRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通过 remoteID 获取通道信息
     * @param remoteid
     * @param number
     * @return Flowable<RemoteAddrBean>
     */
    public Flowable<RemoteAddrBean> getRemoteIdAddr(String remoteid, final long number) {
        // Buffers emissions without bound, which is harmless here because at most one item is
        // emitted.
        return Flowable.create(emitter -> requestRemoteIdAddr(remoteid, number, new IHandleMessage.IRequestRemoteAddrHandler() {
            @Override
            public void rpcGetRemoteAddr(long serialNumber, long remoteId, RemoteAccessDto.RemoteState state,
                                         RemoteAccessDto.P2PServer p2pServer, boolean isMiteBex) {
                // Replies with another serial number are dropped; with number 42, a reply for 41
                // is ignored and the stream stays open until a match or an error.
                if (!emitter.isCancelled() && number == serialNumber) {
                    emitter.onNext(new RemoteAddrBean(serialNumber, remoteId, state, p2pServer));
                    emitter.onComplete();
                }
            }

            @Override
            public void loginError(long serialNumber, long errorCode, String message) {
                // Errors are not filtered by serial number, so any login error delivered to this
                // handler ends the stream.
                if (!emitter.isCancelled()) {
                    emitter.onError(new ApiException((int) errorCode, message));
                }
            }
        }), BackpressureStrategy.BUFFER);
    }

    /**
     * 通过 MiteBex 获取通道信息
     * @param miteBex
     * @param number
     * @return Flowable<RemoteAddrBean>
     */
    public Flowable<RemoteAddrBean> getMiteBexAddr(String miteBex, final long number) {
        // Mirrors getRemoteIdAddr, but requests by miteBex.
        return Flowable.create(emitter -> requestMiteBexAddr(miteBex, number, new IHandleMessage.IRequestRemoteAddrHandler() {
            @Override
            public void rpcGetRemoteAddr(long serialNumber, long remoteId, RemoteAccessDto.RemoteState state,
                                         RemoteAccessDto.P2PServer p2pServer, boolean isMiteBex) {
                if (!emitter.isCancelled() && number == serialNumber) {
                    emitter.onNext(new RemoteAddrBean(serialNumber, remoteId, state, p2pServer));
                    emitter.onComplete();
                }
            }

            @Override
            public void loginError(long serialNumber, long errorCode, String message) {
                if (!emitter.isCancelled()) {
                    emitter.onError(new ApiException((int) errorCode, message));
                }
            }
        }), BackpressureStrategy.BUFFER);
    }

    /**
     * 发送消息通过 miteBex 获取通道信息
     *
     * @param miteBex miteBex 模式
     * @param serialNumber   流水号
     * @param handler       执行接口
     */
    public void requestMiteBexAddr(String miteBex, long serialNumber, IHandleMessage.IRequestRemoteAddrHandler handler) {
        // The record and the frame share the serial number, which the result callback later
        // compares.
        MessageInfo messageInfo = RpcGetRemoteAddrBuild.buildMessageInfoWidthMiteBex(serialNumber, miteBex);

        final ByteBuffer buffer = RpcGetRemoteAddrBuild.buildGetRemoteAddrMessageWithFatCode(serialNumber, miteBex);

        // The handler goes along with the request, so the reply for this message reaches it.
        WebSocketManager.getInstance().sendMessage(messageInfo, buffer, handler);
    }

    /**
     * 发送消息通过 remoteID 获取通道信息
     *
     * @param remoteId remoteId 模式
     * @param serialNumber   流水号
     * @param handler       执行接口
     */
    public void requestRemoteIdAddr(String remoteId, long serialNumber, IHandleMessage.IRequestRemoteAddrHandler handler) {

        // Same as requestMiteBexAddr, but keyed by remote id.
        MessageInfo messageInfo = RpcGetRemoteAddrBuild.buildMessageInfoWidthRemoteId(serialNumber, remoteId);

        final ByteBuffer buffer = RpcGetRemoteAddrBuild.buildGetRemoteAddrMessageWithRemoteId(serialNumber, remoteId);

        // Same send path as requestMiteBexAddr; only the MessageInfo suffix and the request fields
        // differ.
        WebSocketManager.getInstance().sendMessage(messageInfo, buffer, handler);
    }

}
