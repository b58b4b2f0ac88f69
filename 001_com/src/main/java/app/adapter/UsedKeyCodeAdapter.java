/*
 * Shows saved key combinations as buttons whose text is the KeyCodeMapper.keyLabels entries joined
 * by "+". Taps go to one listener and are then passed to the click tracker.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.CustomKeyCodeBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.gamepad.KeyCodeMapper;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import java.util.List;

public class UsedKeyCodeAdapter extends BaseListAdapter<CustomKeyCodeBean> {

    public OnUsedKeyCodeClickListener listener;

    public UsedKeyCodeAdapter(Context context, int id, List<CustomKeyCodeBean> customKeyCodeBeans) {
        super(context, id, customKeyCodeBeans);
    }

    @Override
    public void bindView(BaseViewHolder holder, final CustomKeyCodeBean item) {
        if (item != null) {
            Button mUseKeyCode = (Button) holder.findView(R.id.btn_used_keycode);
            List<Integer> commandKeyList = item.getCommandKeyList();
            setKeyCodeText(commandKeyList, mUseKeyCode);
            // findViewById on a View first checks the view's own id, so this resolves to the
            // button itself. The handler is replaced on each bind so it reports the bean now
            // shown.
            mUseKeyCode.findViewById(R.id.btn_used_keycode).setOnClickListener(v -> onUsedKeyCodeClick(item, v));
        }
    }

    @SensorsDataInstrumented
    private void onUsedKeyCodeClick(CustomKeyCodeBean item, View view) {
        // With no listener set, the tap is only tracked.
        if (listener != null) {
            listener.onUsedKeyCodeClicked(item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Labels come straight from keyLabels by internal code, with "+" after every entry but the
     * last. Example: three codes labelled "Ctrl", "Shift" and "S" give "Ctrl+Shift+S", and a
     * single code gives its label alone. A null or empty list clears the text.
     */
    public final void setKeyCodeText(List<Integer> commandKeyList, Button mUseKeyCode) {
        if (commandKeyList != null && commandKeyList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < commandKeyList.size(); i++) {
                if (i == commandKeyList.size() - 1) {
                    sb.append(KeyCodeMapper.keyLabels.get(commandKeyList.get(i).intValue()));
                } else {
                    sb.append(KeyCodeMapper.keyLabels.get(commandKeyList.get(i).intValue()));
                    sb.append("+");
                }
            }
            mUseKeyCode.setText(sb.toString());
            sb.delete(0, sb.toString().length());
        } else {
            mUseKeyCode.setText("");
        }
    }

    public void setOnUsedKeyCodeClickListener(OnUsedKeyCodeClickListener listener) {
        this.listener = listener;
    }

    public interface OnUsedKeyCodeClickListener {
        void onUsedKeyCodeClicked(CustomKeyCodeBean item);
    }
}
