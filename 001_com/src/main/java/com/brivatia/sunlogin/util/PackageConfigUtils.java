/*
 * Decides whether a feature may run for the current channel package.
 */
package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.application.FragmentUI;

/**
 * 应用市场渠道包控制工具类
 *
 */

public class PackageConfigUtils {
	public static boolean isExecute(FragmentUI ui, boolean isFunctionCheck) {
		// Equivalent to !isSpecialPackage || isFunctionCheck: a special package with
		// isFunctionCheck false gives false; any other package gives true.
		return !ui.getPackageConfig().isSpecialPackage || (ui.getPackageConfig().isSpecialPackage && isFunctionCheck);
	}

}
