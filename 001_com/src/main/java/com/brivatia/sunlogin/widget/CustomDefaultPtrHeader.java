/*
 * Pull-to-refresh header that inflates header_view, shows its progress view and hides its arrow,
 * then leaves them that way. Every PtrUIHandler callback is empty, so the pull position and the
 * refresh state never change what it displays.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brivatia.sunlogin.R;

import in.srain.cube.views.ptr.PtrUIHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 用于Header的显示 主要是 Header 用来描述数据的加载 刷新
 */
public class CustomDefaultPtrHeader extends FrameLayout implements PtrUIHandler {

    public CustomDefaultPtrHeader(Context context) {
        super(context);
        init();
    }

    public CustomDefaultPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomDefaultPtrHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        // Inflating with this as root attaches the layout, so both lookups search the inflated
        // content.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_view, this);
        View progress = header.findViewById(R.id.g_loading_view);
        View mRotateView = header.findViewById(R.id.header_rotate_view);
        progress.setVisibility(VISIBLE);
        mRotateView.setVisibility(INVISIBLE);
    }

    /**
     * Left empty, like the other callbacks, so the header looks the same whatever the frame
     * reports.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

}
