/*
 * Lets the user pick a geofence centre and radius on a map and hands the lat, lng, radius and
 * address back to the screen that opened it. isAutoPositioning seeds the presenter with any fence
 * passed in the launching intent. The save button, the search field's text watcher and the locate
 * button all read or drive the LocationInfo that mMapPresenter holds. The search field stays
 * disabled until mapViewReady runs. Location permission goes through permissionsManager: a grant
 * triggers requestLocation, and a denial shows a toast and closes the screen.
 */
package com.tuya.smart.map.geofence.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tuya.smart.map.bean.LocationInfo;
import com.tuya.smart.map.geofence.R;
import com.tuya.smart.map.ui.MapActivity;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * get the GeoFence  for map.
 */
public class GeoFenceActivity extends MapActivity{

    private TextView mShowAddress;
    private View mSearchIcon;
    private EditText mSearchAddress;
    private FrameLayout mToolbarContent;

    private TextView mNextMenuTxt;

    /**
     * Passed to setResult as the result code, not used as a request code, so the caller has to
     * compare resultCode with 56789.
     */
    private static final int GEOSELECT_REQUEST_CODE = 56789;

    /**
     * Needs the permission results and activity results forwarded from this activity, which
     * onRequestPermissionsResult and onActivityResult do.
     */
    private final GeofenceLocationPermissionsManager permissionsManager = new GeofenceLocationPermissionsManager(this, true, new GeofenceLocationPermissionsManager.Callback() {

        @Override
        public void onPermissionsGranted() {
            requestLocation();
        }

        @Override
        public void onPermissionsDenied() {
            ToastUtil.shortToast(GeoFenceActivity.this, R.string.ty_request_location_permission_fail);
            finish();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.geofence_map_layout, mContentLayout, false);
        mShowAddress = contentView.findViewById(R.id.tv_show_location);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.map_show_location_pop);
        // setTint exists only from API 21, so on older devices the popup background keeps its own
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            drawable.setTint(TyTheme.INSTANCE.getB4());
        }
        ViewCompat.setBackground(mShowAddress, drawable);
        ViewCompat.setBackgroundTintMode(mShowAddress, PorterDuff.Mode.SRC_IN);
        mContentLayout.addView(contentView);

        mToolbarContent = contentView.findViewById(R.id.main_content);
        mSearchIcon = contentView.findViewById(R.id.geofence_search_icon);
        initToolbar();
        hideTitleBarLine();
        setDisplayHomeAsUpEnabled();
        setTitle(getString(R.string.ty_geofence_maptitle));

        setToolBarColor(TyTheme.INSTANCE.B2().getN1());

        // Returns only when the fence has a non-zero radius and a non-empty address; otherwise the
        // tap is just tracked and the screen stays open.
        mNextMenuTxt = setDisplayRightRedSave(v -> {
            if (mMapPresenter.getLocationInfo().getGeoFenceRadius() != 0 && !TextUtils.isEmpty(mMapPresenter.getLocationInfo().getAddress())){
                Intent intent = new Intent();
                intent.putExtra("lat", mMapPresenter.getLocationInfo().getLat());
                intent.putExtra("lng", mMapPresenter.getLocationInfo().getLng());
                intent.putExtra("radius", mMapPresenter.getLocationInfo().getGeoFenceRadius());
                intent.putExtra("address", mMapPresenter.getLocationInfo().getAddress());

                setResult(GEOSELECT_REQUEST_CODE, intent);
                finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mNextMenuTxt.setText(getString(R.string.next));
        mNextMenuTxt.setTextColor(TyTheme.INSTANCE.getM1_1());
        mNextMenuTxt.setContentDescription(getString(R.string.ty_tool_integration_tip));

        mSearchAddress = findViewById(R.id.geofence_search);
        // Kept non-focusable and disabled so no search can start before the map is ready;
        // mapViewReady enables it.
        mSearchAddress.setFocusable(false);
        mSearchAddress.setEnabled(false);

        ImageView iv = contentView.findViewById(R.id.iv_location);
        iv.setOnClickListener(v->{
            // hasPermission also starts a permission request when it returns false, so the GPS tip
            // and the system prompt can appear together.
            if (hasPermission()){
                mMapPresenter.manualPositioning();
            } else {
                showGpsOpenTip();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Returns true only when permissions are already granted; otherwise it starts a request, and
     * the answer later reaches the callback through the forwarded results.
     */
    @Override
    protected boolean hasPermission() {
        if (permissionsManager.hasGeofenceLocationPermissions()) {
            return true;
        } else {
            permissionsManager.requestLocationPermissions();
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the manager would never call onPermissionsGranted or
        // onPermissionsDenied.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a LocationInfo from the intent extras and always hands it to the presenter; returns
     * false only when both lat and lng are non-zero, so a saved fence is shown instead of the
     * current position.
     */
    @Override
    public boolean isAutoPositioning() {
        Intent intent = getIntent();
        boolean autoPositioning = true;
        if (intent != null) {
            LocationInfo locationInfo = new LocationInfo();
            int radius = intent.getIntExtra("radius", 0);
            double lat = intent.getDoubleExtra("lat", 0);
            double lng = intent.getDoubleExtra("lng", 0);
            locationInfo.setLat(lat);
            locationInfo.setLng(lng);
            locationInfo.setGeoFenceRadius(radius);
            locationInfo.setAddress(intent.getStringExtra("address"));
            // A radius outside 100 to 1000 is reset to 100; for example a missing extra (0), 50 or
            // 1500 all become 100, while 100 and 1000 are kept.
            if (radius < 100 || radius > 1000) {
                locationInfo.setGeoFenceRadius(100);

            }

            mMapPresenter.setGeoFenceAddress(locationInfo);

            // A coordinate that is exactly 0 counts as missing, so a point on the equator or the
            // prime meridian still triggers auto positioning.
            if (lat != 0 && lng != 0) {
                autoPositioning = false;
            }
        }
        return autoPositioning;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class has finished its own teardown.
        mMapPresenter.onDestroy();
    }

    @Override
    public void mapViewReady() {
        super.mapViewReady();
        mSearchAddress.setEnabled(true);

        // The first tap hides the toolbar, turns the icon into a back arrow and opens the
        // keyboard; the icon's listener is set again on every tap.
        mSearchAddress.setOnClickListener(v -> {
            mToolbarContent.setVisibility(View.GONE);
            mSearchIcon.setBackgroundResource(R.drawable.tysmart_back);
            showSoftInput(this, mSearchAddress);

            mSearchIcon.setOnClickListener(v1->{
                mSearchIcon.setBackgroundResource(R.drawable.ic_search);
                mToolbarContent.setVisibility(View.VISIBLE);
                // Makes the field non-focusable again; showSoftInput restores focusability on the
                // next tap.
                mSearchAddress.setFocusable(false);

                closeKeyboard(this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mSearchAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText in showAddress, so setting an
                // address from the map also starts a search for it.
                mMapPresenter.searchAddress(mSearchAddress.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the radius text in the popup label over the map and makes the label visible, since it
     * starts out hidden.
     */
    @Override
    public void showRadius(String radius) {
        super.showRadius(radius);
        mShowAddress.setVisibility(View.VISIBLE);
        mShowAddress.setText(radius);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        permissionsManager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void showAddress(String address) {
        super.showAddress(address);
        mSearchAddress.setText(address);
        // Moves the cursor to the end of the new text.
        mSearchAddress.setSelection(mSearchAddress.getText().toString().length());
    }

    /**
     * 延迟弹出键盘
     * 强制显示软键盘
     */
    public void showSoftInput(Context context, EditText et) {
        // The context is cast to Activity, so it must be one. The focus and keyboard calls are
        // posted to the UI thread 200 ms later, and cancelling the timer after its single run lets
        // its thread end.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        et.setFocusable(true);
                        et.setFocusableInTouchMode(true);
                        et.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et, 0);
                    }
                });
                timer.cancel();
            }
        }, 200);
    }

    /**
     * Hides the keyboard using the decor view's window token, so it closes whichever view has
     * focus; nothing happens if the input manager is unavailable.
     */
    public void closeKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }

    }

    @Override
    public void nextStatus(boolean canClick) {
        super.nextStatus(canClick);
        // M1 marks the button as usable; M1_1 is also the colour it gets in onCreate.
        mNextMenuTxt.setTextColor(canClick ? TyTheme.INSTANCE.getM1(): TyTheme.INSTANCE.getM1_1());
    }
}
