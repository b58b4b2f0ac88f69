/*
 * Maps a remote camera connection status from 0 to 5 to its localized label, or to a fixed English
 * text for any other value.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;

import com.brivatia.sunlogin.plugin.CNTS;
import com.brivatia.sunlogin.R;

public class RemoteCameraCNTS implements CNTS {
	public static String getString(Context ctx, int status){
		int res;
		switch(status){
		case 0:			res = R.string.REMOTE_CAMERA_CNTS_P2P;break;
		case 1:			res = R.string.REMOTE_CAMERA_CNTS_FORWARD;break;
		case 2:			res = R.string.REMOTE_CAMERA_CNTS_LOGIN;break;
		case 3:			res = R.string.REMOTE_CAMERA_CNTS_CONNECTED;break;
		case 4:			res = R.string.REMOTE_CAMERA_CNTS_DISCONNECTED;break;

		case 5:			res = R.string.REMOTE_CAMERA_CNTS_FIRSTFRAME;break;
		// Out-of-range statuses skip the resource lookup, and the literal they return is not
		// localized.
		default:			return "unknown CNTS status";
		}
		return ctx.getResources().getString(res);
	}
}
