package com.obbevel.sdk.ad.gdt;

/**
 * Error codes the network adapters hand to the mediation layer's callLoadFail / callRenderFail.
 */
public class Const {
    /** The network reported no ad, or loading failed. */
    public static final int LOAD_ERROR = -1;
    /** The ad's video could not be downloaded. */
    public static final int VIDEO_ERROR = -2;
    /** An express ad could not be rendered. */
    public static final int RENDER_FAIL = -3;
}
