package com.tuya.smart.scene.business.service;

import android.app.Activity;
import com.tuya.smart.api.service.MicroService;
import java.util.Map;

/** Part of its module that the tree lacks: the members its callers use. */
public class RNRouterService extends MicroService {
    public RNRouterService() {
    }
    public void createAction(Activity arg0, Map<String, Object> arg1, Callback arg2) {
    }
    public void editAction(Activity arg0, Map<String, Object> arg1, Callback arg2) {
    }
    public void openPreConditionPage(Activity arg0, Map<String, Object> arg1, Callback arg2) {
    }
    public void openRecommendSceneDetail(Activity arg0, String arg1, Callback arg2) {
    }
    public void showColorDialog(Activity arg0, Map<String, Object> arg1, Callback arg2) {
    }
    public Object getAutomationTypeArray() {
        return null;
    }
    public Object getIt() {
        return null;
    }
    public Object getNot() {
        return null;
    }
    public Object getPushTypeArray() {
        return null;
    }
    public Object saveCallback(Object arg0, Object arg1) {
        return null;
    }
    public Object setTempActionList(Object arg0) {
        return null;
    }
}
