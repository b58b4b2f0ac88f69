package com.tuya.smart.homepage.election;

import androidx.fragment.app.Fragment;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.api.VisibilityListener;
import com.tuya.smart.homepage.election.api.AbsElectionGatewayService;
import com.tuya.smart.homepage.election.api.ElectionGatewayApi;

import java.util.ArrayList;
import java.util.List;

/** The election gateway service: a plugin for each home fragment, and the listeners of the entrance icon. */
public class ElectionGatewayServiceImpl extends AbsElectionGatewayService {
    private static final String TAG = "ElectionGatewayServiceImpl";

    private final List<VisibilityListener> listeners = new ArrayList<>();

    @Override
    public ElectionGatewayApi obtain(Fragment fragment) {
        if (fragment.getContext() == null) {
            return null;
        }
        return new ElectionGatewayPlugin(fragment.requireContext(), fragment);
    }

    @Override
    public void onElectionGatewayIconVisibilityChange(int visibility) {
        for (VisibilityListener listener : new ArrayList<>(listeners)) {
            try {
                listener.onVisibilityChanged(visibility);
            } catch (Exception e) {
                L.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void registerElectionGatewayIconVisibilityListener(VisibilityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterElectionGatewayIconVisibilityListener(VisibilityListener listener) {
        listeners.remove(listener);
    }
}
