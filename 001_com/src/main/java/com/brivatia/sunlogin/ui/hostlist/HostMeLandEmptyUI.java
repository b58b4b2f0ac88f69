/*
 * Tablet landscape placeholder for the More tab, created by HostListUI as the main pane; it
 * inflates its empty layout once and then returns that cached view.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

public class HostMeLandEmptyUI extends HostLandUI {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.host_me_land_empty_view, container, false);
        }
        return mView;
    }
}
