/*
 * Manages a bottom-anchored panel of user-defined shortcut buttons over the remote desktop, and
 * turns a button click into a key combination sent through RemoteDesktopJni. At construction the
 * panel is inflated and added, hidden, to the given root view. showKeycodeDefinedView creates a
 * KeycodeDefinedFunView wrapper the first time, registers this object for its clicks, reserves
 * keyboard space on RemoteDesktopView and informs the height listener. Clicks that come back
 * through onSubViewClick are resolved to a list of key names by getCommand with the fastCoder
 * string.
 */
package com.brivatia.sunlogin.xmlview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.RemoteDesktopView;

import java.util.Collections;
import java.util.List;
import com.brivatia.sunlogin.interfaces.OnSubViewClickListener;

public class UsedDefinedFunView implements OnSubViewClickListener {
    private Context context;

    private KeycodeDefinedFunView mKeycodeDefinedFunView;

    private RemoteDesktopJni mDesktopJni;

    private View view;

    private RemoteDesktopView mDesktopView;

    private String fastCoder;

    private onKeyBoardHeightListener mChangeListener;

    public UsedDefinedFunView(Context context,RemoteDesktopView mDesktopView,ViewGroup rootView,String fastCoder){
        init(context, mDesktopView, rootView, fastCoder);
    }

    /**
     * <p>Title: init</p>
     * <p>Description: 初始化环境变量</p>
     * @param context     环境上下文
     * @param mDesktopView
     *        控制台视图
     * @param rootView
     *        在当前环境下有值
     * @param fastCoder   在当前环境下有值
     */
    private void init(Context context, RemoteDesktopView mDesktopView,ViewGroup rootView,String fastCoder) {
        this.fastCoder = fastCoder;
        this.context = context;
        mDesktopJni = RemoteDesktopJni.getInstance();
        this.mDesktopView = mDesktopView;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.keycode_defined_fun_view, null);
        // Full width, content height, pinned to the bottom of the root; INVISIBLE rather than GONE
        // keeps it in the layout before the first show.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        view.setVisibility(View.INVISIBLE);
        rootView.addView(view, layoutParams);
    }

    /**
     * <p>Title: showKeycodeDefinedView</p>
     * <p>Description: 显示自定义功能视图</p>
     */
    public void showKeycodeDefinedView() {
        // The wrapper is created on the first show and reused; initText runs on every show so the
        // labels follow the current fastCoder.
        if (mKeycodeDefinedFunView == null) {
            mKeycodeDefinedFunView = new KeycodeDefinedFunView(view);
            mKeycodeDefinedFunView.setOnSubViewClickListener(this);
        }
        mKeycodeDefinedFunView.initText(this.view,this.fastCoder);
        mKeycodeDefinedFunView.show();
        // Reserves 75 dp at the bottom of the desktop view; hiding sets the reserved height back
        // to 0.
        this.mDesktopView.setKeyboardViewHeight(UIUtils.dp2px(75,this.context));
        updateViewHeight(true);
    }

    /**
     * <p>Title: updateViewHeight</p>
     * <p>Description: 更新高度</p>
     * @param isVisable toVisable
     */
    private void updateViewHeight(boolean isVisable){
        if(this.mChangeListener != null) {
            this.mChangeListener.onChangeStatus(isVisable);
        }
    }
    public void setOnKeyHeightListener(onKeyBoardHeightListener listener){
        this.mChangeListener = listener;
    }

    /**
     * <p>Title: hideKeycodeDefinedView</p>
     * <p>Description: 隐藏自定义功能视图</p>
     */
    public void hideKeycodeDefinedView() {
        // Before the first show there is nothing to hide, so neither the desktop height nor the
        // listener is touched.
        if (mKeycodeDefinedFunView != null) {
            mKeycodeDefinedFunView.hide();
            this.mDesktopView.setKeyboardViewHeight(0);
            updateViewHeight(false);
        }
    }

    /**
     * <p>Title: onSubViewClick</p>
     * <p>Description: 事件拦截</p>
     *
     * @param sender
     * @param v      触屏视图
     */
    @Override
    public void onSubViewClick(Object sender, View v) {
        // Only clicks from this panel's own wrapper are handled.
        if (sender == mKeycodeDefinedFunView) {
            handleKeycodeDefinedFunView(v);
        }
    }

    /**
     * <p>Title: handleKeycodeDefinedFunView</p>
     * <p>Description: 从自定义功能视图中拿取相对应的快捷指令</p>
     *
     * @param v
     */
    private void handleKeycodeDefinedFunView(View v) {
        StatisticUtil.onEvent(context, "_remote_desktop_defined_defined_click");
        List<String> mList = mKeycodeDefinedFunView.getCommand(v.getId(),this.fastCoder);
        // Presses every key in list order, then releases them in reverse: [a, b, c] sends down a,
        // b, c and then up c, b, a. An empty or null list sends nothing, and the list is reversed
        // and cleared in place.
        if (mList != null && mList.size() > 0) {
            for (String mDown : mList) {
                mDesktopJni.SendKeyDown(mDown, 0);
            }
            Collections.reverse(mList);
            for (String mUp : mList) {
                mDesktopJni.SendKeyUp(mUp, 0);
            }
            mList.clear();
        }
    }

    /**
     * Receives true when the panel is shown and false when it is hidden.
     */
    public interface onKeyBoardHeightListener{
        /** 这个方法主要传递视图键盘区域是否显示或者隐藏 */
        void onChangeStatus(boolean isVisable);
    }
}
