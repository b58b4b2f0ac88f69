/*
 * Shows each user-defined key combination as a KeyCodeDefined view. Its label is built from the
 * captions of KeycodeButton views found inside the keyboard root view passed at construction, so
 * that view must already contain the buttons DefaultKeyMapping refers to. Taps on the key and on
 * its clear button go to one listener, and both are reported to the analytics tracker.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.CustomKeyCodeBean;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.ui.mapping.DefaultKeyMapping;
import com.brivatia.sunlogin.widget.KeyCodeDefined;
import com.brivatia.sunlogin.widget.KeycodeButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/***
 * 功能：自定义键盘键码值
 */
public class CustomKeyCodeListAdapter extends com.brivatia.sunlogin.recylerview.utils.CommonAdapter<CustomKeyCodeBean> {


    /**
     * The keyboard view searched for button captions. It is held for the adapter's whole life.
     */
    private final View mRootView;
    private OnCustomKeyCodeClickListener mCustomKeyCodeClickListener;

    public CustomKeyCodeListAdapter(Context context, int layoutId, List<CustomKeyCodeBean> datas, View rootView) {
        super(context, layoutId, datas);
        mRootView = rootView;
    }

    @Override
    public void convert(final ViewHolder holder, final CustomKeyCodeBean customKeyCodeBean) {
        // A null item leaves the recycled row unchanged, old listeners included.
        if (null == customKeyCodeBean) {
            return;
        }
        KeyCodeDefined keyCodeDefined = holder.getView(R.id.button_keycode_define);
        boolean isSelect = customKeyCodeBean.isSelect();
        List<Integer> commandKeyList = customKeyCodeBean.getCommandKeyList();
        setKeyCode(isSelect, commandKeyList, keyCodeDefined);
        View keyCodeButton = keyCodeDefined.findViewById(R.id.keycode_button);
        // Both listeners are replaced on every bind, so a recycled row reports the bean it
        // currently shows.
        keyCodeButton.setOnClickListener(v -> {
            if (null != mCustomKeyCodeClickListener) {
                mCustomKeyCodeClickListener.onCustomKeyCodeClick(customKeyCodeBean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        View clear = keyCodeDefined.findViewById(R.id.clear);
        clear.setOnClickListener(v -> {
            if (null != mCustomKeyCodeClickListener) {
                mCustomKeyCodeClickListener.onCustomKeyCodeClear(customKeyCodeBean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * Joins the captions of all keys that are found; keys captioned Ctrl and C give "Ctrl+C".
     * Codes whose button is not in the root view are skipped. With no codes, a selected item shows
     * the choose-keycode prompt and an unselected item shows blank.
     */
    private void setKeyCode(boolean isSelect, List<Integer> keyCodeList, KeyCodeDefined keyCodeDefined) {
        if (null != keyCodeList && keyCodeList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keyCodeList.size(); i++) {
                //主要是获取键码label
                //组合键用+连接,单个键不带+号
                KeycodeButton button = mRootView.findViewById(DefaultKeyMapping.mMappingResKey.get(keyCodeList.get(i)));
                if (null != button) {
                    // Checks the builder rather than i. If the first code's button is missing, the
                    // next caption found still starts without a "+".
                    if (sb.length() == 0) {
                        //第一个值前不带+
                        sb.append(button.getTextString());
                    } else {
                        sb.append("+");
                        sb.append(button.getTextString());
                    }
                }
            }
            keyCodeDefined.setKeyCodeStatus(isSelect, sb.toString());
            sb.delete(0, sb.toString().length());
        } else {
            String text = isSelect ? mContext.getString(R.string.choose_keycode) : "";
            keyCodeDefined.setKeyCodeStatus(isSelect, text);
        }
    }

    /**
     * 自定义键码item 点击事件
     *
     * @param listener {@link OnCustomKeyCodeClickListener}
     */
    public void setOnCustomKeyCodeClickListener(OnCustomKeyCodeClickListener listener) {
        this.mCustomKeyCodeClickListener = listener;
    }

    public interface OnCustomKeyCodeClickListener {
        /**
         * item 点击事件
         *
         * @param bean CustomKeyCodeBean
         */
        void onCustomKeyCodeClick(CustomKeyCodeBean bean);

        /**
         * item 清除事件
         *
         * @param bean CustomKeyCodeBean
         */
        void onCustomKeyCodeClear(CustomKeyCodeBean bean);
    }
}
