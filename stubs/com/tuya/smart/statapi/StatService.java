package com.tuya.smart.statapi;

import com.tuya.smart.api.service.MicroService;
import java.util.Map;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class StatService extends MicroService {
    public StatService() {
    }
    public void event(String arg0) {
    }
    public void event(String arg0, Map<String, String> arg1) {
    }
    public void eventObjectMap(String arg0, Map<String, Object> arg1) {
    }
    public void reportEventSync(String arg0, String arg1, Map<String, Object> arg2) {
    }
    public void setDebug(boolean arg0) {
    }
}
