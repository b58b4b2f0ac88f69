/*
 * Compares dot-separated version strings one segment at a time as integers, and isSupportVersion
 * turns that comparison into a check that the target is at least the compared version.
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;

public class VersionUtils {
    public static boolean isSupportVersion(String targetVersion, String compareVersion) {
        // Equal versions also pass; for example, "2.0" against "2" compares 2 with 2, then 0 with
        // the padded 0, and yields 0.
        return compareToVersion(targetVersion, compareVersion) >= 0;
    }

    /**
     * The sign gives the order, and the size is the gap in the first unequal segment, so callers
     * should test only the sign.
     */
    public static int compareToVersion(String targetVersion, String compareVersion) {
        // TextUtils.isEmpty treats null as empty, so null against "1.0" gives -1 and two nulls are
        // equal.
        if (TextUtils.isEmpty(targetVersion) && TextUtils.isEmpty(compareVersion)) {
            return 0;
        }
        if (TextUtils.isEmpty(targetVersion)) {
            return -1;
        } else if (TextUtils.isEmpty(compareVersion)) {
            return 1;
        }
        String[] targetVersionArray = targetVersion.split("\\.");
        String[] endVersionArray = compareVersion.split("\\.");
        // Missing segments count as 0, so "1.2.3" vs "1.10" returns 2 - 10 = -8. Segments compare
        // numerically, so "1.10" vs "1.9" returns 10 - 9 = 1.
        int length = Math.max(targetVersionArray.length, endVersionArray.length);
        for (int i = 0; i < length; i++) {
            int target = i < targetVersionArray.length ? DataFormatUtils.string2Int(targetVersionArray[i]) : 0;
            int end = i < endVersionArray.length ? DataFormatUtils.string2Int(endVersionArray[i]) : 0;
            if (target - end != 0) {
                return (target - end);
            }
        }
        return 0;
    }
}
