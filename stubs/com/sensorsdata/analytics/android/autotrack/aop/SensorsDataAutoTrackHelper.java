// Stand-in for Sensors Analytics' autoTrack module class com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
// (6.x autoTrack; the served SDK 5.2.1 has only the older com.sensorsdata.analytics.android.sdk one). The calls mark
// clicks, dialogs and list items for click tracking; here they are no-ops that record nothing and send nothing.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

public class SensorsDataAutoTrackHelper {

    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
    }

    public static void trackDialog(DialogInterface dialog, int which) {
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
    }

    public static void trackTabLayoutSelected(Object object, Object tab) {
    }

    public static void trackMenuItem(Object object, MenuItem menuItem) {
    }

    public static void trackMenuItem(MenuItem menuItem) {
    }

    public static void trackRadioGroup(RadioGroup view, int checkedId) {
    }

    public static void trackExpandableListViewOnChildClick(ExpandableListView expandableListView, View view,
                                                           int groupPosition, int childPosition) {
    }
}
