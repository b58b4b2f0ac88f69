/*
 * A listener implements this to receive the user's camera choice, together with the camera count
 * and a type string.
 */
package com.brivatia.sunlogin.plugin.remotecamera;

public interface IRemoteCameraChoosable
{
	/**
	 * 用户选择了哪一摄像头
	 * @param nIndex Index
	 */
	public abstract void OnUserChooseCamera(int nIndex, int nCount, String szCameraType);
	
}
