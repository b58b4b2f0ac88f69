/*
 * Maps a remote desktop connection status from 0 to 5 to its localized label, or to fixed English
 * text otherwise.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.CNTS;

public class RemoteDesktopCNTS implements CNTS {
	public static String getString(Context ctx, int status){
		int res;
		switch(status){
		case 0:			res = R.string.CNTS_P2P;break;
		case 1:			res = R.string.CNTS_FORWARD;break;
		case 2:			res = R.string.CNTS_LOGIN;break;
		case 3:			res = R.string.CNTS_CONNECTED;break;
		case 4:			res = R.string.CNTS_DISCONNECTED;break;

		case 5:			res = R.string.CNTS_FIRSTFRAME;break;
		// Any other status, such as -1 or 6, returns this unlocalized literal.
		default:			return "unknown CNTS status";
		}
		return ctx.getResources().getString(res);
	}
}
