package com.tuya.smart.panelcaller.manager;

import android.app.Activity;

import com.syteno.stencil.global.model.TuyaUIDownloadManager;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.UiInfo;
import com.tuya.smart.uispecs.component.ProgressUtils;

/**
 * Downloads a panel's UI package for a check of the panel caller: the listener starts the download,
 * and once the package of that UI is stored the check runs again (loadOverDeal) if the listener says
 * the load belongs to its click. A failed download shows the error tip.
 */
public class PanelLoadManager implements TuyaUIDownloadManager.DownloadListener {

    /** Load source of a download started for a device; any other is for a group. */
    private static final int SOURCE_DEVICE = 1;
    private static final int SOURCE_GROUP = 2;

    private final OnInfoPanelLoadListetener listener;
    private final Activity activity;
    private String devId;
    private long groupId;
    private String ui;

    public PanelLoadManager(OnInfoPanelLoadListetener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    /** Stops waiting for the download. */
    public void onCancel() {
        ui = null;
        TuyaUIDownloadManager.getInstance().removeDownloadListener(this);
    }

    public void startDownload(String devId, long groupId, String productId, UiInfo uiInfo) {
        this.devId = devId;
        this.groupId = groupId;
        this.ui = uiInfo.getUi();
        TuyaUIDownloadManager.getInstance().removeDownloadListener(this);
        TuyaUIDownloadManager.getInstance().addDownloadListener(this);
        ProgressUtils.showLoadingViewFullPage(activity);
        listener.startDownload(productId, groupId, uiInfo);
    }

    @Override
    public void onDownloaded(String uiId, String uiVersion) {
        if (!isWaitingFor(uiId, uiVersion)) {
            return;
        }
        ui = null;
        ProgressUtils.hideLoadingViewFullPage();
        if (listener.needDealWhenLoad(devId, groupId, groupId == -1L ? SOURCE_DEVICE : SOURCE_GROUP)) {
            listener.loadOverDeal();
        }
    }

    @Override
    public void onDownloadFailed(String uiId, String uiVersion, String code, String message) {
        if (!isWaitingFor(uiId, uiVersion)) {
            return;
        }
        ui = null;
        ProgressUtils.hideLoadingViewFullPage();
        NetworkErrorHandler.showErrorTip(activity, code, message);
    }

    private boolean isWaitingFor(String uiId, String uiVersion) {
        return ui != null && ui.equals(uiId + "_" + uiVersion);
    }

    public interface OnInfoPanelLoadListetener {
        void loadOverDeal();

        boolean needDealWhenLoad(String devId, Long groupId, int loadSource);

        void startDownload(String productId, long groupId, UiInfo uiInfo);

        void startDownload(DeviceBean device, long groupId, String productId, String uiId);
    }
}
