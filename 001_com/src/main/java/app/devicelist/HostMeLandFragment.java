/*
 * Secondary pane nested inside the Mine tab's large-screen placeholder; its layout is inflated on
 * the first call and cached for reuse.
 */
package app.devicelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

public class HostMeLandFragment extends LandFragment {

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.host_me_land_view, container, false);
        }
        return rootView;
    }
}
