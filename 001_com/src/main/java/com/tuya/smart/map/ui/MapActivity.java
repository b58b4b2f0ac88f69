package com.tuya.smart.map.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.syteno.stencil.base.activity.BaseActivity;
import com.tuya.smart.map.mvp.presenter.MapPresenter;

/**
 * The base of the map pages (GeoFenceActivity). Subpages put their views into mContentLayout and
 * talk to mMapPresenter; the map view itself (the map SDK's) can't be had here, so the page shows
 * the subpage's views only. After creation it positions on the device's location when the subpage
 * asks for it (isAutoPositioning) and may (hasPermission), then calls mapViewReady.
 */
public abstract class MapActivity extends BaseActivity {
    public FrameLayout mContentLayout;
    public MapPresenter mMapPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentLayout = new FrameLayout(this);
        setContentView(mContentLayout);
        mMapPresenter = new MapPresenter(this);
        mContentLayout.post(() -> {
            if (isFinishing()) {
                return;
            }
            if (isAutoPositioning() && hasPermission()) {
                requestLocation();
            }
            mapViewReady();
        });
    }

    /** Whether location may be read; subpages ask for the permission here. */
    protected abstract boolean hasPermission();
    /** Whether the page starts on the device's location (true unless the subpage has a place). */
    public boolean isAutoPositioning() {
        return true;
    }
    /*
     * The hooks below are where the map page would put the place on its map view (a marker, the
     * address on it, the radius circle); with no map view here, the subpages show them alone.
     */

    /** Called once the page is ready. */
    public void mapViewReady() {
    }
    /** Enables or disables going on; subpages show it in their toolbar. */
    public void nextStatus(boolean enabled) {
    }
    public void showAddress(String address) {
    }
    public void showRadius(String radius) {
    }
    public void requestLocation() {
        mMapPresenter.manualPositioning();
    }
    /** The toolbar's title color. */
    public void setToolBarColor(int color) {
        if (mToolBar != null) {
            mToolBar.setTitleTextColor(color);
        }
    }
    /** No location is known: offers the system's location settings. */
    public void showGpsOpenTip() {
        Toast.makeText(this, com.tuya.smart.map.geofence.R.string.str_open_location_scanning_tip, Toast.LENGTH_SHORT).show();
        try {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Exception ignored) {
            // no settings page
        }
    }
    public void closeKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    public void showSoftInput(Context context, EditText et) {
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
