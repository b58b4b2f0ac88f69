/*
 * Shows the host_device_land_view layout as a LandFragment; the view is inflated on the first
 * onCreateView and the same instance is returned on every later call.
 */
package app.devicelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

public class HostDeviceLandFragment extends LandFragment {
    public View hostLandView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.hostLandView == null) {
            this.hostLandView = inflater.inflate(R.layout.host_device_land_view, container, false);
        }
        return this.hostLandView;
    }
}
