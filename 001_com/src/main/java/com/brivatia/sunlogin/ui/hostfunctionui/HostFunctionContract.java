/*
 * Defines the MVP contract for the host function screen: a model that emits the function modules
 * of a remote host, a view interface the presenter calls for dialogs, loading states and device
 * updates, and an abstract presenter base bound to that view type. The presenter sends data
 * through the model and reports results back only through the view methods listed here.
 */
package com.brivatia.sunlogin.ui.hostfunctionui;

import android.content.Context;

import com.brivatia.sunlogin.bean.ModuleInfo;
import com.brivatia.sunlogin.bean.RecentAdvertise;
import com.brivatia.sunlogin.bean.TakeoverBean;
import com.brivatia.sunlogin.bean.WakeupDeviceStatus;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.PackageConfig;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Flowable;

public interface HostFunctionContract {
    interface HostFunctionModel extends BaseModel {
        /**
         * Emits a map keyed by module name whose values are untyped maps; the shown implementation
         * fetches the host's online data with these three values and parses the response into
         * modules.
         */
        Flowable<HashMap<String, HashMap>> getFunctionModel(String keyCode, String os, String remoteId);
    }

    interface HostFunctionView extends MvpView {
        /**
         * 关闭设备
         */
        void shutDown();

        /**
         * 重启设备
         */
        void reboot();

        /**
         * 处理item点击事件
         */
        void handleOnItemClick(int position);

        /**
         * 显示托管的信息
         */
        void showTakeoverDetail(List<TakeoverBean> takeoverDetail);

        /**
         * Called together with showTakeoverDetail only when the caller asked for a popup; on a
         * failed request the presenter passes an empty list.
         */
        void showTakeoverPop(List<TakeoverBean> takeoverDetail);

        /**
         * 设备已删除
         */
        void showDeviceNotExist(String remote);

        /**
         * 获取弹出分享页面
         */
        void showSharePop();

        /**
         * 显示评分弹窗
         */
        void showScoreDialog();

        /**
         * 显示有关于当前设备的提示消息
         */
        void showDialogConfirm(String message);

        /**
         * 显示有关于当前设备的提示消息
         */
        void showDialogConfirm(int resId);

        /**
         * 显示主机属性详情
         */
        void hostDetail();

        /**
         * 准备主机功能之前的数据
         */
        void prepareFunctionView();

        void showEntFreeGuideDialog(int level, boolean isGiftAdvert);

        /**
         * 传递数据加载功能界面
         */
        void showFunctionModel(HashMap<String, HashMap> model);


        /***
         * 远端结束分享页面
         */
        void showShareView(String remoteId);

        /***
         * 删除频道成功
         */
        void deleteChannelSuccess(boolean isShowMsg);

        /***
         * 删除频道失败
         */
        void deleteChannelFailed(boolean isShowMsg);

        /***
         * 显示可控窗口
         */
        void showCanControlDialog();

        /**
         * 显示KVM服务器下线页面
         */
        void showKvmOfflineView();

        // 显示 远端结束 在添加广告前的对话框
        void showRemoteEndAdver(RecentAdvertise adverImage);

        /**
         * On a failed status request the presenter still calls this with a default status, so the
         * view is updated either way.
         */
        void showQ5Status(WakeupDeviceStatus q5Bean);

        /***
         * 更新单个设备信息
         */
        void updateRemoteDevice(RemoteDevice remoteDevice);
    }

    /**
     * The type parameter is the view type; the shown presenter binds it to HostFunctionView.
     */
    abstract class BaseHostFunctionPresenter<T> extends Presenter<T> {

        /**
         * Returns one of the presenter's status codes: supported, supported but locked, or not
         * supported.
         */
        public abstract int getPluginStatus(HashMap<String, ModuleInfo> moduleStatusMap, RemoteDevice device, PackageConfig packageConfig, String plugin);

        /**
         * 准备功能界面的数据
         */
        public abstract void prepareHostFunction(RemoteDevice device, Context context, String os, String appid);

        /**
         * 返回时的校验
         */
        public abstract void checkAfterReturn(Context context, PackageConfig mPackageConfig, RemoteDevice device, String remoteId);

        /**
         * Implementations forward to handleOnItemClick only after the device passes the control
         * checks.
         */
        public abstract void onItemClick(int position, RemoteDevice source);

        /***
         * 请求免费广告
         */
        public abstract void requestFreeAdvert(String remoteId, String pkg, String os, Context context);

        /**
         * 打开设备的详情
         */
        public abstract void openHostDetail(RemoteDevice device);

        /**
         * 重启
         */
        public abstract void reboot2(RemoteDevice device);

        /***
         * 关闭当前订阅
         */
        public abstract void unsubscribeAll();

        /**
         * 添加黑名单
         */
        public abstract void saveBlacklist(String appid);


        /**
         * 关闭设备
         */
        public abstract void shutdownDevice(RemoteDevice device);

        /***
         * 删除控制端备注
         */
        public abstract void deleteChannelById(String remoteId, String appid, String os);

        /***
         * 删除频道
         */
        public abstract void deleteChannel(RemoteDevice device);

        /***
         * 获取托管设备详情
         */
        public abstract void getTakeoverDetail(RemoteDevice device,boolean isShowPop);

        /**
         * The result reaches the view through showQ5Status.
         */
        public abstract void getQ5Status(String remoteId);
    }
}
