/*
 * Defines the MVP contract for the KVM device detail screen: an empty model interface, the view
 * callbacks for deleting, restarting, showing versions and configuring the network, and the
 * abstract presenter operations that drive them.
 */
package com.brivatia.sunlogin.ui.HostAndKvmDetailUI;

import android.app.Activity;
import android.os.Bundle;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.hostmanager.Host;

import java.util.HashMap;

public interface KvmDetailUIContract {
    interface IKvmDetailUIModel extends IBaseModel{

    }

    interface IKvmDetailUIView extends IBaseView{

        /**
         * 删除设备
         */
        void deleteHost();

        /**
         * The visibility value and data map describe an available firmware update.
         */
        void updateNewVersionView(int newVersionVisible, HashMap<String, String> dataMap);

        /**
         * Enable/disable pairs let the presenter lock the delete and restart buttons while a
         * request is pending.
         */
        void setEnableDeleteKVM();

        void setOnEnableDeleteKVM();

        void setEnableRestartKVM();

        void setOnEnableRestartKVM();

        void initNetWorkSetting(NetWorkInfo networkInfo);

        void deleteStartFragment(boolean releaseAll ,Bundle bundle);

        void showNetWorkSetting(int installDrops);

        void setHostServiceUsed();
    }

    /**
     * Presenters implement version lookup, network queries, unbind and restart; destroyDisposable
     * should be called when the view is destroyed.
     */
    abstract class AbsKvmDetailUIPresenter<T> extends BasePresenter<T> {

        public abstract void initVersionData(Activity mActivity, Host mHost);
        public abstract void getNetWorkWays(Host mHost);
        public abstract void unBindKvm(Activity mActivity, Host mHost, String callback);
        public abstract void restartKvm(Activity mActivity, Host mHost, String callback);
        public abstract void getKvmWifiData(Host mHost);
        public abstract void destroyDisposable();
    }
}
