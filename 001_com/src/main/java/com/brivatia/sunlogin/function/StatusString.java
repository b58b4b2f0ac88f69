/*
 * Maps a connection-progress status code to its localized text from the string resources. Codes 0
 * to 4 and 6 to 10 have their own texts, while 5, like any other unlisted value, falls back to the
 * unknown-status text.
 */
package com.brivatia.sunlogin.function;

import android.content.Context;

import com.brivatia.sunlogin.R;

public class StatusString {
	public static String getStatusString(int status,Context context) {
		int strId = 0;
		switch (status) {
		case 0:
			strId = R.string.CNTS_P2P_START;
			break;
		case 1:
			strId = R.string.CNTS_FORWARD_START;
			break;
		case 2:
			strId = R.string.CNTS_LOGIN_START;	
			break;
		case 3:
			strId = R.string.CNTS_CONNECTED_SUCCESS;
			break;
		case 4:
			strId = R.string.CNTS_CONNECTED_FAILED;
			break;
		case 6:
			strId = R.string.P2P_CONNECTED;
			break;
		case 7:
			strId = R.string.P2P_SHAKEHANDLE;
			break;
		case 8:
			strId = R.string.FWD_CONNECTED;
			break;
		case 9:
			strId = R.string.FWD_SHAKEHANDLE;
			break;
		case 10:
			strId = R.string.FWD_DISCONNECT;
			break;
		default:
			strId = R.string.unknownCNTSstatus;
			break;
		}
		return context.getResources().getString(strId);
	}
}
