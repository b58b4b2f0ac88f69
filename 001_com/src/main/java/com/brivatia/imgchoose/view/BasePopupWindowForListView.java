package com.brivatia.imgchoose.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Base of the popups that show a list: keeps the content view, its context and the data, closes on
 * a touch outside, and lets the subclass set up its views, events and state.
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {
    protected View mContentView;
    protected Context context;
    protected List<T> mDatas;

    public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable,
                                      List<T> datas, Object... params) {
        super(contentView, width, height, focusable);
        mContentView = contentView;
        context = contentView.getContext();
        mDatas = datas;
        if (params != null && params.length > 0) {
            beforeInitWeNeedSomeParams(params);
        }
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismiss();
                return true;
            }
            return false;
        });
        initViews();
        initEvents();
        init();
    }

    public abstract void beforeInitWeNeedSomeParams(Object... params);

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
