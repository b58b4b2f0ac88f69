package com.tuya.smart.statapi;

import com.tuya.smart.api.service.MicroService;
import java.util.Map;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class StatService extends MicroService {
    public StatService() {
    }
    public void event(String text) {
    }
    public void event(String text, Map<String, String> map) {
    }
    public void eventObjectMap(String text, Map<String, Object> map) {
    }
    public void reportEventSync(String text, String text2, Map<String, Object> map) {
    }
    public void setDebug(boolean debug) {
    }
}
