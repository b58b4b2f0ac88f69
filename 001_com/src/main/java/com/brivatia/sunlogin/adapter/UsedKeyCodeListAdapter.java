/*
 * Shows saved key combinations as buttons. Each CustomKeyCodeBean's key-code list is turned into a
 * text label through DefaultKeyMapping, and tapping the button passes that bean to the registered
 * listener.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.CustomKeyCodeBean;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.ui.mapping.DefaultKeyMapping;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class UsedKeyCodeListAdapter extends CommonAdapter<CustomKeyCodeBean> {

    private OnUsedKeyCodeClickListener mOnUsedKeyCodeClickListener;

    public UsedKeyCodeListAdapter(Context context, int layoutId, List<CustomKeyCodeBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, CustomKeyCodeBean bean) {
        // A null bean leaves the recycled button with its previous label and listener.
        if (bean != null) {
            Button btnKeycode = (Button) holder.getView(R.id.btn_used_keycode);
            setKeyCode(bean.getCommandKeyList(), btnKeycode);
            // Calling findViewById on the button with its own id returns the button itself, so the
            // listener lands on that button. It is set again on every bind so it captures the bean
            // currently shown.
            btnKeycode.findViewById(R.id.btn_used_keycode).setOnClickListener(v -> {
                if (mOnUsedKeyCodeClickListener != null) {
                    mOnUsedKeyCodeClickListener.onUsedKeyCodeClick(bean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Looks up each key code's text and joins the texts with "+", so codes mapping to "A" and "B"
     * give "A+B"; the last element gets no trailing separator. A null or empty list sets empty
     * text so a reused button shows no stale label.
     */
    private void setKeyCode(List<Integer> commandKeyList, Button editView) {
        if (commandKeyList != null && commandKeyList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < commandKeyList.size(); i++) {
                if (i == commandKeyList.size() - 1) {
                    String inputText = DefaultKeyMapping.mMappingResIdKeyString.get(commandKeyList.get(i));
                    stringBuilder.append(inputText);
                } else {
                    String inputText = DefaultKeyMapping.mMappingResIdKeyString.get(commandKeyList.get(i));
                    stringBuilder.append(inputText).append("+");
                }
            }
            editView.setText(stringBuilder.toString());
            stringBuilder.delete(0, stringBuilder.toString().length());
        } else {
            editView.setText("");
        }
    }

    public void setOnUsedKeyCodeClickListener(OnUsedKeyCodeClickListener listener) {
        mOnUsedKeyCodeClickListener = listener;
    }

    public interface OnUsedKeyCodeClickListener {

        void onUsedKeyCodeClick(CustomKeyCodeBean customKeyCodeBean);
    }
}
