/*
 * Shows a horizontal bar of ten user-defined key-combination slots docked at the bottom of a given
 * container, and turns a tap on a slot into remote key presses. The constructor inflates the bar
 * hidden. showKeycodeDefinedView loads the saved combinations for the current miteBex from SPUtils
 * into the shared slot list, binds or refreshes the adapter, and reserves 75 dp of keyboard height
 * on the GlSurfaceMaskLayer; hideKeycodeDefinedView sets that height back to zero. On a tap,
 * getKeyCodeCommand turns the slot's codes into strings, and sendKeyCodeCommand sends them as
 * key-down then key-up through RemoteDesktopJni, handing mouse codes to OnMouseBtnClickListener
 * instead.
 */
package com.brivatia.sunlogin.ui.mapping;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.UsedKeyCodeListAdapter;
import com.brivatia.sunlogin.bean.CustomKeyCodeBean;
import com.brivatia.sunlogin.constants.KeyCommandCode;
import com.brivatia.sunlogin.entity.KeyCommandMapping;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsedDefinedFunView {
    private Context mContext;
    private GlSurfaceMaskLayer mDesktopView;
    private View mView;
    private RecyclerView mRvKeyCode;
    private String mMiteBex;
    /**
     * Holds the slots in position order, so slot n sits at index n - 1. The adapter is given this
     * same list instance.
     */
    private final List<CustomKeyCodeBean> mCustomKeyCodeBeanList = new ArrayList<>();
    private UsedKeyCodeListAdapter mUsedKeyCodeListAdapter;
    private final RemoteDesktopJni mDesktopJni;

    /**
     * mDesktopJni is assigned here rather than in init because it is final, and a final field can
     * only be set in the constructor.
     */
    public UsedDefinedFunView(Context context, GlSurfaceMaskLayer glSurfaceMaskLayer, ViewGroup viewGroup, String miteBex, RemoteDesktopJni desktopJni) {
        mDesktopJni = desktopJni;
        init(context, glSurfaceMaskLayer, viewGroup, miteBex);
    }

    private void init(Context context, GlSurfaceMaskLayer glSurfaceMaskLayer, ViewGroup viewGroup, String miteBex) {
        mMiteBex = miteBex;
        mContext = context;
        mDesktopView = glSurfaceMaskLayer;
        // Inflating with a null root leaves the view without layout params, so the params given to
        // addView below decide its size: full width, content height, pinned to the bottom.
        mView = LayoutInflater.from(context).inflate(R.layout.keycode_defined_fun_view, null);
        mRvKeyCode = mView.findViewById(R.id.rv_keycode);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // The bar starts hidden and appears only after showKeycodeDefinedView.
        mView.setVisibility(View.GONE);
        viewGroup.addView(mView, layoutParams);
    }

    public void showKeycodeDefinedView() {
        // Stored per miteBex. The key is a slot position from 1 to 10, and the value is that
        // slot's ordered list of command codes. A missing entry is treated as an empty map.
        @SuppressWarnings("unchecked")
        Map<Integer, List<Integer>> keyCodeMap = (HashMap) SPUtils.getObject("defined_keycode" + mMiteBex, mContext);
        if (keyCodeMap == null) {
            keyCodeMap = new HashMap<>();
        }
        // The list starts empty, so the first call creates ten slots with positions 1 to 10 and
        // empty key lists. Later calls find ten slots and reuse them.
        if (mCustomKeyCodeBeanList != null && mCustomKeyCodeBeanList.size() < 10) {
            for (int i = 0; i < 10; i++) {
                CustomKeyCodeBean customKeyCodeBean = new CustomKeyCodeBean();
                customKeyCodeBean.setPosition(i + 1);
                customKeyCodeBean.setCommandKeyList(new ArrayList<>());
                mCustomKeyCodeBeanList.add(customKeyCodeBean);
            }
        }

        if (keyCodeMap != null && keyCodeMap.size() > 0 && mCustomKeyCodeBeanList.size() > 0) {
            for (Map.Entry<Integer, List<Integer>> entry : keyCodeMap.entrySet()) {
                int position = entry.getKey();
                // Keys outside 1 to the slot count are ignored, and a saved position 3 updates the
                // slot at index 2. A slot with no entry in the map keeps the list it already
                // holds.
                if (position > 0 && position <= mCustomKeyCodeBeanList.size()) {
                    CustomKeyCodeBean customKeyCodeBean = mCustomKeyCodeBeanList.get(position - 1);
                    if (customKeyCodeBean != null && customKeyCodeBean.getPosition() == position) {
                        List<Integer> keyList = entry.getValue();
                        if (keyList != null && keyList.size() > 0) {
                            // An empty or null saved list is replaced by a new empty list rather
                            // than passed on as null.
                            customKeyCodeBean.setCommandKeyList(keyList);
                        } else {
                            customKeyCodeBean.setCommandKeyList(new ArrayList<>());
                        }
                    }
                }
            }
        }

        // The adapter and its horizontal layout manager are set up once. Later calls only push the
        // refreshed list to the existing adapter.
        if (mUsedKeyCodeListAdapter == null) {
            mUsedKeyCodeListAdapter = new UsedKeyCodeListAdapter(mContext, R.layout.item_used_keycode_view, mCustomKeyCodeBeanList);
            // A tap converts the slot's codes and sends them at once, so the 50 ms wait in
            // sendKeyCodeCommand runs on whatever thread delivers this click.
            mUsedKeyCodeListAdapter.setOnUsedKeyCodeClickListener(customKeyCodeBean -> {
                List<String> keyCodeCommandList = getKeyCodeCommand(customKeyCodeBean);
                sendKeyCodeCommand(keyCodeCommandList);
            });
            mRvKeyCode.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mRvKeyCode.setAdapter(mUsedKeyCodeListAdapter);
        } else {
            mUsedKeyCodeListAdapter.setDataAndRefresh(mCustomKeyCodeBeanList);
        }
        mView.setVisibility(View.VISIBLE);
        // 75 dp is converted to pixels for this screen and passed to the mask layer as the space
        // the bar takes up.
        mDesktopView.setKeyboardViewHeight(DisplayUtils.dp2px(75, mContext));
    }

    /**
     * Returns a new list of strings, or null when the bean is null or has no codes. Mouse-button
     * codes are kept as their decimal text, which is how sendKeyCodeCommand later spots them. All
     * other codes are replaced by their entry in KeyCommandMapping.mKeyCommand. Because the list
     * is new, the truncating, reversing and clearing in sendKeyCodeCommand leave the slot's own
     * code list untouched.
     */
    public List<String> getKeyCodeCommand(CustomKeyCodeBean customKeyCodeBean) {
        if (customKeyCodeBean != null) {
            List<String> keyCodeCommandList = new ArrayList<>();
            if (customKeyCodeBean.getCommandKeyList() != null && customKeyCodeBean.getCommandKeyList().size() > 0) {
                for (int keyCode : customKeyCodeBean.getCommandKeyList()) {
                    if (KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT == keyCode
                            || KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER == keyCode
                            || KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT == keyCode) {
                        keyCodeCommandList.add(String.valueOf(keyCode));
                    } else {
                        keyCodeCommandList.add(KeyCommandMapping.mKeyCommand.get(keyCode));
                    }
                }
                return keyCodeCommandList;
            }
        }
        return null;
    }

    /**
     * Presses every key in list order, waits 50 ms, then releases in reverse order. For example,
     * Ctrl, Shift, Esc gives down Ctrl, Shift, Esc and then up Esc, Shift, Ctrl. A mouse entry
     * with a listener set fires one click, stops pressing, and the keys already pressed are released.
     */
    private void sendKeyCodeCommand(List<String> keyCodeCommandList) {
        if (keyCodeCommandList != null && keyCodeCommandList.size() > 0) {
            for (int i = 0; i < keyCodeCommandList.size(); i++) {
                String keyRemoteDesktopCode = keyCodeCommandList.get(i);
                // Without a listener, a mouse entry sends no key-down but stays in the list, so it
                // reaches SendKeyUp in the release loop below.
                if (String.valueOf(KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT).equalsIgnoreCase(keyRemoteDesktopCode)) {
                    if (mOnMouseBtnClickListener != null) {
                        mOnMouseBtnClickListener.onMouseClick(KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT);
                        // Cutting the list at i drops the mouse entry and everything after it, so
                        // only keys already pressed are released. For example, Ctrl, mouse left, A
                        // gives down Ctrl, a left click, then up Ctrl, and A is never sent.
                        keyCodeCommandList.subList(i, keyCodeCommandList.size()).clear();
                        break;
                    }
                } else if (String.valueOf(KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER).equalsIgnoreCase(keyRemoteDesktopCode)) {
                    if (mOnMouseBtnClickListener != null) {
                        mOnMouseBtnClickListener.onMouseClick(KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER);
                        keyCodeCommandList.subList(i, keyCodeCommandList.size()).clear();
                        break;
                    }
                } else if (String.valueOf(KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT).equalsIgnoreCase(keyRemoteDesktopCode)) {
                    if (mOnMouseBtnClickListener != null) {
                        mOnMouseBtnClickListener.onMouseClick(KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT);
                        keyCodeCommandList.subList(i, keyCodeCommandList.size()).clear();
                        break;
                    }
                } else {
                    mDesktopJni.SendKeyDown(keyRemoteDesktopCode, 0);
                }
            }
            sleep();
            Collections.reverse(keyCodeCommandList);
            for (String keyRemoteDesktopCode : keyCodeCommandList) {
                mDesktopJni.SendKeyUp(keyRemoteDesktopCode, 0);
            }
            // Clearing leaves the passed-in list empty once the keys are released.
            keyCodeCommandList.clear();
        }
    }

    /**
     * On interruption the wait ends early and the stack trace is printed. The thread's interrupt
     * flag stays cleared, because the exception is neither rethrown nor the flag set again.
     */
    private void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both fields are checked for null before use. A height of 0 gives the mask layer back the 75
     * dp reserved on show.
     */
    public void hideKeycodeDefinedView() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
        if (mDesktopView != null) {
            mDesktopView.setKeyboardViewHeight(0);
        }
    }

    /**
     * Passing null makes mouse entries in a slot send no click.
     */
    public void setOnMouseBtnClickListener(OnMouseBtnClickListener onMouseBtnClickListener) {
        this.mOnMouseBtnClickListener = onMouseBtnClickListener;
    }

    private OnMouseBtnClickListener mOnMouseBtnClickListener;

    /**
     * Receives one of the three mouse-button command codes. It is called at most once per tap,
     * because sending stops at the first mouse entry it handles.
     */
    public interface OnMouseBtnClickListener {
        void onMouseClick(int command);
    }
}
