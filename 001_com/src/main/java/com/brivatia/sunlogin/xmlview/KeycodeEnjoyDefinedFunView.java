/*
 * Shows up to eight custom key-combination slots as CustomView items, each labelled with a stored
 * custom name and a key label built from KeycodeDefinedFunView.keyString, and hides slots whose
 * combination is empty. initText loads both stored maps for a hashId and also makes this object
 * the KeyCodeListener of three further CustomViews. Long-press and center-click events from those
 * views are passed on to the onCustomClickListener set through setOnCustomClickListener.
 * getCommand translates a slot's stored ids through KeycodeDefinedFunView.keyCommand but reloads
 * nothing, so it depends on an earlier initText call.
 */
package com.brivatia.sunlogin.xmlview;

import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.view.CustomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeycodeEnjoyDefinedFunView extends XmlView implements CustomView.KeyCodeListener{
    public KeycodeEnjoyDefinedFunView(View view) {
        super(view);
    }

    /**
     * The eight slot views; each id doubles as the key into definedKeys and customMap and as the
     * position reported in callbacks.
     */
    private static int[] key_id = {R.id.button_keycode_enjoy_define_1, R.id.button_keycode_enjoy_define_2,
            R.id.button_keycode_enjoy_define_3, R.id.button_keycode_enjoy_define_4, R.id.button_keycode_enjoy_define_5, R.id.button_keycode_enjoy_define_6
            , R.id.button_keycode_enjoy_define_7, R.id.button_keycode_enjoy_define_8};
    private static int[] keyIds = {R.id.button_keycode_define_modify, R.id.button_keycode_define_default, R.id.button_keycode_define_exit};
    private HashMap<Integer, List<Integer>> definedKeys;
    private HashMap<Integer,String> customMap;

    @Override
    protected void onInitClickView(View v, View.OnClickListener subViewClickListener) {
        // Only the load_editor view gets the shared click listener; slot views report through the
        // KeyCodeListener callbacks instead.
        View view = v.findViewById(R.id.load_editor);
        view.setOnClickListener(subViewClickListener);
    }

    /**
     * Both maps are loaded together. customMap must be non-null whenever definedKeys is, because
     * initText reads it without a null check.
     */
    public void initText(View contentView, String hashId) {
        definedKeys = (HashMap<Integer, List<Integer>>) SPUtils.getObject("default_enjoy_keycode" + hashId, contentView.getContext());
        customMap = (HashMap<Integer, String>) SPUtils.getObject("default_enjoy_custom" + hashId, contentView.getContext());

        for (int key : key_id) {
            CustomView view = (CustomView) contentView.findViewById(key);
            initText(view, key);
        }

        for(int i:keyIds){
            CustomView view = (CustomView) contentView.findViewById(i);
            // The view's own resource id becomes its position, so callbacks from these three views
            // report that id.
            view.setPosition(i);
            view.setOnKeyCodeListener(this);
        }
    }

    private void initText(CustomView customView, int viewId) {
        // With no stored map, slot views are left untouched: their visibility, text and listener
        // stay as they were.
        if (definedKeys != null) {
            List<Integer> list = definedKeys.get(viewId);
            String customName = customMap.get(viewId);
            StringBuilder stringBuilder = new StringBuilder();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        stringBuilder.append(KeycodeDefinedFunView.keyString.get(list.get(i)));
                    } else {
                        stringBuilder.append(KeycodeDefinedFunView.keyString.get(list.get(i)));
                        stringBuilder.append("+");
                    }
                }
                customView.setCustomText(customName);
                customView.setKeyCodeText(stringBuilder.toString());
                customView.setPosition(viewId);
                customView.setOnKeyCodeListener(this);
                customView.setVisibility(View.VISIBLE);
                stringBuilder.delete(0, stringBuilder.toString().length());
            } else {
                customView.setCustomText("");
                customView.setKeyCodeText("");
                // Empty slots are hidden but still receive their position and this listener.
                customView.setVisibility(View.GONE);
                customView.setPosition(viewId);
                customView.setOnKeyCodeListener(this);
            }
        }
    }

    /**
     * Uses definedKeys as last loaded by initText; returns null before that, for an unknown
     * position or for an empty list, and otherwise one keyCommand name per stored id.
     */
    public List<String> getCommand(int position) {
        if(definedKeys != null){
            List<Integer> list = definedKeys.get(position);
            List<String> command = new ArrayList<>();
            if(list != null && list.size() > 0){
                for(int i:list){
                    command.add(KeycodeDefinedFunView.keyCommand.get(i));
                }
                return command;
            }
        }
        return null;
    }

    public interface onCustomClickListener{
        /**
         * 按下touch事件
         * @param position
         */
        void onLongPressDown(int position);

        /**
         * 抬起touch事件
         * @param position
         */
        void onLongPressUp(int position);

        void onClick(int position);
    }

    /**
     * Null until setOnCustomClickListener is called; until then the three forwarding callbacks
     * drop their events.
     */
    private onCustomClickListener mListener;

    @Override
    public void onClear(int position) {

    }

    @Override
    public void onLongPressDown(int position) {
        if(mListener != null){
            mListener.onLongPressDown(position);
        }
    }

    @Override
    public void onLongPressUp(int position) {
        if(mListener != null){
            mListener.onLongPressUp(position);
        }
    }

    /**
     * A center click on any registered view is reported as onClick with that view's position.
     */
    @Override
    public void onCenterClick(int position) {
        if(mListener != null){
            mListener.onClick(position);
        }
    }

    public void setOnCustomClickListener(onCustomClickListener listener){
        mListener = listener;
    }
}
