/*
 * Shows the device_empty_land_view layout as a LandFragment, inflating it on the first
 * onCreateView and returning the same instance afterwards. Each time the fragment resumes, it
 * writes a short log line through AppLog.
 */
package app.devicelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

import app.util.AppLog;

public class DeviceEmptyLandFragment extends LandFragment {
    public View emptyLandView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.emptyLandView == null) {
            this.emptyLandView = inflater.inflate(R.layout.device_empty_land_view, container, false);
        }
        return this.emptyLandView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.info(AppLog.tag, " dataInfo ");
    }
}
