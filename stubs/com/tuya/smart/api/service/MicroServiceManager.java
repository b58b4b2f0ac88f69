package com.tuya.smart.api.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the smart-home module framework's service registry, which can't be had here.
 * Services are found by the name of the abstract API class they extend. A service the app
 * registers (TuyaWrapper.registerService) wins; else the module configuration below names the
 * class in the tree that implements the API, and it is made once and kept. A name with neither
 * gives null and is reported to the listener set by TuyaWrapper.init.
 */
public class MicroServiceManager {

    /** The module configuration: API class name to the tree's implementation. */
    private static final Map<String, String> IMPLEMENTATIONS = new LinkedHashMap<>();

    static {
        IMPLEMENTATIONS.put("com.tuya.smart.panelcaller.api.AbsPanelCallerService", "com.tuya.smart.panelcaller.PanelCallerService");
        IMPLEMENTATIONS.put("com.tuya.smart.homepage.api.AbsHomeCommonLogicService", "com.tuya.smart.homepage.common.HomeCommonServiceImpl");
        IMPLEMENTATIONS.put("com.tuya.smart.homepage.menu.api.AbsHomePageMenuService", "com.tuya.smart.homepage.menu.HomePageMenuService");
        IMPLEMENTATIONS.put("com.tuya.smart.homepage.energy.management.api.AbsEnergyManagementService", "com.tuya.smart.homepage.energymagager.EnergyManagementServiceImpl");
        IMPLEMENTATIONS.put("com.tuya.device.base.info.api.AbsDevBaseInfoService", "com.tuya.device.base.info.DevBaseInfoService");
        IMPLEMENTATIONS.put("com.tuya.smart.timer.sdk.AbsTimerService", "com.tuya.smart.timer.sdk.TimerServiceImpl");
        IMPLEMENTATIONS.put("com.tuya.smart.homepage.mask.api.AbsGuideService", "com.tuya.smart.homepage.mask.service.GuideServiceImpl");
        IMPLEMENTATIONS.put("com.tuya.smart.homepage.election.api.AbsElectionGatewayService", "com.tuya.smart.homepage.election.ElectionGatewayServiceImpl");
        IMPLEMENTATIONS.put("com.tuya.smart.homepage.security.api.AbsSecurityService", "com.tuya.smart.homepage.security.SecurityServiceImpl");
        IMPLEMENTATIONS.put("com.tuya.smart.api.service.RedirectService", "com.tuya.smart.api.service.RedirectService");
    }

    private static final MicroServiceManager INSTANCE = new MicroServiceManager();

    private final Map<String, Object> services = new LinkedHashMap<>();

    private ServiceNotFoundListener notFoundListener;

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerService(String apiName, Object service) {
        services.put(apiName, service);
    }

    public synchronized void setServiceNotFoundListener(ServiceNotFoundListener listener) {
        notFoundListener = listener;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findServiceByInterface(String apiName) {
        Object service = services.get(apiName);
        if (service == null) {
            service = registeredSubclassOf(apiName);
        }
        if (service == null) {
            String impl = IMPLEMENTATIONS.get(apiName);
            if (impl != null) {
                try {
                    service = Class.forName(impl).getDeclaredConstructor().newInstance();
                    if (service instanceof MicroService) {
                        ((MicroService) service).onCreate();
                    }
                    services.put(apiName, service);
                } catch (ReflectiveOperationException | LinkageError e) {
                    service = null;
                }
            }
        }
        if (service == null && notFoundListener != null) {
            notFoundListener.onServiceNotFound(apiName);
        }
        return (T) service;
    }

    /** A registered service whose class extends the asked API (e.g. a family service asked by its base). */
    private Object registeredSubclassOf(String apiName) {
        Class<?> api;
        try {
            api = Class.forName(apiName);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
        for (Object s : services.values()) {
            if (api.isInstance(s)) {
                return s;
            }
        }
        return null;
    }

    /** Told the name of each API that has no service. */
    public interface ServiceNotFoundListener {
        void onServiceNotFound(String apiName);
    }
}
