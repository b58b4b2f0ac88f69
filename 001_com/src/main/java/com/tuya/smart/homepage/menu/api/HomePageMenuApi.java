package com.tuya.smart.homepage.menu.api;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class HomePageMenuApi {
    public HomePageMenuApi() {
    }
    public void gotoHomeElectionGateway(FragmentActivity arg0) {
    }
    public void gotoHomeEnergyManagement(FragmentActivity arg0) {
    }
    public void gotoHomeSecurity(Context arg0) {
    }
}
