/*
 * Turns a login error status string into display text. Known numeric codes map to fixed string
 * resources. Any other status is looked up as a string resource named after its text, and if
 * nothing resolves, the status itself comes back with trailing whitespace removed.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;

import com.brivatia.sunlogin.R;

public final class ErrorStatus2Res {

	private ErrorStatus2Res() {/*cannot be instantiated*/}
	
	public static String loginError(Context ctx, String errorStatus){
		int res;
		if(errorStatus == null || "".equals(errorStatus)){
			res= R.string.ERROR_UNKNOWN_ERROR;
		}else{
			
			int error;
			try {
				error = Integer.parseInt(errorStatus);
			} catch (NumberFormatException e) {
				// Non-numeric text becomes 0, which no case matches, so it falls through to the
				// name lookup.
				error = 0;
			}
			
			switch(error){
			case -2: res = R.string.ERROR_UNKNOWN_ERROR; break;
			case -1: res = R.string.ERROR_CONNECTION_FAILED; break;
			case  1: res = R.string.ERROR_CHECK_CONTROL_COOKIE_FAILED; break;
			case  2: res = R.string.ERROR_COOKIE_INVALID; break;
			case  3: res = R.string.ERROR_BAD_REQUEST; break;
			case  4: res = R.string.ERROR_HOST_OFFLINE; break;
			case  5: res = R.string.ERROR_UNKNOWN_REMOTE; break;
			case  6: res = R.string.ERROR_SERVER_ERROR; break;
			case  7: res = R.string.ERROR_REQUEST_TIMEOUT; break;
			case  8: res = R.string.ERROR_AUTH_FAILED; break;
			default:
				// look up a string resource named after the status text
				String resName = errorStatus.replaceAll("[ \\(\\)]", "_");
				// getIdentifier returns 0 when no such resource exists.
				res = ctx.getResources().getIdentifier(resName, "string", ctx.getPackageName());
				
				break;
			}
		}
		
		// A zero id means nothing resolved. For example, "8" yields the auth-failed text, while an
		// unmatched "Foo (x) " returns "Foo (x)".
		return res==0?errorStatus.replaceAll("\\s+$", ""):ctx.getString(res);
	}
}
