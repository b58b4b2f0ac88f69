package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.home.sdk.api.ITuyaActivatorInstance;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the smart-home device cloud's pairing, which can't be had here (no radio, no real
 * device): the cloud hands out an activation token for one of its homes; a pairing run (over Wi-Fi
 * with that token, or through a gateway of the home) joins a device that is in pairing mode near
 * the phone (none at first: addPairingDevice) to that home, and tells the run's listener. Over
 * Wi-Fi, a device joins only a run that sends the name and password of the network it is near. A
 * run that no device joins ends with TIMEOUT after the builder's time (seconds).
 */
public final class HomeActivator implements ITuyaActivatorInstance {

    /** Error code of a pairing run that no device joined in time. */
    public static final String TIMEOUT = "TIMEOUT";

    private static final HomeActivator INSTANCE = new HomeActivator();

    private final Map<String, Long> tokens = new LinkedHashMap<>();
    private final List<Pairing> pairing = new ArrayList<>();
    private final List<Run> running = new ArrayList<>();

    private HomeActivator() {
    }

    public static HomeActivator get() {
        return INSTANCE;
    }

    /**
     * A device put into pairing mode near the phone and near the Wi-Fi network ssid, whose password is
     * password: the next pairing run that sends both (or one running) joins it.
     */
    public void addPairingDevice(DeviceBean device, String ssid, String password) {
        List<Run> runs;
        synchronized (this) {
            pairing.add(new Pairing(device, ssid, password));
            runs = new ArrayList<>(running);
        }
        for (Run run : runs) {
            run.joinWaiting();
        }
    }

    /** A device in pairing mode and the Wi-Fi network it can join. */
    private static final class Pairing {
        final DeviceBean device;
        final String ssid;
        final String password;

        Pairing(DeviceBean device, String ssid, String password) {
            this.device = device;
            this.ssid = ssid;
            this.password = password;
        }
    }

    /** No pairing run under way and no device in pairing mode near the phone, as at first. */
    public void reset() {
        List<Run> runs;
        synchronized (this) {
            runs = new ArrayList<>(running);
            pairing.clear();
            tokens.clear();
        }
        for (Run run : runs) {
            run.stop();
        }
    }

    /** Whether a pairing run is under way (waiting for a device in pairing mode to join it). */
    public synchronized boolean isPairing() {
        return !running.isEmpty();
    }

    @Override
    public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
        if (HomeCloud.get().getHomeBean(homeId) == null) {
            callback.onFailure(HomeCloud.NOT_FOUND, "no home " + homeId);
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            tokens.put(token, homeId);
        }
        callback.onSuccess(token);
    }

    @Override
    public synchronized ITuyaActivator newMultiActivator(ActivatorBuilder builder) {
        return new Run(tokens.get(builder.token), builder.ssid, builder.password, builder.timeOut, builder.listener);
    }

    @Override
    public ITuyaActivator newGwSubDevActivator(TuyaGwSubDevActivatorBuilder builder) {
        return new Run(HomeCloud.get().homeOfDevice(builder.devId), null, null, builder.timeOut, builder.listener);
    }

    /**
     * One pairing run: the home the joining device goes to (null for a token the cloud never gave) and
     * the Wi-Fi network it sends (null through a gateway).
     */
    private final class Run implements ITuyaActivator {
        private final Long homeId;
        private final String ssid;
        private final String password;
        private final long timeOutSeconds;
        private final ITuyaSmartActivatorListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable timeOut = this::timeOut;

        Run(Long homeId, String ssid, String password, long timeOutSeconds, ITuyaSmartActivatorListener listener) {
            this.homeId = homeId;
            this.ssid = ssid;
            this.password = password;
            this.timeOutSeconds = timeOutSeconds;
            this.listener = listener;
        }

        @Override
        public void start() {
            if (homeId == null) {
                if (listener != null) {
                    listener.onError(HomeCloud.NOT_FOUND, "the activation token belongs to no home");
                }
                return;
            }
            synchronized (HomeActivator.this) {
                running.add(this);
            }
            handler.postDelayed(timeOut, timeOutSeconds * 1000L);
            joinWaiting();
        }

        void joinWaiting() {
            DeviceBean device = null;
            synchronized (HomeActivator.this) {
                if (!running.contains(this)) {
                    return;
                }
                for (Pairing p : pairing) {
                    if (ssid == null || (ssid.equals(p.ssid) && String.valueOf(password).equals(p.password))) {
                        device = p.device;
                        pairing.remove(p);
                        break;
                    }
                }
                if (device == null) {
                    return;
                }
                running.remove(this);
            }
            handler.removeCallbacks(timeOut);
            device.setIsOnline(true);
            HomeCloud.get().addDevice(homeId, device);
            if (listener != null) {
                listener.onActiveSuccess(device);
            }
        }

        private void timeOut() {
            synchronized (HomeActivator.this) {
                if (!running.remove(this)) {
                    return;
                }
            }
            if (listener != null) {
                listener.onError(TIMEOUT, "no device joined in " + timeOutSeconds + " s");
            }
        }

        @Override
        public void stop() {
            synchronized (HomeActivator.this) {
                running.remove(this);
            }
            handler.removeCallbacks(timeOut);
        }

        @Override
        public void onDestroy() {
            stop();
        }
    }
}
