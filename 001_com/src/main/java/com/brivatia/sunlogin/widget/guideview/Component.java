package com.brivatia.sunlogin.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 引导层上的一个提示部件：它的View，以及相对高亮目标的摆放方式
 */
public interface Component {
    /** 部件放在目标的左边 */
    int ANCHOR_LEFT = 1;
    /** 部件放在目标的上边 */
    int ANCHOR_TOP = 2;
    /** 部件放在目标的右边 */
    int ANCHOR_RIGHT = 3;
    /** 部件放在目标的下边 */
    int ANCHOR_BOTTOM = 4;
    /** 部件盖在目标上，居中 */
    int ANCHOR_OVER = 5;

    /** 与目标的起始边对齐 */
    int FIT_START = 16;
    /** 与目标的末尾边对齐 */
    int FIT_END = 32;
    /** 与目标居中对齐 */
    int FIT_CENTER = 48;

    View getView(LayoutInflater inflater);

    /**
     * @return ANCHOR_LEFT, ANCHOR_TOP, ANCHOR_RIGHT, ANCHOR_BOTTOM or ANCHOR_OVER
     */
    int getAnchor();

    /**
     * @return FIT_START, FIT_END or FIT_CENTER
     */
    int getFitPosition();

    /**
     * @return horizontal offset in dp
     */
    int getXOffset();

    /**
     * @return vertical offset in dp
     */
    int getYOffset();
}
