/*
 * Loads remote devices for the guide screen, sorts them newest first and passes them to the
 * attached view, mapping any failure to a not-found error. start subscribes and keeps the
 * Disposable, and stop disposes it.
 */
package guide.android;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.util.AppLog;
import app.util.RxUtils;

import java.util.Collections;
import java.util.List;

import app.device2.DeviceInfoUtils;

import io.reactivex.disposables.Disposable;

public class GuideAndroidPresenter extends GuideAndroidContract.HostPresenter<GuideAndroidContract.HostView> {

    public Disposable subscription;
    public final RemoteDeviceSource deviceSource = new RemoteDeviceSource();

    @Override
    public void stop() {
        RxUtils.disposeAll(subscription);
    }

    @Override
    public void start() {
        // Each start overwrites the field, so stop disposes the subscription from the most recent
        // start.
        subscription =
                deviceSource.loadDevices()
                        .map(this::sortDevices)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(this::onDevicesLoaded, this::onLoadError);
    }

    /**
     * Sorts the list it receives and returns that same instance.
     */
    public final List<RemoteDevice> sortDevices(List<RemoteDevice> devices) throws Exception {
        sortInPlace(devices);
        return devices;
    }

    public final void sortInPlace(List<RemoteDevice> devices) {
        Collections.sort(devices, GuideAndroidPresenter::compareByTime);
    }

    public static int compareByTime(RemoteDevice o1, RemoteDevice o2) {
        long time = DeviceInfoUtils.getCreateTime(o1);
        long secondNodeTime = DeviceInfoUtils.getCreateTime(o2);
        // Newest first: create times 100 and 200 give a positive result, so o2 sorts ahead of o1.
        return Long.compare(secondNodeTime, time);
    }

    public final void onDevicesLoaded(List<RemoteDevice> devices) throws Exception {
        // The view may be detached by the time results arrive; in that case the result is dropped.
        if (getView() != null) {
            getView().onDevicesLoaded(devices);
        }
    }

    public final void onLoadError(Throwable throwable) throws Exception {
        // Every error, whatever its cause, becomes the same not-found resource for the view; the
        // message is only logged.
        final String message = throwable.getLocalizedMessage();
        AppLog.info(AppLog.tag, "queryRemoteAndroidHost fail " + message);
        if (getView() != null) {
            getView().showError(R.string.guide_android_not_found);
        }
    }


}
