/*
 * Converts dp to device pixels using display metrics; the int cast truncates, so 4.5 becomes 4.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.util.TypedValue;

public class Utils {
	public static int dp2px(int dp,Context context) {
    	return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
