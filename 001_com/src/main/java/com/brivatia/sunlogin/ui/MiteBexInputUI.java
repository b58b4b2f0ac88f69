/*
 * A fragment screen where the user enters a nine-digit code and picks up earlier codes from a
 * dropdown history. The history is kept in the "miteBex" preferences as one slash-separated string
 * under "list". EditWatcher regroups the digits as they are typed. Next runs only with an active
 * network and exactly nine digits: it asks MiteBex for an address, and onQueryAddress then asks
 * for the login type and saves the code. onQueryMiteBexLoginType opens MiteBexPasswordLoginUI with
 * the code prefixed by "k" and the resolved address. Each listener is added after its query call
 * and removed on back or destroy.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.MiteBexListViewAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.MiteBex;
import com.brivatia.sunlogin.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the listener for view clicks, history item clicks and both MiteBex query
 * callbacks.
 */
public class MiteBexInputUI extends FragmentUI implements View.OnClickListener, AdapterView.OnItemClickListener, MiteBex.OnQueryAddressListener, MiteBex.OnQueryMiteBexLoginTypeListener
{
    private View mView;
    private EditText miteBexEdit;
    private ImageView queryHost;
    private Button nextButton;
    private AnimationDrawable ad;
    private LinearLayout layout_queryhost;
    private TextView supportVersion;
    private View dropMiteBex;
    private EditText mMacEdit;
    private ListView miteBexList;
    private String miteBexStr;

    private EditWatcher mEditWatcher = new EditWatcher();
    private TextView clearHistory;

    /** 是否处于快速码列表显示状态 */
    private boolean isHistoryOpen;

    /** 拆分后的历史快速码 */
    private String[] historyCode;
    /**
     * This is the raw preference string as last read by initMiteBex. saveMiteBex appends to it, so
     * initMiteBex must have run first.
     */
    private String history;
    private String currMiteBex;
    /**
     * Holds the non-empty, deduplicated history codes in stored order. It is null after the
     * history is cleared, which disables the dropdown and saving.
     */
    private List<String> list;
    private MiteBexListViewAdapter adapter;

    private LogProcessView mLogProcessView;

    private int i;

    /**
     * The editor is created once in onCreate and shared by saveMiteBex and the clear-history
     * dialog.
     */
    private SharedPreferences.Editor ed;
    private SharedPreferences sp;
    private Activity mActivity;
    private MiteBex miteBex;
    /**
     * Kept from onQueryAddress so the login-type callback can pass it on in the bundle.
     */
    private String address;
    private static final String TAG = "MiteBexInputUI";

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        mActivity = getActivity();
        // The adapter starts with a null list until the history is opened. initMiteBex fills the
        // list so the drop button knows whether there is history.
        adapter = new MiteBexListViewAdapter(null, getActivity());
        sp = mActivity.getSharedPreferences("miteBex", Activity.MODE_PRIVATE);
        ed = sp.edit();
        if (miteBex == null)
        {
            miteBex = new MiteBex();
        }
        initMiteBex();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mView == null)
        {
            // The view is inflated and wired only once, then reused by later onCreateView calls;
            // only isHistoryOpen is reset each time.
            mView = getLayoutInflater().inflate(R.layout.fast_code_input, null);
            initView(mView);
        }
        isHistoryOpen = false;
        return mView;
    }

    public void initView(View mView)
    {
        // This separate layout becomes the list footer, and its text view acts as the
        // clear-history button.
        View v = getLayoutInflater().inflate(R.layout.fast_code_clear_history_text, null);
        // 快速登录
        TextView mTitle = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        mTitle.setText(R.string.mitebex_host_login);

        clearHistory = (TextView) v.findViewById(R.id.fast_code_input_list_item_text);
        miteBexEdit = (EditText) mView.findViewById(R.id.fast_code_input_temp1);
        // Both fields point to the same EditText. The watcher, the length check and saveMiteBex
        // read it through mMacEdit.
        mMacEdit = miteBexEdit;

        supportVersion = (TextView) mView.findViewById(R.id.support_version_text);
        dropMiteBex = mView.findViewById(R.id.drop_fast_code_list);
        miteBexList = (ListView) mView.findViewById(R.id.fast_code_list);

        // The footer sits below every history row, whichever adapter miteBex() installs later.
        miteBexList.addFooterView(v);

        // 下一步
        nextButton = (Button) mView.findViewById(R.id.g_headtitle_right_button);

        // queryhost显示
        layout_queryhost = (LinearLayout) mView.findViewById(R.id.layout_queryhost);
        queryHost = (ImageView) mView.findViewById(R.id.pb_query_host);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.Next);

        miteBexEdit.addTextChangedListener(mEditWatcher);
        dropMiteBex.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        miteBexList.setOnItemClickListener(this);
        clearHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // This refreshes whichever adapter is current before any click is handled.
        adapter.notifyDataSetChanged();
        switch (v.getId())
        {
        case R.id.drop_fast_code_list:
            // The dropdown toggles only while there is loaded history. Opening it clears the list,
            // and miteBex() then reloads it from preferences with a new adapter.
            if (list != null && list.size() > 0)
            {
                if (isHistoryOpen)
                {
                    isHistoryOpen = false;
                    supportVersion.setVisibility(View.VISIBLE);
                    miteBexList.setVisibility(View.GONE);
                }
                else
                {
                    isHistoryOpen = true;
                    list.clear();
                    supportVersion.setVisibility(View.GONE);
                    miteBexList.setVisibility(View.VISIBLE);
                    miteBex();
                }
            }
            break;
        case R.id.fast_code_input_list_item_text:
            showClearDialog();
            break;

        default:
            // Any other registered view, which here is the next button, lands here: it hides the
            // query progress and stops its animation.
            layout_queryhost.setVisibility(View.GONE);
            if (ad != null && ad.isRunning())
            {
                ad.stop(); // 在按钮的点击事件的方法里面关闭动画
            }
            break;
        }
    }

    /** 弹出是否清空历史记录的对话框 */
    private void showClearDialog()
    {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.mitebex_confirmclearhistory));
        // Id 1000 is the one onDialogClick matches to clear the history.
        showDialog(1000, bundle);
    }

    @Override
    protected boolean onDialogClick(int dialogId, int which)
    {
        // ok
        if (1000 == dialogId && DialogInterface.BUTTON_POSITIVE == which)
        {
            // 清空历史记录并改变列表状态
            list.clear();
            // With the list null, the drop button does nothing until initMiteBex runs again.
            list = null;
            // clear() removes every key in the "miteBex" preferences file, not just "list".
            ed.clear();
            ed.commit();
            miteBexList.setVisibility(View.GONE);
            supportVersion.setVisibility(View.VISIBLE);
            return true;
        }
        else if (1002 == dialogId)
        {
            // For dialog 1002 the query progress is hidden, then the click is still passed to the
            // superclass.
            layout_queryhost.setVisibility(View.GONE);
        }
        return super.onDialogClick(dialogId, which);
    }

    /** 显示历史记录 */
    public void miteBex()
    {
        // Reloads from preferences and swaps in a new adapter, because the open branch of onClick
        // has just cleared the old list.
        initMiteBex();
        adapter = new MiteBexListViewAdapter(list, getActivity());
        miteBexList.setAdapter(adapter);
    }

    /** 初始化历史记录 */
    public void initMiteBex()
    {
        // The list is rebuilt from scratch on each call. An empty preference gives one empty
        // piece, which is skipped, so the list ends up empty.
        list = new ArrayList<String>();
        history = sp.getString("list", "");
        // Example: "123 456 789/987 654 321/123 456 789/" splits into three codes, because split
        // drops trailing empty pieces.
        historyCode = history.split("/");
        int i;
        for (i = 0; i < historyCode.length; i++)
        {
            if (!historyCode[i].equals(""))
            {
                String s = historyCode[i];
                list.add(s);
            }
        }
        // 去除重复的数据
        for (i = 0; i < list.size() - 1; i++)
        {
            // Walking j downward means removing index j never shifts an entry not yet compared.
            // The first occurrence is kept, so ["a","b","a"] becomes ["a","b"].
            for (int j = list.size() - 1; j > i; j--)
            {
                if (list.get(j).equals(list.get(i)))
                {
                    list.remove(j);
                }
            }
        }

    }

    /** 保存数据 */
    private void saveMiteBex()
    {
        // The check is against the text as shown, spaces included, such as "123 456 789", which
        // matches how entries were stored. With 10 or more entries nothing is added.
        if (list != null && list.size() < 10)
        {
            if (!list.contains(mMacEdit.getText().toString()))
            {
                // Appending leaves a trailing slash, so "" becomes "123 456 789/" and the next
                // split still yields clean pieces.
                history += mMacEdit.getText().toString() + "/";
                ed.putString("list", history);
                ed.commit();
            }
        }
    }

    @Override
    protected boolean onRightClick()
    {
        // Without a network, any progress dialog is dismissed and a notice is shown instead of
        // querying.
        boolean isHasNet = NetWorkUtil.hasActiveNet(getActivity());
        if(isHasNet){
            miteBexStr = miteBexEdit.getText().toString().trim();
            // Spaces from the formatting are stripped, so "123 456 789" becomes "123456789". Any
            // other length silently does nothing.
            miteBexStr = miteBexStr.replaceAll("\\s", "");
            if (!"".equals(mMacEdit.getText().toString().trim()) && miteBexStr.length() == 9)
            {
                layout_queryhost.setVisibility(View.VISIBLE);
                ad = (AnimationDrawable) queryHost.getBackground();
                ad.start();
                // The listener is added right after the query is sent, and the result arrives
                // through onQueryAddress.
                miteBex.queryAddressByMiteBex(miteBexStr);
                miteBex.addOnQueryAddressListener(this);
            }
        }else{
            if (mLogProcessView != null && mLogProcessView.isShowing())
            {
                mLogProcessView.dismiss();
            }
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
        
        // Returns true whether or not a query was started.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
    {
        // Picking a history row fills the field, and EditWatcher reformats it.
        currMiteBex = String.valueOf(adapter.getItem(position));
        miteBexEdit.setText(currMiteBex);
        miteBexList.setVisibility(View.GONE);
        supportVersion.setVisibility(View.VISIBLE);
        // Selecting a code submits it at once, under the same network and length checks as Next.
        onRightClick();
    }

    @Override
    public void onQueryAddress(boolean state, String address)
    {
        Log.i(TAG, state + "--------------------" + address);
        // A true state still counts as failure when the address text is "fail to parse data".
        if (state && !"fail to parse data".equals(address)){
            this.address = address;
            miteBex.queryMiteBexLoginTypeByAddress(address);
            miteBex.addOnQueryMiteBexLoginTypeListener(this);
            // The code is stored only after an address was resolved. saveMiteBex skips it if it
            // is already listed or the list holds 10 or more entries.
            saveMiteBex();
        }else{
            if (mLogProcessView != null && mLogProcessView.isShowing())
            {
                mLogProcessView.dismiss();
            }
            showDialogConfirm(R.string.mitebex_hostoffline);
        }

    }

    @Override
    public boolean onBackPressed()
    {
        // Returns true only if it dismissed a progress dialog or cancelled a running query.
        // Otherwise it reports the back press as unhandled.
        super.onBackPressed();
        // 退出窗口
        if (mLogProcessView != null && mLogProcessView.isShowing())
        {
            mLogProcessView.dismiss();
        }
        else if (ad != null && ad.isRunning())
        {
            ad.stop();
            layout_queryhost.setVisibility(View.GONE);
            // Detaching the address listener means a late result no longer continues the login.
            miteBex.removeOnQueryAddressListener(this);
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * 输入框内容发生变化
     */
    private class EditWatcher implements TextWatcher
    {
        /**
         * The last accepted formatted text. It is used to detect a deleted separator and is
         * restored when input exceeds nine digits.
         */
        String mPreviousMac = "";

        @Override
        public void afterTextChanged(Editable arg0)
        {
            String enteredMac = mMacEdit.getText().toString().toUpperCase();
            // Delete any invalid characters
            String cleanMac = clearNonMacCharacters(enteredMac);

            // Group the digits in threes separated by spaces
            String formattedMac = formatMacAddress(cleanMac);

            int selectionStart = mMacEdit.getSelectionStart();
            formattedMac = handleColonDeletion(enteredMac, formattedMac, selectionStart);
            // Fill in the EditText with the formatted fast code.
            int lengthDiff = formattedMac.length() - enteredMac.length();
            setMacEdit(cleanMac, formattedMac, selectionStart, lengthDiff);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        /** 去除所有非数字字符 */
        private String clearNonMacCharacters(String mac)
        {
            // Keeps only the digits 0-9, so the spaces added by formatting are removed before
            // regrouping.
            return mac.toString().replaceAll("[^0-9]", "");
        }

        /** 重新组合成格式化字符串 */
        private String formatMacAddress(String cleanMac)
        {
            // Example: "1234567" gives "123 456 7" and "123456" gives "123 456 ". The trailing
            // space stays until the ninth digit, so the cursor moves past the group.
            int grouppedCharacters = 0;
            String formattedMac = "";
            for (int i = 0; i < cleanMac.length(); ++i)
            {
                formattedMac += cleanMac.charAt(i);
                ++grouppedCharacters;
                if (grouppedCharacters == 3)
                {
                    formattedMac += " ";
                    grouppedCharacters = 0;
                }
            }

            // A complete code would end with a dangling separator; drop it.
            if (cleanMac.length() == 9)
            {
                formattedMac = formattedMac.substring(0, formattedMac.length() - 1);
            }

            return formattedMac;
        }

        /** 判断光标的位置的删除键是否删除就格式化字符串 */
        private String handleColonDeletion(String enteredMac, String formattedMac, int selectionStart)
        {
            // Backspacing over a space would only get the space re-added. Instead, the digit
            // before the cursor is removed. Example: "123 456" with the space deleted gives
            // entered "123456" with the cursor at 3. The formatted "123 456 " becomes "12 456 ",
            // then regroups to "124 56".
            if (mPreviousMac != null && mPreviousMac.length() > 1)
            {
                int previousColonCount = colonCount(mPreviousMac);
                int currentColonCount = colonCount(enteredMac);
                if (currentColonCount < previousColonCount)
                {
                    formattedMac = formattedMac.substring(0, selectionStart - 1) + formattedMac.substring(selectionStart);
                    String cleanMac = clearNonMacCharacters(formattedMac);
                    // 重新格式化数字
                    formattedMac = formatMacAddress(cleanMac);
                }
            }
            return formattedMac;
        }

        /** 返回空格的个数 */
        private int colonCount(String formattedMac)
        {
            // Counts spaces only; the name comes from the separator it once measured.
            return formattedMac.replaceAll("[^ ]", "").length();
        }

        /** 对输入框内容进行设置并设置光标的位置 */
        private void setMacEdit(String cleanMac, String formattedMac, int selectionStart, int lengthDiff)
        {
            // Detaching the watcher stops setText from calling afterTextChanged again.
            mMacEdit.removeTextChangedListener(this);

            // Input over nine digits is rejected by restoring the previous text, with the cursor
            // at its end.
            if (cleanMac.length() <= 9)
            {
                mMacEdit.setText(formattedMac);
                // The cursor shifts by how much formatting changed the length, and it is clamped
                // at 0. Example: "1234" with the cursor at 4 becomes "123 4" with the cursor at 5.
                int start = selectionStart + lengthDiff;
                if (start < 0)
                    start = 0;
                mMacEdit.setSelection(start);
                mPreviousMac = formattedMac;
            }
            else
            {
                mMacEdit.setText(mPreviousMac);
                mMacEdit.setSelection(mPreviousMac.length());
            }
            mMacEdit.addTextChangedListener(this);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides the soft keyboard whenever the screen is paused.
        this.hideSoftInput();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Both listeners are detached so no query result reaches a destroyed fragment.
        miteBex.removeOnQueryAddressListener(this);
        miteBex.removeOnQueryMiteBexLoginTypeListener(this);
    }

    @Override
    public int onQueryMiteBexLoginType(boolean status, int type, String queryId)
    {
        Log.i(TAG, status + "--------------------" + type);
        if (status){
            // Types 0 and 1 open the same screen with the same bundle and differ only in the
            // "login_type" stored in getObjectMap. Any other type just hides the progress.
            if(type == 0){
                getObjectMap().put("login_type", 0);
                Bundle bundle = new Bundle();
                // The receiving screen gets the nine digits prefixed with "k", not the spaced
                // text.
                bundle.putString("FAST_CODE", "k"+miteBexStr);
                bundle.putString("ADDRESS", address);
                startFragment(MiteBexPasswordLoginUI.class, bundle);
            }else if(1 == type){
                getObjectMap().put("login_type", 1);
                Bundle bundle = new Bundle();
                bundle.putString("FAST_CODE", "k"+miteBexStr);
                bundle.putString("ADDRESS", address);
                startFragment(MiteBexPasswordLoginUI.class, bundle);
            }
            layout_queryhost.setVisibility(View.GONE);
        }else{
            if (mLogProcessView != null && mLogProcessView.isShowing())
            {
                mLogProcessView.dismiss();
            }
            showDialogConfirm(R.string.mitebex_obtain_fail);
        }
        // Returns 0 in every case.
        return 0;
    }
}
