/*
 * Defines the three roles of the Android login guide: the model yields filtered device lists as a
 * Flowable, and the view receives either those lists or a dialog resource id. The abstract
 * presenter, generic in its view type, starts and cancels the query.
 */
package com.brivatia.sunlogin.ui.guide.android.login;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import io.reactivex.Flowable;

import java.util.List;

public interface GuideAndroidLoginUIContract {

    interface IGuideAndroidLoginModel extends IBaseModel {
        Flowable<List<RemoteDevice>> queryAndroidDevices();
    }

    interface IGuideAndroidLoginView extends IBaseView {
        void updateHost(List<RemoteDevice> remoteDevices);

        void showConfirmDialog(int resId);
    }

    abstract class AbsGuideAndroidLoginUIPresenter<T> extends BasePresenter<T> {
        public abstract void queryRemoteAndroidHost();

        public abstract void cancelDisposable();
    }
}
