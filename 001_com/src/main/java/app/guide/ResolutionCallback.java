/*
 * Passes onResolution's two ints to the KvmVgaListener of the RemoteModelImpl it was built with,
 * as USB and VGA status. The other two callbacks do nothing.
 */
package app.guide;

import app.listener.CameraCallbacks;

class ResolutionCallback implements CameraCallbacks.ScreenResolutionListener {
    private final RemoteModelImpl outer;


    ResolutionCallback(RemoteModelImpl outer) {
        this.outer = outer;
    }

    @Override
    public void OnScreenResolutionListReceived() {
    }

    @Override
    public void onResolution(int one, int other) {
        outer.getKvmListener().onVgaStatusChanged(one, other);
    }

    @Override
    public void onRefresh() {
    }
}
