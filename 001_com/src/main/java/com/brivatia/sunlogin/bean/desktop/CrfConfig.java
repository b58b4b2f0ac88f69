/*
 * Immutable set of three CRF values: minimum, default and maximum. The @IntRange annotations
 * declare 22 to 40 for lint only, and the constructor neither checks the range nor checks that min
 * ≤ default ≤ max.
 */
package com.brivatia.sunlogin.bean.desktop;

import androidx.annotation.IntRange;

public class CrfConfig {
    private final int defaultCrf;
    private final int maxCrf;
    private final int minCrf;

    /**
     * Arguments come in the order min, default, max, which differs from the field declaration
     * order.
     */
    public CrfConfig(@IntRange(from = 22, to = 40) int minCrf, @IntRange(from = 22, to = 40) int defaultCrf, @IntRange(from = 22, to = 40) int maxCrf){
        this.minCrf = minCrf;
        this.defaultCrf = defaultCrf;
        this.maxCrf = maxCrf;
    }

    public int getDefaultCrf() {
        return defaultCrf;
    }

    public int getMaxCrf() {
        return maxCrf;
    }

    public int getMinCrf() {
        return minCrf;
    }
}
