// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, not served here): ad kinds of the older API.
package com.baidu.mobads;

public enum AdSize {
    Banner, Square, InterstitialGame, InterstitialForVideoBeforePlay, InterstitialForVideoPausePlay, InterstitialRefresh,
    InterstitialOther, FeedNative, FeedH5TemplateNative, PrerollVideoNative, RewardVideo
}
