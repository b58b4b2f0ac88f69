/*
 * Picks one remote display resolution from an array of DSPSetting candidates by comparing each
 * with the local screen, taking its long side as width and its short side as height. A single pass
 * keeps a running best. When the local long side is at most 1000 px, candidates are matched by
 * pixel width. Otherwise only candidates 1000 to 1500 px wide are matched, by aspect ratio.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;

import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;

public class DspUtil {
    /*
    * 计算最佳分辨率
    * 本地屏幕宽度不超过1000时选宽度不超过1000且与屏幕宽度最接近的，没有则取宽度最小的；
    * 否则在宽度1000~1500之间选高宽比与本地屏幕最接近的
    * */
    public static DSPSetting bestRemoteResolution(DSPSetting[] dspSettings,
                                                  Context mActivity) {
        DSPSetting dspSetting = new DSPSetting();
        // Two ratio gaps closer than this count as a tie, and the narrower candidate wins the tie.
        float threshold = 0.01f;
        int maxScreenWidth = 1500; //候选分辨率宽度上限
        int minScreenWidth = 1000; //候选分辨率宽度下限，也是小屏手机的宽度界限

        DSPSetting dspZeroWidthSetting = new DSPSetting();
        DSPSetting dspCompareWidthSetting = new DSPSetting();

        float compareRemoteSreenRatio = 0;
        float screenDiffValue = 0;
        int screenWidthDiffValue = 0;
        // Stays true until a first candidate qualifies; while it is true, the difference values
        // hold no real baseline.
        Boolean compareFlag = true;

        // Uses the long side whatever the orientation, so a 1080x2340 portrait display gives width
        // 2340 and height 1080.
        int localScreenWidth = mActivity.getResources().getDisplayMetrics().widthPixels >= mActivity.getResources().getDisplayMetrics().heightPixels ?
                mActivity.getResources().getDisplayMetrics().widthPixels : mActivity.getResources().getDisplayMetrics().heightPixels;
        int localScreenHeight = mActivity.getResources().getDisplayMetrics().widthPixels <= mActivity.getResources().getDisplayMetrics().heightPixels ?
                mActivity.getResources().getDisplayMetrics().widthPixels : mActivity.getResources().getDisplayMetrics().heightPixels;
        float localScreenRatio = (float) localScreenWidth / (float) localScreenHeight;

        for (int i = 0; i < dspSettings.length; i++) {
            DSPSetting itemDsp = new DSPSetting();
            itemDsp = dspSettings[i];

            if (null == itemDsp) {
                continue;
            }

            float itemRemoteSreenRatio = (float) itemDsp.getWidth() / (float) itemDsp.getHeight();
            // Example: long side 960 with candidates 1024x768 and 800x600 gives 800x600, the only
            // one at most 1000 wide, with a difference of 160.
            if (localScreenWidth <= minScreenWidth) { //小型手机 选宽度不超过1000且与手机宽度最接近的，没有则用宽度最小的
                if (i == 0) {
                    dspZeroWidthSetting = itemDsp;
                } else {
                    if (itemDsp.getWidth() <= dspZeroWidthSetting.getWidth()) {
                        dspZeroWidthSetting = itemDsp;
                    }
                }

                // 分辨率和手机分辨率做对比
                if (itemDsp.getWidth() <= minScreenWidth && (compareFlag || screenWidthDiffValue > Math.abs(localScreenWidth - itemDsp.getWidth()))) {
                    dspCompareWidthSetting = itemDsp;
                    screenWidthDiffValue = Math.abs(localScreenWidth - itemDsp.getWidth());
                    compareFlag = false;
                }
                // No candidate up to 1000 px wide has qualified yet, so the narrowest one seen so
                // far is used instead.
                if (compareFlag) {
                    dspCompareWidthSetting = dspZeroWidthSetting;
                }
            } else { //大型手机
                //优先高宽比相差最小，相差在阈值内时取宽度较小的
                if (compareFlag && itemDsp.getWidth() <= maxScreenWidth && itemDsp.getWidth() >= minScreenWidth) { //第一个宽度在范围内的作为初始比较值
                    dspCompareWidthSetting = itemDsp;
                    compareRemoteSreenRatio = itemRemoteSreenRatio;
                    screenDiffValue = Math.abs(localScreenRatio - compareRemoteSreenRatio);
                    compareFlag = false;
                } else if (itemDsp.getWidth() <= maxScreenWidth && itemDsp.getWidth() >= minScreenWidth) {
                    // Example: local 1920x1080 has ratio 1.778; 1440x900 (1.6, gap 0.178) is
                    // replaced by 1280x720 (1.778, gap near 0).
                    if (screenDiffValue > Math.abs(localScreenRatio - itemRemoteSreenRatio)) {
                        dspCompareWidthSetting = itemDsp;
                        screenDiffValue = Math.abs(localScreenRatio - itemRemoteSreenRatio);
                    }

                    // This also runs right after the step above has replaced the best, and then it
                    // only picks the same item again.
                    if (Math.abs(screenDiffValue - Math.abs(localScreenRatio - itemRemoteSreenRatio)) < threshold
                            && itemDsp.getWidth() <= dspCompareWidthSetting.getWidth()) {
                        dspCompareWidthSetting = itemDsp;
                        screenDiffValue = Math.abs(localScreenRatio - itemRemoteSreenRatio);
                    }
                } else if (compareFlag && dspCompareWidthSetting.getWidth() <= 0) {
                    // Until a width in range is seen, the first entry stands in.
                    dspCompareWidthSetting = itemDsp;
                }
            }

        }
        // If the array is empty, this is the blank DSPSetting created at the start.
        dspSetting = dspCompareWidthSetting;
        return dspSetting;
    }
}
