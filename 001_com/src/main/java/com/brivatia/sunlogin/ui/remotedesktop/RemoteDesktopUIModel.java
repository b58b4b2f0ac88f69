/*
 * An empty model that implements the contract's model interface.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

public class RemoteDesktopUIModel implements RemoteDesktopUIContract.IRemoteDesktopUIModel{

}
