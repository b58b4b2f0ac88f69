/*
 * Binds each custom key combination to a KeyCodeDefined row and forwards edit and clear taps to
 * one registered listener. The row caption is the text of the matching buttons in a separate
 * keyboard view, joined with "+". The caption is rebuilt from the bean's selection flag and
 * command key list on every bind, so the bean holds the state, not the row. Each tap is passed to
 * the click tracker after the listener runs.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.CustomKeyCodeBean;
import com.brivatia.sunlogin.widget.KeyCodeDefined;
import com.brivatia.sunlogin.widget.KeycodeButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.gamepad.KeyCodeMapper;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import java.util.List;

public class CustomKeyCodeAdapter extends BaseListAdapter<CustomKeyCodeBean> {

    /**
     * Keyboard layout whose buttons supply the caption text; a key only appears in a row if a
     * button for it exists here.
     */
    public final View keyboardView;
    public OnKeyCodeClickListener listener;

    public CustomKeyCodeAdapter(Context context, int id, List<CustomKeyCodeBean> customKeyCodeBeans, View keyboardView) {
        super(context, id, customKeyCodeBeans);
        this.keyboardView = keyboardView;
    }

    @Override
    public void bindView(BaseViewHolder holder, final CustomKeyCodeBean item) {
        if (item != null) {
            KeyCodeDefined defined = (KeyCodeDefined) holder.findView(R.id.button_keycode_define);
            boolean isSelectKeyCode = item.isSelect();
            List<Integer> commandKeyList = item.getCommandKeyList();
            updateKeyCodeText(isSelectKeyCode, commandKeyList, defined);
            // Handlers are replaced on every bind, so a recycled row always reports the bean it
            // currently shows.
            defined.findViewById(R.id.keycode_button).setOnClickListener(v -> onEditClick(item, v));
            defined.findViewById(R.id.clear).setOnClickListener(v -> onClearClick(item, v));
        }
    }

    @SensorsDataInstrumented
    public final void onEditClick(CustomKeyCodeBean item, View view) {
        // With no listener set, the tap is only tracked.
        if (listener != null) {
            listener.onEditKeyCode(item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onClearClick(CustomKeyCodeBean item, View view) {
        if (listener != null) {
            listener.onClearKeyCode(item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Maps each internal code through internalToKeyCode to a view id, looks up the KeycodeButton
     * with that id in keyboardView and appends its text; codes with no matching button are
     * skipped. Example: codes resolving to buttons "Ctrl" and "C" give "Ctrl+C". If the first had
     * no button the result is just "C", because the separator is added only once the builder is
     * non-empty.
     */
    public final void updateKeyCodeText(boolean isSelectKeyCode, List<Integer> commandKeyList, KeyCodeDefined defined) {
        if (commandKeyList != null && commandKeyList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < commandKeyList.size(); i++) {
                KeycodeButton keycodeButton = (KeycodeButton) keyboardView.findViewById(KeyCodeMapper.internalToKeyCode.get(commandKeyList.get(i).intValue()).intValue());
                if (keycodeButton != null) {
                    if (sb.length() == 0) {
                        sb.append(keycodeButton.getTextString());
                    } else {
                        sb.append("+").append(keycodeButton.getTextString());
                    }
                }
            }
            defined.setKeyCodeStatus(isSelectKeyCode, sb.toString());
            sb.delete(0, sb.toString().length());
        } else {
            // With no keys, a selected row prompts the user to choose a key and an unselected row
            // shows empty text.
            defined.setKeyCodeStatus(isSelectKeyCode, isSelectKeyCode ? context.getString(R.string.choose_keycode) : "");
        }
    }

    public void setOnCustomKeyCodeClickListener(OnKeyCodeClickListener listener) {
        this.listener = listener;
    }

    public interface OnKeyCodeClickListener {
        void onEditKeyCode(CustomKeyCodeBean item);

        void onClearKeyCode(CustomKeyCodeBean item);
    }
}
