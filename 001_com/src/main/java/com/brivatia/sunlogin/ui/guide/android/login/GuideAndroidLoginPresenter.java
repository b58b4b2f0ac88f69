/*
 * Runs the device query for the login guide. It sorts the model's result newest first, applies
 * Subscribe.switchSchedulers, and hands the list to the view's updateHost. On error it logs the
 * message and asks the view for the not-found dialog. The subscription is held in disposable so
 * the view can release it through cancelDisposable.
 */
package com.brivatia.sunlogin.ui.guide.android.login;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

public class GuideAndroidLoginPresenter extends GuideAndroidLoginUIContract.AbsGuideAndroidLoginUIPresenter<GuideAndroidLoginUIContract.IGuideAndroidLoginView> {

    private final GuideAndroidLoginModel remoteModel = new GuideAndroidLoginModel();
    private Disposable disposable;

    @Override
    public void queryRemoteAndroidHost() {
        // Each call replaces the stored handle, so cancelDisposable releases only the latest
        // query; the view disables its button while loading, which keeps calls from overlapping.
        disposable = remoteModel.queryAndroidDevices()
                .map(remoteDevices -> {
                    sortByCreateTime(remoteDevices);
                    return remoteDevices;
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(
                        remoteDevices -> {
                            // The view may be detached by the time a result arrives, so both
                            // callbacks check getView first.
                            if (getView() != null) {
                                getView().updateHost(remoteDevices);
                            }
                        }, throwable -> {
                            String message = throwable.getLocalizedMessage();
                            LogUtil.i(LogUtil.TAG, "queryRemoteAndroidHost fail " + message);
                            if (getView() != null) {
                                getView().showConfirmDialog(R.string.guide_android_not_found);
                            }
                        });
    }

    private void sortByCreateTime(List<RemoteDevice> devices) {
        Collections.sort(devices, (o1, o2) -> {
            long createTime1 = RemoteDeviceUtils.getCreateTime(o1);
            long createTime2 = RemoteDeviceUtils.getCreateTime(o2);
            // The arguments are swapped for descending order: create times 100 and 200 sort as
            // 200, 100, so index 0 is the newest device. Long.compare avoids the overflow a
            // subtraction could hit.
            return Long.compare(createTime2, createTime1);
        });
    }

    @Override
    public void cancelDisposable() {
        Subscribe.disposable(disposable);
    }
}
