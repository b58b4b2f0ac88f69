/*
 * Supplies a pull-to-refresh header for the cube ptr library that inflates a layout into itself,
 * showing the loading view and hiding the rotating view. Its PtrUIHandler callbacks are all empty,
 * so the header looks the same through reset, prepare, refresh and pull distance changes.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brivatia.sunlogin.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomDefaultPtrHeader extends FrameLayout implements PtrUIHandler{

    public CustomDefaultPtrHeader(Context context) {
        super(context);
        init();
    }

    public CustomDefaultPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomDefaultPtrHeader(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from each constructor, so any construction path gets the same child views; inflating
     * with this as root attaches the layout directly to the frame.
     */
    private void init() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View  header = mLayoutInflater.inflate(R.layout.header_view, this);
        header.findViewById(R.id.g_loading_view).setVisibility(VISIBLE);
        // INVISIBLE, unlike GONE, still reserves the rotating view's space in the layout.
        header.findViewById(R.id.header_rotate_view).setVisibility(INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
                                   byte status, PtrIndicator ptrIndicator) {

    }

}
