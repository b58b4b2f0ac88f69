/*
 * Turns numeric status and error codes, and share type names, into localized text from the app's
 * string resources. Each method picks one resource id through a switch and reads it with the given
 * Context, falling back to a generic resource for values it does not list. The three
 * connection-status methods share the texts for codes 6 to 10 and differ for 0 to 5. loginError
 * first parses its code from a string.
 */
package com.brivatia.sunlogin.function;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.CNTS;

public class Status2String implements CNTS {
	/**
	 * Codes 0 to 10 each have a desktop text, and anything else, including negatives, gives the
	 * unknown-status text.
	 */
	public static String getRemoteDesktopCNTS(Context context, int status) {
		int strId = 0;
		switch (status) {
		
		case 0:
			strId = R.string.CNTS_P2P;
			break;
		case 1:
			strId = R.string.CNTS_FORWARD;
			break;
		case 2:
			strId = R.string.CNTS_LOGIN;	
			break;
		case 3:
			strId = R.string.CNTS_CONNECTED;
			break;
		case 4:
			strId = R.string.CNTS_DISCONNECTED;
			break;
		case 5:
			strId = R.string.CNTS_FIRSTFRAME;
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

	/**
	 * Uses the same code table as the desktop variant, with camera-specific texts for 0 to 5.
	 */
	public static String getRemoteCameraCNTS(Context context, int status) {
		int strId = 0;
		switch (status) {
		case 0:
			strId = R.string.REMOTE_CAMERA_CNTS_P2P;
			break;
		case 1:
			strId = R.string.REMOTE_CAMERA_CNTS_FORWARD;
			break;
		case 2:
			strId = R.string.REMOTE_CAMERA_CNTS_LOGIN;	
			break;
		case 3:
			strId = R.string.REMOTE_CAMERA_CNTS_CONNECTED;
			break;
		case 4:
			strId = R.string.REMOTE_CAMERA_CNTS_DISCONNECTED;
			break;
		case 5:
			strId = R.string.REMOTE_CAMERA_CNTS_FIRSTFRAME;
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
	
	/**
	 * Code 5 has no case here, so it gets the unknown-status text, unlike in the desktop and
	 * camera variants.
	 */
	public static String getRemoteFileCNTS(Context context, int status) {
		int strId = 0;
		switch (status) {
		case 0:
			strId = R.string.CNTS_P2P;
			break;
		case 1:
			strId = R.string.CNTS_FORWARD;
			break;
		case 2:
			strId = R.string.hostlogin_remotefile_cnts_login;	
			break;
		case 3:
			strId = R.string.hostlogin_remotefile_cnts_connected;
			break;
		case 4:
			strId = R.string.CNTS_DISCONNECTED;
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
	/**
	 * Reads msg as a decimal error code and returns its localized text. For example, "7" gives the
	 * request-timeout text, while "42", "abc" and " 3" all end with the authentication-failed
	 * text, because parseInt rejects the leading space.
	 */
	public static String loginError(Context context, String msg) {
		int status = 0;
		int infoFiledId = 0;
		// A missing or empty message is reported as an unknown error and is not parsed.
		if ((msg == null) || ("".equals(msg))) {
			msg = "";
			infoFiledId = R.string.ERROR_UNKNOWN_ERROR;
		} else {
			try {
				status = Integer.parseInt(msg);
				switch (status) {
				case 1:
					infoFiledId = R.string.ERROR_CHECK_CONTROL_COOKIE_FAILED;
					break;
				case 2:
					infoFiledId = R.string.ERROR_COOKIE_INVALID;
					break;
				case 3:
					infoFiledId = R.string.ERROR_BAD_REQUEST;
					break;
				case 4:
					infoFiledId = R.string.ERROR_HOST_OFFLINE;
					break;
				case 5:
					infoFiledId = R.string.ERROR_UNKNOWN_REMOTE;
					break;
				case 6:
					infoFiledId = R.string.ERROR_SERVER_ERROR;
					break;
				case 7:
					infoFiledId = R.string.ERROR_REQUEST_TIMEOUT;
					break;
					
				case 8:
					infoFiledId = R.string.ERROR_AUTH_FAILED;
					break;
				case -1:
					infoFiledId = R.string.ERROR_CONNECTION_FAILED;
					break;
				case -2:
					infoFiledId = R.string.ERROR_UNKNOWN_ERROR;
					break;
				default:
					infoFiledId = R.string.ERROR_AUTH_FAILED;
					break;
				}

			} catch (NumberFormatException e) {
				if (infoFiledId == 0) {
					infoFiledId = R.string.ERROR_AUTH_FAILED;
				}
			}
		}

		if (infoFiledId != 0) {
			msg = context.getString(infoFiledId);
		} else {
			msg = msg.replaceAll("\\s+$", "");
		}
		return msg;
	}
	
	/**
	 * Maps a share type name to its title, and unmatched names get the generic share title. type
	 * must not be null, since a switch on a null String throws NullPointerException.
	 */
	public static String shareTitle(Context context, String type) {
		int strID = R.string.share_title_text;
		switch (type) {
		case "camera":
			strID = R.string.share_remote_camera;
			break;
		case "cmd":
			strID = R.string.share_remote_cmd;
			break;
		case "ssh":
			strID = R.string.share_remote_ssh;
			break;
		case "file":
			strID = R.string.share_remote_file;
			break;
		case "view":
			strID = R.string.share_remote_desktop_view;
			break;
		case "control":
			strID = R.string.share_remote_desktop_control;
			break;
		default:
			strID = R.string.share_title_text;
			break;
		}
		return context.getString(strID);
	}
}
