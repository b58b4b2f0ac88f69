/*
 * Runs a 170 dp bottom panel of user-defined shortcut keys over the remote desktop, with a
 * collapsible editor area that holds modify, default and exit buttons. A shortcut click sends a
 * full press and release through RemoteDesktopJni, and a long press repeats the key-downs every 50
 * ms through mHandler until release or hide. Clicks reach this object from
 * KeycodeEnjoyDefinedFunView by two routes: onSubViewClick for the editor opener, and onClick(int)
 * for shortcut and control buttons. The control buttons hide the panel before calling the
 * onEnjoyFunListener. isShow tracks visibility for callers, and isHideShow gates the repeat loop.
 */
package com.brivatia.sunlogin.xmlview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.CustomView;
import com.brivatia.sunlogin.view.RemoteDesktopView;

import java.util.Collections;
import java.util.List;
import com.brivatia.sunlogin.interfaces.OnSubViewClickListener;

@SuppressLint("HandlerLeak")
public class UsedEnjoyDefinedFunView implements OnSubViewClickListener, KeycodeEnjoyDefinedFunView.onCustomClickListener {

    private Context context;
    private KeycodeEnjoyDefinedFunView mKeycodeDefinedFunView;
    private RemoteDesktopJni mDesktopJni;
    private View view;
    private RemoteDesktopView mDesktopView;
    private String fastCoder;
    /**
     * Drives the long-press repeat; the no-argument Handler binds to the looper of the thread that
     * runs init.
     */
    private Handler mHandler;
    private static final int MSG_SEND_PRESS = 1;
    /**
     * editorView is the expanded editor area and load_editor the control that opens it; the code
     * toggles them so that one is VISIBLE while the other is GONE.
     */
    private View editorView;
    private View load_editor;
    private onEnjoyFunListener mListener;
    /**
     * True between show and hide; it is a flag kept here, not read from the view's visibility.
     */
    private boolean isShow;
    private static final String TAG = UsedEnjoyDefinedFunView.class.getSimpleName();
    /**
     * While true, a queued repeat does nothing. It is cleared on long-press down, and set on
     * long-press up and on hide.
     */
    private boolean isHideShow;

    public UsedEnjoyDefinedFunView(Context context, RemoteDesktopView mDesktopView, ViewGroup rootView, String fastCoder) {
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
    private void init(Context context, RemoteDesktopView mDesktopView, ViewGroup rootView, String fastCoder) {
        this.fastCoder = fastCoder;
        this.context = context;
        mDesktopJni = RemoteDesktopJni.getInstance();
        this.mDesktopView = mDesktopView;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.keycode_enjoy_defined_fun_view, null);
        load_editor = view.findViewById(R.id.load_editor);
        editorView = view.findViewById(R.id.editor_view);
        CustomView modifyView = (CustomView) view.findViewById(R.id.button_keycode_define_modify);
        CustomView exitView = (CustomView) view.findViewById(R.id.button_keycode_define_exit);
        CustomView defaultView = (CustomView) view.findViewById(R.id.button_keycode_define_default);
        // Chinese text uses the wrapping setter, and other languages use the no-wrap one.
        if(UIUtils.isChinese()) {
            modifyView.setCustomText(context.getString(R.string.modify_keyboard));
            exitView.setCustomText(context.getString(R.string.exit_keyboard));
            defaultView.setCustomText(context.getString(R.string.keyboard_normal));
        } else {
            modifyView.setCustomTextNoWrap(context.getString(R.string.modify_keyboard));
            exitView.setCustomTextNoWrap(context.getString(R.string.exit_keyboard));
            defaultView.setCustomTextNoWrap(context.getString(R.string.keyboard_normal));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,UIUtils.dp2px(170,context));
        layoutParams.gravity = Gravity.BOTTOM;
        view.setVisibility(View.INVISIBLE);
        rootView.addView(view, layoutParams);
        // Each MSG_SEND_PRESS carries the held key's position in arg1.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                switch (msg.what){
                    case MSG_SEND_PRESS:
                        handleKeycodeDefinedFunPress(msg.arg1);
                        break;
                }
            }
        };

    }

    /**
     * <p>Title: showKeycodeDefinedView</p>
     * <p>Description: 显示自定义功能视图</p>
     */
    public void showKeycodeDefinedView() {
        // The wrapper is created on the first show and reused, with both click routes registered
        // once; initText runs on every show.
        if (mKeycodeDefinedFunView == null) {
            mKeycodeDefinedFunView = new KeycodeEnjoyDefinedFunView(view);
            mKeycodeDefinedFunView.setOnSubViewClickListener(this);
            mKeycodeDefinedFunView.setOnCustomClickListener(this);
        }
        this.isShow = true;
        mKeycodeDefinedFunView.initText(this.view, this.fastCoder);
        mKeycodeDefinedFunView.show();
    }
    public boolean isShow() {
        return this.isShow;
    }
    public void hideEditorView(MotionEvent event){
        // Collapses the editor when a touch falls outside it, tested with raw screen coordinates;
        // touches inside it, or while it is hidden, change nothing.
        if(this.editorView != null && this.editorView.getVisibility() == View.VISIBLE && load_editor != null && !UIUtils.isInFrame(this.editorView,event.getRawX(),event.getRawY())) {
            editorView.setVisibility(View.GONE);
            load_editor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <p>Title: hideKeycodeDefinedView</p>
     * <p>Description: 隐藏自定义功能视图</p>
     */
    public void hideKeycodeDefinedView() {
        if (mKeycodeDefinedFunView != null) {
            this.isShow = false;
            mKeycodeDefinedFunView.hide();
            // Hiding always collapses the editor back to its opener.
            editorView.setVisibility(View.GONE);
            load_editor.setVisibility(View.VISIBLE);
        }
        // Removing queued messages and setting isHideShow stops a long-press repeat, so no further
        // key-downs are sent after hide.
        if(this.mHandler != null) {
            this.mHandler.removeMessages(MSG_SEND_PRESS);
        }
        this.isHideShow = true;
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
        if (sender == mKeycodeDefinedFunView) {
            handleKeyCodeFunClick(v);
        }
    }

    /**
     * <p>Title: handleKeyCodeFunClick</p>
     * <p>Description: 处理一些视图事件</p>
     *
     * @param v
     */
    private void handleKeyCodeFunClick(View v){
        // Only the opener is handled here; clicking it expands the editor.
        switch (v.getId()){
            case R.id.load_editor:
                editorView.setVisibility(View.VISIBLE);
                load_editor.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * <p>Title: handleKeycodeDefinedFunView</p>
     * <p>Description: 从自定义功能视图中拿取相对应的快捷指令</p>
     *
     * @param position
     */
    private void handleKeycodeDefinedFunView(int position) {
        StatisticUtil.onEvent(context, "_remote_desktop_defined_defined_click");
        List<String> mList = mKeycodeDefinedFunView.getCommand(position);
        // Presses every key in order, then releases them in reverse, and clears the list
        // afterwards.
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
    private void handleKeycodeDefinedFunPress(int position){
        // Sends one round of key-downs, then schedules itself 50 ms later with the same position.
        // The loop ends when isHideShow is true or the command list is empty. Example: holding a
        // shortcut [a, b] for about 150 ms sends down a, b roughly four times before onLongPressUp
        // sends up b, a once.
        if(!this.isHideShow) {
            List<String> mList = mKeycodeDefinedFunView.getCommand(position);
            if (mList != null && mList.size() > 0) {
                for (String mDown : mList) {
                    mDesktopJni.SendKeyDown(mDown, 0);
                }
                // getCommand is called again on every round, so clearing this list does not affect
                // the next repeat.
                mList.clear();
                if (this.mHandler != null) {
                    Message msg = Message.obtain(this.mHandler);
                    msg.what = MSG_SEND_PRESS;
                    msg.arg1 = position;
                    this.mHandler.sendMessageDelayed(msg, 50);
                }
            }
        }
    }
    private void handleKeycodeDefinedFunUp(int position){
        // Only releases are sent here, in reverse order of the presses.
        List<String> mList = mKeycodeDefinedFunView.getCommand(position);
        if (mList != null && mList.size() > 0) {
            Collections.reverse(mList);
            for (String mUp : mList) {
                mDesktopJni.SendKeyUp(mUp, 0);
            }
            mList.clear();
        }
    }

    /** 处理修改 */
    private void handleModify(){
        // Each control button first hides the panel, which also stops any repeat, then notifies
        // the listener if one is set.
        hideKeycodeDefinedView();
        if(mListener != null) {
            mListener.onModify();
        }
    }
    /** 处理使用默认 */
    private void handleDefault(){
        hideKeycodeDefinedView();
        if(mListener != null) {
            mListener.onUsedDefault();
        }
    }

    /** 处理退出 */
    private void handleExit(){
        hideKeycodeDefinedView();
        if(mListener != null) {
            mListener.onExit();
        }
    }

    public void setOnEnjoyFunListener(onEnjoyFunListener listener){
        this.mListener = listener;
    }

    @Override
    public void onClick(int position) {
        // position is the clicked view's id. The three control ids are checked first, and every
        // other id is treated as a shortcut and sent as a full press and release.
        switch (position){
            case R.id.button_keycode_define_default:
                handleDefault();
                break;
            case R.id.button_keycode_define_exit:
                handleExit();
                break;
            case R.id.button_keycode_define_modify:
                handleModify();
                break;
            default:
                handleKeycodeDefinedFunView(position);
                break;
        }
    }

    @Override
    public void onLongPressDown(int key) {
        // Cleared before the first round so the repeat loop is allowed to run.
        this.isHideShow = false;
        handleKeycodeDefinedFunPress(key);
    }

    @Override
    public void onLongPressUp(int position) {
        // Set, and queued repeats removed, before the key-ups, so no key-down follows the release.
        this.isHideShow = true;
        if(this.mHandler != null) {
            this.mHandler.removeMessages(MSG_SEND_PRESS);
        }
        handleKeycodeDefinedFunUp(position);
    }

    public interface onEnjoyFunListener{
        /** 退出 */
        void onExit();
        /** 修改 */
        void onModify();
        /** 使用默认 */
        void onUsedDefault();
    }
}
