// Stand-in for the legacy Alipay SDK and its demo helpers (com.alipay, not in the served Alipay SDK): date formatting.
package com.alipay.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilDate {

    private UtilDate() {
    }

    /** A time in milliseconds as yyyy-MM-dd. */
    public static String getDateFormatter1(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
