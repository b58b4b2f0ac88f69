/*
 * Tablet landscape content pane for the More tab, nested by HostListUI inside the placeholder; it
 * inflates its layout on the first call and reuses it afterwards.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

public class HostMeLandUI extends HostLandUI {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.host_me_land_view, container, false);
        }
        return mView;
    }
}
