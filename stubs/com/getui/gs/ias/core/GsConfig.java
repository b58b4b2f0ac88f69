// Stand-in for Getui's statistics SDK (com.getui.gs, not served here): its settings; kept, nothing is uploaded.
package com.getui.gs.ias.core;

public class GsConfig {

    private static int sUploadStrategyType;

    private GsConfig() {
    }

    public static void setUploadStrategyType(int type) {
        sUploadStrategyType = type;
    }
}
