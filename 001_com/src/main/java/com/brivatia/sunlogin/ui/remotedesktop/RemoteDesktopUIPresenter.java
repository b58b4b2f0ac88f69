/*
 * An empty presenter that binds the contract's presenter to its view interface.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

public class RemoteDesktopUIPresenter extends RemoteDesktopUIContract.AbsRemoteDesktopUIPresenter<RemoteDesktopUIContract.IRemoteDesktopUIView>{

}
