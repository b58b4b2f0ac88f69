/*
 * Maps login error codes "-2", "-1" and "1" through "8" to localized messages and returns any
 * other code text unchanged.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;

import com.brivatia.sunlogin.R;

public class LoginUtil {

	private LoginUtil() {
		/* cannot be instantiated */
	}

	/**
	 * error must not be null, because equals is called on it directly and a null would throw
	 * NullPointerException.
	 */
	public static String getError(Context context, String error) {
		String errorMsg = null;
		if (error.equals("-2")) {
			errorMsg = context.getString(R.string.unknow_error);
		} else if (error.equals("-1")) {
			errorMsg = context.getString(R.string.ConnectionFailed);
		} else if (error.equals("1")) {
			errorMsg = context.getString(R.string.IDVerifyFailed);
		} else if (error.equals("2")) {
			errorMsg = context.getString(R.string.CookieVerifyFailed);
		} else if (error.equals("3")) {
			errorMsg = context.getString(R.string.WrongApply);
		} else if (error.equals("4")) {
			errorMsg = context.getString(R.string.HostOffLine);
		} else if (error.equals("5")) {
			errorMsg = context.getString(R.string.UnknownRemoteHost);
		} else if (error.equals("6")) {
			errorMsg = context.getString(R.string.ServerError);
		} else if (error.equals("7")) {
			errorMsg = context.getString(R.string.RequestTimeout);
		} else if (error.equals("8")) {
			errorMsg = context.getString(R.string.WrongUsernameOrPassword);
		}else{
			// Unmatched codes pass through as the message itself, so "0" returns "0" and a text
			// status returns itself.
			errorMsg = error;
		}
		return errorMsg;
	}

}
