/*
 * Landscape pane that inflates the empty discovery layout once and hands back that same view on
 * every later call.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

public class HostDiscoveryLandEmptyUI extends HostLandUI {
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.host_discovery_land_empty_view, container, false);
        }
        return mView;
    }

}
