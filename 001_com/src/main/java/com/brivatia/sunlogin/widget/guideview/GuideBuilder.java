package com.brivatia.sunlogin.widget.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建引导层：高亮哪个View、遮罩透明度、高亮区域的圆角和内边距、提示部件
 */
public class GuideBuilder {
    View targetView;
    int alpha = 255;
    int corner;
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    boolean autoDismiss = true;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /**
     * @param alpha 遮罩透明度，0到255
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /**
     * @param corner 高亮区域圆角，dp
     */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    public GuideBuilder setHighTargetPaddingLeft(int padding) {
        paddingLeft = padding;
        return this;
    }

    public GuideBuilder setHighTargetPaddingTop(int padding) {
        paddingTop = padding;
        return this;
    }

    public GuideBuilder setHighTargetPaddingRight(int padding) {
        paddingRight = padding;
        return this;
    }

    public GuideBuilder setHighTargetPaddingBottom(int padding) {
        paddingBottom = padding;
        return this;
    }

    /**
     * @param autoDismiss true时点击遮罩任意位置关闭引导层
     */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        if (component != null) {
            components.add(component);
        }
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
