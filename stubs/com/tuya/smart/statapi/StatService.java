package com.tuya.smart.statapi;

import com.tuya.smart.api.service.MicroService;
import java.util.Map;

/**
 * Stand-in for the module framework's statistics service (the vendor's code can't be had here): events are dropped
 * (analytics are not rebuilt).
 */
public class StatService extends MicroService {
    public StatService() {
    }
    public void event(String eventId) {
    }
    public void event(String eventId, Map<String, String> params) {
    }
    public void eventObjectMap(String eventId, Map<String, Object> params) {
    }
    public void reportEventSync(String eventId, String eventType, Map<String, Object> params) {
    }
    public void setDebug(boolean debug) {
    }
}
