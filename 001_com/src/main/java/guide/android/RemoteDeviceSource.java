/*
 * Device source that refreshes the remote list, reads the cached device list, and keeps only
 * devices that are online and run a mobile OS.
 */
package guide.android;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import java.util.ArrayList;
import java.util.List;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.LoginPresenter;

import io.reactivex.Flowable;

public class RemoteDeviceSource implements GuideAndroidContract.DeviceSource {
    @Override
    public Flowable<List<RemoteDevice>> loadDevices() {
        return LoginPresenter
                .refreshLargeRemotes()
                .map(RemoteDeviceSource::fetchAndroidDevices)
                .map(RemoteDeviceSource::filterOnline);
    }

    /**
     * The Boolean from the refresh is ignored; the cache is read once the refresh step emits.
     */
    public static List<RemoteDevice> fetchAndroidDevices(Boolean b) throws Exception {
        return DeviceCache.getRemoteDeviceList();
    }

    public static List<RemoteDevice> filterOnline(List<RemoteDevice> androidDeviceList) throws Exception {
        // An empty list is returned as the same instance; a non-empty one is replaced by a
        // filtered copy, which may itself be empty.
        if (androidDeviceList.size() > 0) {
            List<RemoteDevice> temp = new ArrayList<>(androidDeviceList.size());
            for (RemoteDevice rd : androidDeviceList) {
                if (DeviceInfoUtils.isStatusOnline(rd) && DeviceInfoUtils.isMobileOs(rd)) {
                    temp.add(rd);
                }
            }
            androidDeviceList = temp;
        }
        return androidDeviceList;
    }
}
