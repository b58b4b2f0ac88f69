/*
 * Callbacks the remote-login presenter drives on its view: show, hide, update or cancel the
 * waiting popup, error dialogs, the logged-in host, the KVM USB and video status, and the desktop
 * launch.
 */
package com.brivatia.sunlogin.ui.guide.view;

import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.popup.HostLoginPop;

public interface IGuideRemoteDesktopView extends IBaseView {
    void onStartDesktop(RemoteDesktopJni m_oRemoteDesktop, Host mHost);

    void showConfirmDialog(int resId, String errorId);

    void showConfirmDialog(int resId);

    void showConfirmDialog(int resId1, int resId2);

    void showPop();

    void hidePop();

    void updatePopText(int nStatus);

    void abortLogin();

    void updateHost(Host mHost);

    void popClickCancel();

    HostLoginPop getPopInstance();

    void setKvmStatus(int ret, int status);
}
