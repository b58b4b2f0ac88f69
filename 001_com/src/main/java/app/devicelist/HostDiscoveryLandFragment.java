/*
 * Inflates the host_discovery_land_view layout once, keeps it in landView, and returns that cached
 * view on every later onCreateView call, without attaching it to the container.
 */
package app.devicelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

public class HostDiscoveryLandFragment extends LandFragment {
    public View landView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (landView == null) {
            landView = inflater.inflate(R.layout.host_discovery_land_view, container, false);
        }
        return landView;
    }
}
