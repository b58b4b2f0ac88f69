/*
 * Placeholder pane for the Mine tab on large screens; it inflates its layout on the first call and
 * returns the cached view after that.
 */
package app.devicelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

public class HostMeEmptyFragment extends LandFragment {

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.host_me_land_empty_view, container, false);
        }
        return rootView;
    }

}
