package com.brivatia.sunlogin.start;

import app.device2.DeviceCache;
import app.device2.RemoteAccessOpener;
import app.ixrolin.SessionState;
import app.util.TokenManager;
import app.util.WxBindNotifyManager;
import app.websocket.WssLoginStore;
import com.brivatia.server.StandInServer;
import com.brivatia.sunlogin.adver.AdvertisementRequestUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.hostconfig.DeviceStoreManager;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.websocket.WebSocketClient;
import com.brivatia.sunlogin.websocket.WebSocketManager;
import com.brivatia.sunlogin.websocket.WebSocketRetryManager;
import com.brivatia.sunlogin.websocket.WebSocketStore;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.OkHttpClient;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;
import remote.dispatch.MessageDispatcher2;
import request.RequestManager;

/**
 * Each test runs the app as a new process on a new install. Robolectric gives each test a new Application and data
 * folder, but the app's classes stay loaded for the whole run, and with them their statics; so before each test's
 * Application is created, the app's process-wide caches and flags, which a process loses when it dies, are put back as
 * a new process has them: StoreManager (the device list's last tab, the login info, the dialogs shown),
 * RemoteDeviceStore (the account's devices), DeviceStoreManager (the lists to refresh), AdvertisementRequestUtils (the
 * ads asked for once a run), WssLoginStore and WebSocketStore (the push client's id and secret, which the server gave
 * this install), the two push connections' managers, com.brivatia.sunlogin.websocket's and app.websocket's
 * WebSocketManager (their connections, whose sockets end with the process), and their reconnect backoffs
 * (WebSocketRetryManager, RetryPolicy), MessageDispatcher2 (the pages that hear app.websocket's notices), SessionState
 * (the session's flags, e.g. the B-gen last tab and host management's open state), DeviceCache (the B-gen pages'
 * devices), WxBindNotifyManager (the WeChat notices' state, once loaded not asked again, and its dialogs),
 * RemoteAccessOpener (the account's remote-access settings as the server last gave them) and RequestManager (the app's
 * request queue, whose requests end with the process); and TokenManager, whose one instance a final static holds,
 * keeps the claims it decoded from the token (uid, pouid, which DeviceInfoUtils.isOwner compares with a host's owner),
 * so its fields are put back as a new instance has them. The stand-in server, which serves the whole run, is started
 * before the first Application (whose TLS settings then trust its https listener) and gets its seeded data back
 * (StandInServer.reset), so that each test starts with the seeded accounts. Registered in META-INF/services.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    private static final Class<?>[] PROCESS_STATE = {StoreManager.class, RemoteDeviceStore.class,
            DeviceStoreManager.class, AdvertisementRequestUtils.class, WssLoginStore.class, WebSocketStore.class,
            WebSocketManager.class, WebSocketRetryManager.class, app.websocket.WebSocketManager.class,
            app.websocket.RetryPolicy.class, MessageDispatcher2.class, SessionState.class, DeviceCache.class,
            WxBindNotifyManager.class, RemoteAccessOpener.class, RequestManager.class};
    /** Their statics as the classes' loading left them, before any test ran the app. */
    private static Map<Field, Object> newProcess;

    @Override
    public void onSetupApplicationState() {
        try {
            if (newProcess == null) {
                newProcess = new LinkedHashMap<>();
                for (Class<?> c : PROCESS_STATE) {
                    for (Field f : c.getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                            f.setAccessible(true);
                            newProcess.put(f, f.get(null));
                        }
                    }
                }
            } else {
                endPushConnection();
                endRequests();
                for (Map.Entry<Field, Object> f : newProcess.entrySet()) {
                    f.getKey().set(null, f.getValue());
                }
                renew(TokenManager.getInstance(), new TokenManager());
            }
            StandInServer.startForRun().reset();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Ends the last process's requests as its death would: those still under way in the app's request queue
     * (RequestManager) are cancelled, so that none answers into the new process (an answer comes on the main thread,
     * where a page's loading that was under way when its test ended would go on: SocketMainUIView's policy check
     * writes SessionState), and what they handed to the main thread since the test's end is dropped with the main
     * looper's queue, as the test's end dropped what was there.
     */
    private static void endRequests() {
        RequestManager.getInstance().cancelAll();
        ShadowPausedLooper.resetLoopers();
    }

    /** Puts the singleton's fields back as the new instance has them. */
    private static void renew(Object singleton, Object fresh) throws IllegalAccessException {
        for (Field f : singleton.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(singleton, f.get(fresh));
            }
        }
    }

    /**
     * Ends the last process's push connections as its death would: their managers stop reconnecting, and every socket
     * of each push client's OkHttpClient, which the client keeps for the run, is closed (a manager leaves one open
     * when it connects again). Left open, the sockets of the run's tests add up to the client's 64 running calls,
     * after which no connect gets through; and an old socket, whose events reach its client's newest callback, would
     * deliver the server's notices into the new process's pages once more each; an old manager's reconnect, or a
     * socket's end, would report to the new process's connection. Once their calls have ended, none of them can.
     */
    private static void endPushConnection() throws ReflectiveOperationException, InterruptedException {
        Field manager = WebSocketManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        if (manager.get(null) != null) {
            ((WebSocketManager) manager.get(null)).disConnectWebSocket();
        }
        if (app.websocket.WebSocketManager.instance != null) {
            app.websocket.WebSocketManager.instance.disconnect();
        }
        Field client = WebSocketClient.class.getDeclaredField("mClient");
        client.setAccessible(true);
        endCalls((OkHttpClient) client.get(WebSocketClient.getInstance()));
        endCalls(app.websocket.WebSocketClient.getInstance().client);
    }

    private static void endCalls(OkHttpClient http) throws InterruptedException {
        if (http != null) {
            http.dispatcher().cancelAll();
            long end = System.currentTimeMillis() + 10000;
            while (http.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        }
    }
}
