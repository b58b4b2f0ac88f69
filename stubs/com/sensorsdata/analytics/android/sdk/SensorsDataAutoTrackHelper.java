// Stand-in for Sensors Analytics' com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper (the click
// tracking hooks at their older location, which the served 6.x modules no longer have): hands each call to the
// served autoTrack module's com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper, and the
// WebView hooks to the served JSHookAop.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.Map;

public class SensorsDataAutoTrackHelper {

    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    public static void trackTabLayoutSelected(Object object, Object tab) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackTabLayoutSelected(object, tab);
    }

    public static void trackMenuItem(Object object, MenuItem menuItem) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackMenuItem(object, menuItem);
    }

    public static void trackMenuItem(MenuItem menuItem) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackMenuItem(menuItem);
    }

    public static void trackRadioGroup(RadioGroup view, int checkedId) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackRadioGroup(view, checkedId);
    }

    public static void trackExpandableListViewOnChildClick(ExpandableListView expandableListView, View view,
                                                           int groupPosition, int childPosition) {
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(
                expandableListView, view, groupPosition, childPosition);
    }

    public static void loadUrl2(View webView, String url) {
        JSHookAop.loadUrl(webView, url);
    }

    public static void loadUrl2(View webView, String url, Map<String, String> additionalHttpHeaders) {
        JSHookAop.loadUrl(webView, url, additionalHttpHeaders);
    }
}
