/*
 * Maps numeric connection-status codes to localized strings, looking up the resource for each code
 * through the given Context.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.CNTS;

public class RemoteFileCNTS implements CNTS {
	public static String getString(Context context, int tag) {
		int resId;
		switch (tag) {
		case 0:
			resId = R.string.CNTS_P2P;
			break;
		case 1:
			resId = R.string.CNTS_FORWARD;
			break;
		case 2:
			resId = R.string.hostlogin_remotefile_cnts_login;
			break;
		case 3:
			resId = R.string.hostlogin_remotefile_cnts_connected;
			break;
		case 4:
			resId = R.string.CNTS_DISCONNECTED;
			break;
		case 6:
			resId = R.string.P2P_CONNECTED;
			break;
		case 7:
			resId = R.string.P2P_SHAKEHANDLE;
			break;
		case 8:
			resId = R.string.FWD_CONNECTED;
			break;
		case 9:
			resId = R.string.FWD_SHAKEHANDLE;
			break;
		case 10:
			resId = R.string.FWD_DISCONNECT;
			break;
		// Code 5, and any code outside 0 to 10, returns this fixed English text instead of a
		// resource lookup.
		default:
			return "unknown CNTS status";
		}
		return context.getResources().getString(resId);
	}
}
