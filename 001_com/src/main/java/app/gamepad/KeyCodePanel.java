/*
 * Shows a bottom-anchored, horizontal strip of ten user-defined key-combination slots over a
 * remote-desktop view, and sends the tapped combination to the remote side. The constructor calls
 * init, which adds the panel to the root view hidden. refresh loads the saved combinations for the
 * current session, fills the slots, binds the adapter, shows the panel and reserves space on the
 * mask layer; hide reverses the last two steps. A tap flows from the adapter through
 * sendCommandKeys into pressKeys, which presses the keys in order and releases them in reverse
 * order; mouse-button codes are handed to the registered listener instead.
 */
package app.gamepad;

import app.adapter.UsedKeyCodeAdapter;
import app.constants.KeyCommands;
import app.util.MmkvPreferences;
import app.ads2.ScreenUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.CustomKeyCodeBean;
import com.brivatia.sunlogin.entity.KeyCommandMapping;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyCodePanel {

    public Context context;
    public final RemoteDesktopJni remoteDesktop;
    public View keycodeView;
    public RecyclerView recyclerView;
    public GlSurfaceMaskLayer maskLayer;
    public UsedKeyCodeAdapter usedKeyCodeAdapter;
    /**
     * Filled by refresh with ten slots whose positions run from 1 to 10; the same list object is
     * handed to the adapter, so changes made in refresh are what the adapter shows.
     */
    public final List<CustomKeyCodeBean> customKeyCodeList = new ArrayList<>();
    public MouseBtnClickListener mouseBtnClickListener;
    public String sessionKey;

    public KeyCodePanel(Context context, GlSurfaceMaskLayer maskLayer, ViewGroup rootView, String sessionkey, RemoteDesktopJni desktopjni) {
        // The final field has to be assigned here because init does not set it.
        this.remoteDesktop = desktopjni;
        init(context, maskLayer, rootView, sessionkey);
    }

    public final void init(Context context, GlSurfaceMaskLayer maskLayer, ViewGroup rootView, String sessionKey) {
        this.sessionKey = sessionKey;
        this.context = context;
        this.maskLayer = maskLayer;
        // Inflated without a parent, so its layout comes only from the params built below.
        keycodeView = LayoutInflater.from(context).inflate(R.layout.keycode_defined_fun_view, null);
        recyclerView = keycodeView.findViewById(R.id.rv_keycode);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        // Starts hidden; refresh makes it visible.
        keycodeView.setVisibility(View.GONE);
        rootView.addView(keycodeView, lp);
    }

    /**
     * Returns null for a null bean or an empty code list. Mouse-button codes stay as decimal
     * strings so pressKeys can recognise them, and every other code is turned into a key name
     * through KeyCommandMapping.
     */
    public List<String> convertToKeyNames(CustomKeyCodeBean bean) {
        if (bean != null) {
            List<String> mKeyCommandList = new ArrayList<>();
            if (bean.getCommandKeyList() != null && bean.getCommandKeyList().size() > 0) {
                for (int keyCode : bean.getCommandKeyList()) {
                    if (KeyCommands.keyOperationMouseLeft == keyCode
                            || KeyCommands.keyOperationMouseCenter == keyCode || KeyCommands.keyOperationMouseRight == keyCode) {
                        mKeyCommandList.add(String.valueOf(keyCode));
                    } else {
                        mKeyCommandList.add(KeyCommandMapping.mKeyCommand.get(keyCode));
                    }
                }
                return mKeyCommandList;
            }
        }
        return null;
    }

    /**
     * 发送指令动作
     */
    public final void sendCommandKeys(CustomKeyCodeBean bean) {
        List<String> mKeyCommandList = convertToKeyNames(bean);
        pressKeys(mKeyCommandList);

    }

    /**
     * 根据快捷键指令名称 发送指令
     *
     * @param mKeyCommandList
     */
    public final void pressKeys(List<String> mKeyCommandList) {
        // The list passed in is cleared at the end, so callers must not reuse it. For example,
        // ["Ctrl","Alt","Del"] sends down Ctrl, Alt, Del, waits 50 ms, then sends up Del, Alt,
        // Ctrl.
        if (mKeyCommandList != null && mKeyCommandList.size() > 0) {
            String key;
            for (int i = 0; i < mKeyCommandList.size(); i++) {
                key = mKeyCommandList.get(i);
                // A mouse entry is matched against the decimal string of each mouse constant,
                // which is the form convertToKeyNames produces.
                if (String.valueOf(KeyCommands.keyOperationMouseLeft).equalsIgnoreCase(key) || String.valueOf(KeyCommands.keyOperationMouseCenter).equalsIgnoreCase(key) || String.valueOf(KeyCommands.keyOperationMouseRight).equalsIgnoreCase(key)) {
                    // With a listener set, a mouse entry is clicked while the keys before it are
                    // held, then those keys are released and the sequence stops there.
                    if (mouseBtnClickListener != null) {
                        mouseBtnClickListener.onMouseBtnClick(Integer.parseInt(key));
                        // Releases only the keys pressed before the mouse entry, last to first.
                        // For example, [Ctrl, left-button code] presses Ctrl, clicks, then
                        // releases Ctrl.
                        for (int j = i - 1; j >= 0; j--) {
                            remoteDesktop.SendKeyUp(mKeyCommandList.get(j), 0);
                        }
                        mKeyCommandList.clear();
                        return;
                    }
                } else {
                    // Without a listener, a mouse entry sends no key-down here but is still part
                    // of the release loop below.
                    remoteDesktop.SendKeyDown(key, 0);
                }
            }
            // Blocks the calling thread for 50 ms so the remote side sees the keys held before
            // they are released.
            waitBetweenKeys();
            // Reversing the list makes keys come up in the opposite order to the one they went
            // down in.
            Collections.reverse(mKeyCommandList);
            for (int i = 0; i < mKeyCommandList.size(); i++) {
                remoteDesktop.SendKeyUp(mKeyCommandList.get(i), 0);
            }
            mKeyCommandList.clear();
        }
    }

    public void refresh() {
        // The saved map goes from a 1-based slot position to a list of key codes, stored per
        // session by adding sessionKey to the preference name.
        HashMap<Integer, List<Integer>> mDefinedKeyMap = (HashMap<Integer, List<Integer>>) MmkvPreferences.getObject("defined_keycode" + sessionKey, context);
        if (mDefinedKeyMap == null) {
            mDefinedKeyMap = new HashMap<>();
        }
        // On the first call the list is empty, so ten empty slots are added; later calls find ten
        // and keep the existing beans.
        if (customKeyCodeList != null && customKeyCodeList.size() < 10) {
            for (int i = 0; i < 10; i++) {
                CustomKeyCodeBean bean = new CustomKeyCodeBean();
                bean.setPosition(i + 1);
                bean.setCommandKeyList(new ArrayList<Integer>());
                customKeyCodeList.add(bean);
            }
        }

        if (mDefinedKeyMap != null && mDefinedKeyMap.size() > 0 && customKeyCodeList.size() > 0) {
            for (Map.Entry<Integer, List<Integer>> entry : mDefinedKeyMap.entrySet()) {
                int pos = entry.getKey();
                // Positions outside 1..size are ignored, and a slot is updated only when its own
                // position matches the key.
                if (pos > 0 && pos <= customKeyCodeList.size()) {
                    CustomKeyCodeBean bean = customKeyCodeList.get(pos - 1);
                    if (bean != null) {
                        if (bean.getPosition() == pos) {
                            List<Integer> mKeyCodes = entry.getValue();
                            if (mKeyCodes != null && mKeyCodes.size() > 0) {
                                // Copies the saved codes so later edits to the bean do not change
                                // the loaded map.
                                bean.setCommandKeyList(new ArrayList<>(mKeyCodes));
                            } else {
                                // A null or empty saved list clears the slot.
                                bean.setCommandKeyList(new ArrayList<Integer>());
                            }
                        }
                    }
                }
            }
        }
        // The adapter, click listener and layout manager are set up only once; later refreshes
        // just push the list again.
        if (usedKeyCodeAdapter == null) {
            usedKeyCodeAdapter = new UsedKeyCodeAdapter(context, R.layout.item_used_keycode_view, customKeyCodeList);
            // The lambda receives the tapped slot's bean, not an index.
            usedKeyCodeAdapter.setOnUsedKeyCodeClickListener((pos) -> {
                // 通过remot发送指令快捷键
                sendCommandKeys(pos);
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(usedKeyCodeAdapter);
        } else {
            usedKeyCodeAdapter.setData(customKeyCodeList);
        }
        keycodeView.setVisibility(View.VISIBLE);
        // Reserves 75 dp on the mask layer for the panel; hide sets it back to 0.
        maskLayer.setKeyboardViewHeight(ScreenUtils.dpToPx(75, context));
    }

    /**
     * 指令之间等待50毫秒
     */
    public final void waitBetweenKeys() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        // Both fields are null-checked, so hide can be called before refresh.
        if (keycodeView != null) {
            keycodeView.setVisibility(View.GONE);
        }
        if (maskLayer != null) {
            maskLayer.setKeyboardViewHeight(0);
        }
    }

    public void setOnMouseBtnClickListener(MouseBtnClickListener listener) {
        mouseBtnClickListener = listener;
    }

    public interface MouseBtnClickListener {
        /**
         * Receives the mouse-button constant from KeyCommands that was found in the sequence.
         */
        void onMouseBtnClick(int keyCode);
    }
}
