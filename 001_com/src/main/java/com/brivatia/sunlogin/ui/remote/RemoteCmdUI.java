/*
 * Runs a remote command console inside one EditText. The native CmdPluginJni plugin reports
 * cursor, size, status and screen-buffer events to EventListener. Each buffer is decoded into rows
 * of text and shown in the box, and endPosition marks where that protected remote output ends. The
 * user types after endPosition; Enter or Done sends that tail followed by a carriage return. A
 * popup offers a history list and an editable common-command list; both are reloaded in onCreate
 * and saved in onPause. Exiting goes through onBack, which tears the plugin down behind a loading
 * dialog with a timeout and then leaves the fragment in one of three ways.
 */
package com.brivatia.sunlogin.ui.remote;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brivatia.sunlogin.R;
import app.adapter.StringListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.CmdData;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.entity.ControlPlugin;
import com.brivatia.sunlogin.function.Bytes2String4CMD;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.KeyBoardViewChangeListener;
import com.brivatia.sunlogin.util.RemoteControlLogUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.StatusBarUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.channel.ChannelManagerUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.trial.HostFunctionTrialUtils;
import com.brivatia.sunlogin.wrapper.ActionModeCallBackWrapper;
import com.brivatia.sunlogin.wrapper.CharSequenceWrapper;
import com.brivatia.sunlogin.listener.CmdListenerAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

/**
 * Acts as its own timeout listener for the exit loading dialog and as the dismiss listener of the
 * command popup.
 */
public class RemoteCmdUI extends FragmentUI implements LoadingDialog.OnTimeoutListener, PopupWindow.OnDismissListener {
    /**
     * Name of the private SharedPreferences file that holds the history list under
     * LIST_DATA_HISTORY.
     */
    private static final String LIST_HISTORY = "mylist";
    /**
     * SPUtils key for the common-command list; it holds either the serialized list or the marker
     * "empty".
     */
    private static final String LIST_DATA_COMMAND = "listDataCommand";
    private static final String LIST_DATA_HISTORY = "listDtaHistory";
    /**
     * Exit types understood by exitBackFragment; any other value falls to a plain back navigation.
     */
    private static final int EXIT_BACK_SHARE_BACK = 2;
    private static final int EXIT_BACK_KILL_CHANNEL = 5;
    private CmdPluginJni mCmdJni;

    private Activity mActivity;
    private RemoteDevice mHost;
    private RelativeLayout mLayoutView;
    private Handler mHandler;
    private ViewGroup mView;
    private EditText edittext;
    /**
     * Length of the remote text currently shown; the input filter and onKey refuse edits before
     * this index, and everything from it onward is the user's command.
     */
    private int endPosition;
    /**
     * Decoded console rows keyed by row index; TreeMap iteration follows row order, so
     * concatenating the values rebuilds the screen top to bottom.
     */
    private TreeMap<Integer, CmdData> dataCmd;
    /**
     * Set by sendKeyEvent; the next filtered change measures position by source length instead of
     * the cursor, and then clears the flag.
     */
    private boolean flag;
    /**
     * True while the command popup is open; it lets programmatic edits through the filter and
     * stops keyboard padding from being applied.
     */
    private boolean isPop = false;
    private PopupWindow window;
    /**
     * Sent commands, newest first; sendKeyEvent trims it back to 20 entries after each insert.
     */
    private ArrayList<String> list;
    /**
     * Localized placeholder row put into the history when it is empty, so the popup list is never
     * blank; it is removed again before the list is reused.
     */
    private String historyCommand;
    private ListView listView;
    private ArrayList<String> commonList;
    private SwipeMenuListView commonListView;
    private StringListAdapter commandAdapter;
    private TextView remote_cmd_common, remote_cmd_history;
    private RelativeLayout command_add_view, command_add_enter_view;
    private ImageView command_common_add;
    private EditText common_command;
    private Button confirm;
    private Button cancel;
    /**
     * Row range last requested from the plugin by analysisData, used to decide which window to
     * request next.
     */
    private int lastTop, lastBottom;
    /**
     * Row counter reached at the last full render, used as the starting bottom when no range has
     * been requested yet.
     */
    private int lastLine = 0;
    /**
     * Largest visible bottom edge seen so far, the reference for the keyboard height; 0 forces a
     * fresh measure from the display.
     */
    private int screenHeight;
    private View line_view;
    /**
     * True only while showTest replaces the text, so the input filter accepts the whole new
     * content.
     */
    private boolean isShowData = false;
    /**
     * Static, so it is shared by every instance; onTimeOut sets it so that a late result of the
     * exit Flowable does not navigate a second time.
     */
    private static boolean isTimeout;
    private Disposable disposable;
    private LoadingDialog exitLoading;
    private boolean isDestroy;
    private float downX = 0, downY = 0;
    private AnalyticsManager mAnalyticsManager;
    private KillChannelInfo killChannelInfo;

    private boolean isUseTrial = false;
    private boolean isStartTrial = false;
    private RemoteGlobalLayout remoteGlobalLayout;
    private RemoteCmdUI.EventListener mEventListener;

    /**
     * Where a tap lands relative to the focused EditText; button means above its bottom and below
     * its top but outside its horizontal bounds.
     */
    private enum isEditTextLocation {
        upEditText,
        inEditText,
        downEditText,
        button
    }

    /**
     * Remembered by onBack so onTimeOut can still exit the same way after the plugin teardown
     * stalls.
     */
    private int currentExitType;

    /**
     * The listeners are created once here, so the same instances are later both added to and
     * removed from the plugin and the view tree.
     */
    public RemoteCmdUI() {
        remoteGlobalLayout = new RemoteGlobalLayout();
        mEventListener = new RemoteCmdUI.EventListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
        mActivity = getActivity();
        mCmdJni = CmdPluginJni.getInstance();
        dataCmd = new TreeMap<>();
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.sendAppView("CMD");
        // With no arguments, mHost stays null and isUseTrial stays false.
        if (getArguments() != null) {
            isUseTrial = getArguments().getBoolean("KEY_IS_USE_TRIAL");
            mHost = RemoteDeviceStore.getRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        }
        // Both lists are loaded before any view exists, because initView and the popup read them
        // directly.
        initHistoryData();
        initCommandData();
    }

    /**
     * Three stored states are told apart. No value restores nine default commands; the "empty"
     * marker, written by saveCommonData when the user deleted every entry, yields an empty list
     * instead of the defaults; anything else is deserialized, and a failure there also yields an
     * empty list.
     */
    private void initCommandData() {
        String data = SPUtils.getString(LIST_DATA_COMMAND, "", getActivity());
        if (TextUtils.isEmpty(data)) {
            commonList = new ArrayList<String>();
            commonList.add("ipconfig");
            commonList.add("nslookup");
            commonList.add("ping");
            commonList.add("dir");
            commonList.add("cd");
            commonList.add("route");
            commonList.add("arp");
            commonList.add("tracert");
            commonList.add("nbtstat");
        } else if ("empty".equals(data)) {
            commonList = new ArrayList<String>(10);
        } else {
            try {
                commonList = (ArrayList<String>) SPUtils.String2SceneList(data);
            } catch (Exception e) {
                e.printStackTrace();
                commonList = new ArrayList<String>(10);
            }
        }
    }


    /**
     * Loads the history from the same file and key that saveListData writes; a missing value or a
     * deserialization error gives an empty list.
     */
    private void initHistoryData() {
        String data = getActivity().getSharedPreferences(LIST_HISTORY, Context.MODE_PRIVATE).getString(LIST_DATA_HISTORY, "");
        if (!TextUtils.isEmpty(data)) {
            try {
                list = (ArrayList<String>) SPUtils.String2SceneList(data);
            } catch (Exception e) {
                e.printStackTrace();
                list = new ArrayList<String>(10);
            }
        } else {
            list = new ArrayList<String>(10);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once and reused across onCreateView calls until onDestroy sets
        // mView back to null.
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.remote_cmd_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(ViewGroup view) {
        StatisticUtil.sendSensorEvent("电脑远程CMD", "远程CMD_界面");
        // Resize mode shrinks the layout when the keyboard opens, which RemoteGlobalLayout then
        // measures.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.findViewById(R.id.g_headtitle_viewgroup);
        final TextView headtitleTitleTv = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
        headtitleTitleTv.setText("CMD");
        headtitleTitleTv.setTextColor(getActivity().getResources().getColor(R.color.white));
        final TextView headtitleRightTv = (TextView) view.findViewById(R.id.g_headtitle_right_button);
        headtitleRightTv.setVisibility(View.INVISIBLE);
        // 设置输入框
        edittext = (EditText) view.findViewById(R.id.edittext);
        edittext.setLongClickable(false);
        edittext.cancelLongPress();

        mHandler = new Handler();
        edittext.setCustomSelectionActionModeCallback(new ActionModeCallBackWrapper());
        // The editor-action listener below treats both DONE and SEND as submit.
        edittext.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);

        mLayoutView = (RelativeLayout) view.findViewById(R.id.relativelayout);
        TextView history = (TextView) view.findViewById(R.id.history);
        TextView textBreak = (TextView) view.findViewById(R.id.text_break);
        TextView end = (TextView) view.findViewById(R.id.end);
        showLayoutListener();

        history.setOnClickListener(mEventListener);
        textBreak.setOnClickListener(mEventListener);
        end.setOnClickListener(mEventListener);

        edittext.requestFocus();
        edittext.setCursorVisible(true);
        // No remote text has arrived yet, so endPosition normally starts at 0 and nothing is
        // protected.
        edittext.setSelection(edittext.getText().toString().trim().length());
        endPosition = edittext.getSelectionStart();

        // Rejects an edit by returning the replaced range of dest unchanged. For example, with
        // endPosition 12, typing at cursor 5 returns the old text (5 < 12), and a deletion with
        // dstart 11 is also refused. When flag, isPop or isShowData is set, the position is taken
        // as the source length instead, so a full setText longer than endPosition passes. Accepted
        // text is wrapped, and kept as a SpannableString if the source carried spans.
        edittext.setFilters(new InputFilter[]{(source, start, sourceEnd, dest, dstart, dend) -> {
            int currentSelectPosition;
            if (flag || isPop || isShowData) {
                currentSelectPosition = source.length();
                flag = false;
            } else {
                currentSelectPosition = edittext.getSelectionStart();
            }
            if (currentSelectPosition < endPosition) {
                return dest.subSequence(dstart, dend);
            } else if (TextUtils.isEmpty(source) && (dstart < endPosition && !isPop)) {
                return dest.subSequence(dstart, dend);
            } else {
                CharSequenceWrapper sequence = new CharSequenceWrapper(source, start, sourceEnd);
                return (source instanceof Spanned) ? new SpannableString(sequence) : sequence.toString();
            }
        }});

        // Only SEND and DONE submit; other actions fall back to default handling.
        edittext.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId != EditorInfo.IME_ACTION_SEND) && (actionId != EditorInfo.IME_ACTION_DONE)) {
                return false;
            }
            return sendKeyEvent();
        });

        edittext.setOnKeyListener(mEventListener);

        // Listeners are registered before the buffer info request so that the plugin's first
        // replies are received.
        mCmdJni.addConnectorListener(mEventListener);
        mCmdJni.addListener(mEventListener);

        mCmdJni.RequestScreenBufferInfo();
        // If the exit teardown takes longer than 15000 ms, onTimeOut forces the exit.
        exitLoading = new LoadingDialog(getActivity());
        exitLoading.setTips(R.string.exit);
        exitLoading.setTimeOut(15000);
        exitLoading.setOnTimeoutListener(this);
        attachChannelManager();
        doFunctionTrial();
    }

    private void showLayoutListener() {
        // Clears the shared keyboard height state before measuring starts for this screen.
        KeyBoardViewChangeListener.resetHeight();
        if (edittext != null) {
            edittext.getViewTreeObserver().addOnGlobalLayoutListener(remoteGlobalLayout);
        }
    }

    private void hideLayoutListener() {
        // Removes the same RemoteGlobalLayout instance that showLayoutListener added.
        if (edittext != null) {
            edittext.getViewTreeObserver().removeGlobalOnLayoutListener(remoteGlobalLayout);
        }
    }

    @Override
    public void onTimeOut() {
        isTimeout = true;
        Subscribe.disposable(disposable);
        exitBackFragment(currentExitType);
    }

    @Override
    public void onDismiss() {
        isPop = false;
    }

    /**
     * Undoes the bottom padding that RemoteGlobalLayout adds while the keyboard is shown.
     */
    private void hideKeyBoardView() {
        if (edittext != null) {
            edittext.setPadding(0, 0, 0, 0);
        }
        KeyBoardViewChangeListener.hideKeyBoardView(mLayoutView, false);
    }

    /**
     * The footer layout with the add row is added as the header of the swipe list. Because of
     * that, list position 0 is the add row, and the item click handler maps position p to
     * commonList index p - 1.
     */
    private void initCommonView(View contentView) {
        listView = contentView.findViewById(R.id.command_list_view);
        LayoutInflater flater = LayoutInflater.from(mActivity);
        commonListView = contentView.findViewById(R.id.commom_list_view);
        View view = flater.inflate(R.layout.cmd_command_common_foot_view, null);
        command_add_view = view.findViewById(R.id.command_add_view);
        command_add_enter_view = view.findViewById(R.id.command_add_enter_view);
        command_common_add = view.findViewById(R.id.command_common_add);
        common_command = view.findViewById(R.id.comomn_command);
        confirm = view.findViewById(R.id.confrim);

        // The header goes in before getSwipeMenuCreate sets the adapter.
        commonListView.addHeaderView(view);
        getSwipeMenuCreate();

        cancel = contentView.findViewById(R.id.btn_cancel);
        remote_cmd_common = contentView.findViewById(R.id.remote_cmd_common);
        remote_cmd_history = contentView.findViewById(R.id.remote_cmd_history);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forces RemoteGlobalLayout to re-measure the screen height for the new orientation.
        screenHeight = 0;
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    /**
     * A first back press only closes an open popup; otherwise a confirmation dialog with tag 1004
     * opens, and onDialogClick handles its answer. It always returns true, so the host never pops
     * the fragment directly.
     */
    @Override
    public boolean onBackPressed() {
        hideSoftInput();
        if (window != null && window.isShowing()) {
            isPop = false;
            window.dismiss();
        } else {
            final Bundle args = new Bundle();
            args.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
            args.putString("DIALOG_EXIT_CONTENT", getString(R.string.REMOTE_CMD_QUIT_DESCRIPTION));
            showDialogAddSet(1004, args);
        }
        return true;
    }

    /**
     * Sends only the text after endPosition. For example, the text "C:\>dir" with endPosition 4
     * sends "dir" (3 chars) and records it in history, then sends carriage return 13 as a key. The
     * carriage return goes even when nothing was typed, so an empty Enter still reaches the remote
     * console.
     */
    private boolean sendKeyEvent() {
        flag = true;
        String send = getSendStr(edittext.getText().toString(), endPosition);
        if (!TextUtils.isEmpty(send)) {
            list.add(0, send.trim());
        }
        // Inserting one at a time keeps the history at 20 entries at most.
        if (list.size() > 20) {
            list.remove(20);
        }
        if (!TextUtils.isEmpty(send)) {
            mCmdJni.SendChar(send, send.length());
        }
        String command = String.valueOf((char) 13);
        mCmdJni.SendKey(command, 1);
        mAnalyticsManager.sendClickEvent("远程CMD", "发送", "cmd指令");
        return true;
    }

    /**
     * If endPosition is past the end of the text, substring throws and nothing is sent.
     */
    private String getSendStr(String input, int endPosition) {
        try {
            return input.substring(endPosition);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Popup size is a fixed fraction of the display; for example, a width of 1080 gives ceil(1080
     * * 0.8111111) = 876 px.
     */
    private void initPopup() {
        isPop = true;
        final View contentView = LayoutInflater.from(mActivity).inflate(R.layout.cmd_command_history, null);
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int popcontent_width = (int) Math.ceil(width * 0.8111111f);
        int popcontent_height = (int) Math.ceil(height * 0.746875f);
        double popitem_height = Math.ceil(width * 0.094444446f);
        line_view = contentView.findViewById(R.id.line_head_view);
        window = new PopupWindow(contentView, popcontent_width, popcontent_height);
        window.setOnDismissListener(this);
        window.setFocusable(true);
        initCommonView(contentView);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        historyCommand = getString(R.string.REMOTE_CMD_HOSTORY_COMMAND);
        // An empty history gets the placeholder as its only row; otherwise any leftover
        // placeholder is dropped, so the check below means the history was empty.
        if (list.size() == 0)
            list.add(historyCommand);
        else
            list.remove(historyCommand);
        // With an empty history the common tab opens first; otherwise the history tab does.
        if ((list.size() == 0) || list.contains(historyCommand)) {
            listView.setVisibility(View.GONE);
            commonListView.setVisibility(View.VISIBLE);
            commonSelector();
        } else {
            listView.setVisibility(View.VISIBLE);
            commonListView.setVisibility(View.GONE);
            historySelector();
        }

        // The adapter wraps list itself, so the placeholder shows as a clickable row.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.cmd_command_history_list_item, list);
        listView.setAdapter(adapter);
        window.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        remote_cmd_common.setOnClickListener(v -> {
            StatisticUtil.onEvent(getActivity(), "_remote_cmd_frequent_command");
            listView.setVisibility(View.GONE);
            commonListView.setVisibility(View.VISIBLE);
            commonSelector();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        remote_cmd_history.setOnClickListener(v -> {
            StatisticUtil.onEvent(getActivity(), "_remote_cmd_history_command");
            listView.setVisibility(View.VISIBLE);
            commonListView.setVisibility(View.GONE);
            historySelector();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        command_add_view.setOnClickListener(v -> {
            StatisticUtil.onEvent(getActivity(), "_remote_cmd_frequent_command_add");
            command_add_view.setVisibility(View.INVISIBLE);
            command_add_enter_view.setVisibility(View.VISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        command_common_add.setOnClickListener(v -> {
            command_add_view.setVisibility(View.INVISIBLE);
            command_add_enter_view.setVisibility(View.VISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A non-blank command is inserted at the front, the list is capped at 20, and the adapter
        // is rebuilt so the new row shows.
        confirm.setOnClickListener(v -> {
            command_add_view.setVisibility(View.VISIBLE);
            command_add_enter_view.setVisibility(View.INVISIBLE);
            String command = common_command.getText().toString().trim();
            common_command.setText("");
            if (!TextUtils.isEmpty(command)) {
                commonList.add(0, command);
            }
            if (commonList.size() > 20) {
                commonList.remove(20);
            }

            commandAdapter = new StringListAdapter(commonList, mActivity);
            commonListView.setAdapter(commandAdapter);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        commonListView.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the add-row header, so it is ignored.
            if (position >= 1) {
                window.dismiss();
                // The chosen command is appended to the protected prefix and placed in the box,
                // not sent; the user still confirms with Enter.
                String commandStr = edittext.getText().toString().substring(0, endPosition) + commonList.get(position - 1);
                sendCommand(commandStr);
                mAnalyticsManager.sendClickEvent("远程CMD", "选择", "常用命令");
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });

        // Deletes the swiped row and rebuilds the adapter.
        commonListView.setOnMenuItemClickListener((position, menu, index) -> {
            if (position >= 0) {
                commonList.remove(position);
                commandAdapter = new StringListAdapter(commonList, mActivity);
                commonListView.setAdapter(commandAdapter);
            }
            return false;
        });

        // Drops the placeholder so that it is not saved as history in onPause.
        cancel.setOnClickListener(v -> {
            if (list.contains(historyCommand)) {
                list.remove(historyCommand);
            }
            window.dismiss();
            isPop = false;
            mAnalyticsManager.sendClickEvent("远程CMD", "取消", "历史命令");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            window.dismiss();
            String commandLine;
            // A placeholder in the list means the history was empty, so tapping restores only the
            // protected prefix.
            if (list.contains(historyCommand)) {
                list.remove(historyCommand);
                commandLine = edittext.getText().toString().substring(0, endPosition);
            } else {
                commandLine = edittext.getText().toString().substring(0, endPosition) + list.get(position);
            }
            sendCommand(commandLine);
            mAnalyticsManager.sendClickEvent("远程CMD", "选择", "历史命令");
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }

    /**
     * Replaces the box text and puts the cursor at its end. After 50 ms it clears isPop, shows the
     * bottom layout and opens the keyboard.
     */
    private void sendCommand(String commandLine) {
        edittext.requestFocus();
        edittext.setFocusableInTouchMode(true);
        edittext.setCursorVisible(true);
        edittext.setText(commandLine);
        edittext.setSelection(commandLine.length());
        edittext.postDelayed(() -> {
            isPop = false;
            mLayoutView.setVisibility(View.VISIBLE);
            showSoftInput(edittext);
        }, 50);
    }

    /**
     * Highlights the common tab and hides the history header line; historySelector below does the
     * reverse.
     */
    private void commonSelector() {
        remote_cmd_history.setBackgroundResource(R.drawable.shape_right_normal);
        remote_cmd_common.setBackgroundResource(R.drawable.shape_left_press);
        line_view.setVisibility(View.GONE);
    }

    private void historySelector() {
        remote_cmd_history.setBackgroundResource(R.drawable.shape_right_press);
        remote_cmd_common.setBackgroundResource(R.drawable.shape_left_normal);
        line_view.setVisibility(View.VISIBLE);
    }

    /**
     * Binds commonList to the swipe list and gives every row one delete menu item, 80 dp wide.
     */
    private void getSwipeMenuCreate() {
        commandAdapter = new StringListAdapter(commonList, getActivity());
        commonListView.setAdapter(commandAdapter);
        SwipeMenuCreator creator = menu -> {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
            deleteItem.setTitle(R.string.g_delete);
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setTitleSize(14);
            // set item background
            deleteItem.setBackground(new ColorDrawable(getActivity().getResources().getColor(R.color.text_orange_color)));
            // set item width
            deleteItem.setWidth(DisplayUtils.dp2px(80, getActivity()));
            // add to menu
            menu.addMenuItem(deleteItem);
        };
        commonListView.setMenuCreator(creator);
    }

    /**
     * Runs on the UI thread because buffer callbacks reach it through the plugin. isShowData
     * brackets setText so the filter accepts the full replacement, and endPosition then becomes
     * the new length, which protects all remote output.
     */
    private void showTest(final String data) {
        mActivity.runOnUiThread(() -> {
            isShowData = true;
            edittext.setText(data.trim());
            setSelection(edittext, edittext.getText().toString().trim().length());
            endPosition = edittext.getText().toString().trim().length();
            isShowData = false;
        });
    }

    /**
     * Swallows an out-of-range selection index instead of throwing.
     */
    private void setSelection(EditText edittext, int length) {
        try {
            edittext.setSelection(length);
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean onDialogClick(int dialogTag, int clickResult, Bundle args) {
        if (1004 == dialogTag && DialogInterface.BUTTON_POSITIVE == clickResult) {
            dialogConfirmBack();
            return true;
        } else if (1002 == dialogTag && DialogInterface.BUTTON_POSITIVE == clickResult) {
            dialogConfirmBack();
            hideSoftInput();
            return true;
        } else {
            return super.onDialogClick(dialogTag, clickResult, args);
        }
    }

    private void dialogConfirmBack() {
        onBack(EXIT_BACK_SHARE_BACK);
    }

    /**
     * The plugin teardown runs inside a Flowable under Subscribe.switchSchedulers. On success the
     * fragment is left only if the timeout has not already done so; on error the loading dialog is
     * just dismissed.
     */
    private void onBack(int type) {
        StatisticUtil.onEvent(getActivity(), "_remote_cmd_exit");
        currentExitType = type;
        isTimeout = false;
        if (exitLoading != null) {
            exitLoading.show();
        }
        disposable = Flowable.create((FlowableOnSubscribe<Integer>) e -> {
            if (mCmdJni != null) {
                mCmdJni.removeConnectorListener(mEventListener);
                mCmdJni.removeListener(mEventListener);
                mCmdJni.CancelPlugin();
            }
            // Emits nothing once the subscriber has cancelled, for example after onTimeOut or
            // onDestroy disposed it.
            if (!e.isCancelled()) {
                e.onNext(type);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                    if (!isTimeout) {
                        exitBackFragment(integer);
                        if (exitLoading != null) {
                            exitLoading.dismissLoadingDialog();
                        }
                    }
                }, throwable -> {
                    if (!isTimeout) {
                        if (exitLoading != null) {
                            exitLoading.dismissLoadingDialog();
                        }
                    }
                });
    }

    @Override
    protected void setStatusBar(View view) {
        super.setStatusBar(view);
        StatusBarUtil.setLightMode(getActivity());
    }

    private void exitBackFragment(int type) {
        switch (type) {
            case EXIT_BACK_SHARE_BACK:
                backFragment(true);
                break;
            case EXIT_BACK_KILL_CHANNEL:
                backWithKillChannel();
                break;
            default:
                backFragment(false);
                break;
        }
    }

    /**
     * A trial session takes priority and returns a stop-trial bundle; otherwise isshare chooses
     * between recording a share and a plain back.
     */
    private void backFragment(boolean isshare) {
        if (isUseTrial) {
            Bundle stopTrial = new Bundle();
            stopTrial.putBoolean("stop_trial", true);
            stopTrial.putInt("function_trial_service_id", 12);
            backFragment(stopTrial);
        } else if (isshare) {
            shareBack();
        } else {
            backFragment();
        }
    }

    /**
     * Passes back the info captured by the kill-channel callback in attachChannelManager.
     */
    private void backWithKillChannel() {
        Bundle args = new Bundle();
        args.putBoolean("kill_channel", true);
        args.putParcelable("kill_channel_info", killChannelInfo);
        backFragment(args);
    }

    /**
     * Stores a ShareInfo with the plugin name and the current time, and sets the isBack flag,
     * before navigating back.
     */
    private void shareBack() {
        ShareInfo shareInfo = new ShareInfo();
        long currentTime = System.currentTimeMillis();
        shareInfo.setPluginName("cmd");
        shareInfo.setTime(currentTime);
        SPUtils.putObject("isshare", shareInfo, getActivity());
        SPUtils.putBoolean("isBack", true, getActivity());
        backFragment();
    }

    @Override
    public void onPause() {
        // The popup is closed and both lists are written here, so their edits persist only when
        // the fragment pauses.
        super.onPause();
        if (window != null && window.isShowing()) {
            isPop = false;
            window.dismiss();
        }
        setDefaultMode();
        saveListData();
        saveCommonData();
        hideSoftInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard reference height is re-measured after every resume.
        screenHeight = 0;
        setDarkMode();
        getMainActivity().requestFullScreen(true);
        hideSoftInput();
    }

    /**
     * A release within 15 px of the press on both axes counts as a tap; for example, down
     * (100,200) and up (110,205) is a tap. A tap moves the cursor back to endPosition, and a tap
     * below the EditText also opens the keyboard with the cursor at the end. A larger move makes
     * the EditText unfocusable, so scrolling neither moves the cursor nor opens the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float upY = ev.getY();
                View view = mActivity.getCurrentFocus();
                if (Math.abs(upY - downY) < 15 && (Math.abs(upX - downX) < 15)) {
                    setSelection(edittext, endPosition);
                    edittext.setFocusable(true);
                    edittext.setFocusableInTouchMode(true);
                    if (isShouldShowInput(view, ev) != null && isShouldShowInput(view, ev) == isEditTextLocation.downEditText) {
                        showSoftInput(edittext);
                        edittext.setSelection(edittext.getText().length());
                    }
                } else {
                    edittext.setFocusable(false);
                    edittext.setFocusableInTouchMode(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns null when the focused view is not an EditText, including when nothing has focus.
     */
    private isEditTextLocation isShouldShowInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && (event.getY() < bottom) && event.getY() > top) {
                return isEditTextLocation.inEditText;
            } else {
                if (event.getY() < top) {
                    return isEditTextLocation.upEditText;
                } else if (event.getY() > bottom) {
                    return isEditTextLocation.downEditText;
                } else {
                    return isEditTextLocation.button;
                }
            }
        }
        return null;
    }

    /**
     * Writes under the same key that initHistoryData reads; commit writes synchronously.
     */
    private void saveListData() {
        SharedPreferences sp = getActivity().getSharedPreferences(LIST_HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            editor.putString("listDtaHistory", SPUtils.SceneList2String(list));
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveCommonData() {
        // An empty list is stored as the "empty" marker so that initCommandData does not bring
        // back the defaults.
        if (commonList.size() == 0){
            SPUtils.putString(LIST_DATA_COMMAND, "empty", getActivity());
        }
        else {
            try {
                SPUtils.putString(LIST_DATA_COMMAND, SPUtils.SceneList2String(commonList), getActivity());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Connects the CMD plugin for this host and, when the channel is killed, records the info and
     * posts an exit of type EXIT_BACK_KILL_CHANNEL to the main handler.
     */
    private void attachChannelManager() {
        ChannelManagerUtils.getInstance().doConnectPlugin(ControlPlugin.CMD, RemoteDeviceUtils.getRemoteId(mHost), false);
        ChannelManagerUtils.getInstance().attachKillChannelInfo(info -> {
            killChannelInfo = info;
            getMainHandler().post(() -> onBack(EXIT_BACK_KILL_CHANNEL));
        });
    }

    private void detachChannelManager() {
        ChannelManagerUtils.getInstance().disConnectPlugin();
        ChannelManagerUtils.getInstance().detachKillChannelInfo();
    }

    /**
     * Starts the trial countdown at most once per instance, and only with a positive trial
     * duration; when the trial stops, it exits the same way as a confirmed dialog.
     */
    private void doFunctionTrial() {
        if (!isStartTrial && isUseTrial && HostFunctionTrialUtils.getInstance().getTrialDuration() > 0) {
            isStartTrial = true;
            HostFunctionTrialUtils.getInstance().startTrialCountDown(new HostFunctionTrialUtils.OnTrialCountDownListener() {
                @Override
                public void onStartTrial() {
                    HostFunctionTrialUtils.getInstance().updateHostFunctionTrialTimes("cmd");
                }

                @Override
                public void onStopTrial() {
                    dialogConfirmBack();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isUseTrial) {
            HostFunctionTrialUtils.getInstance().cancelTrialCountDown();
        }
        hideLayoutListener();
        detachChannelManager();
        getMainActivity().requestFullScreen(false);
        if (mCmdJni != null) {
            mCmdJni.removeConnectorListener(mEventListener);
            mCmdJni.removeListener(mEventListener);
            mCmdJni = null;
        }
        dismissAllPop();
        Subscribe.disposable(disposable);
        String remoteId = RemoteDeviceUtils.getRemoteId(mHost);
        if (!isDestroy && !TextUtils.isEmpty(remoteId)) {
            RemoteControlLogUtils.sendUploadExitControlLogInfo(remoteId, "cmd", getActivity(), RemoteDeviceUtils.getDisplayPlatform(mHost), RemoteDeviceUtils.getVersion(mHost));
        }
        isDestroy = true;
        mView = null;
    }

    @Override
    protected void dismissAllPop() {
        if (exitLoading != null) {
            exitLoading.dismissLoadingDialog();
        }
        dismissDialogSet();
    }

    /**
     * Treats the gap between the screen height and the bottom of the visible frame as the keyboard
     * height. For example, a screenHeight of 2340 and r.bottom of 1500 gives 840, which pads the
     * EditText bottom unless the popup is open. A height of 0 or less removes the padding.
     */
    private class RemoteGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (mView != null) {
                Rect r = new Rect();
                mView.getWindowVisibleDisplayFrame(r);
                if (screenHeight <= 0) {
                    screenHeight = DisplayUtils.getDisplayScreenHeight(getActivity());
                }
                // Keeps the largest bottom seen, so that the difference never goes negative.
                if (screenHeight < r.bottom) {
                    screenHeight = r.bottom;
                }
                int heightDifference = screenHeight - r.bottom;
                KeyBoardViewChangeListener.updateHeightDifferences(heightDifference, r, height -> {
                    if (height > 0) {
                        // 键盘弹起
                        if (!isPop && edittext != null) {
                            edittext.setPadding(0, 0, 0, height);
                            KeyBoardViewChangeListener.updateKeyBoardView(height, mLayoutView);
                        }
                    } else {
                        hideKeyBoardView();
                    }
                });
            }
        }
    }

    /**
     * Handles plugin callbacks, button clicks and keys. The fields hold the visible console window
     * from the last onChangeCursor, which analysisData reads.
     */
    class EventListener extends CmdListenerAdapter implements JavaPlugin.IConnectorListener, View.OnClickListener, View.OnKeyListener {
        private int left;
        private int length;
        private int height;
        private int cursory;
        private int top;
        private int right;

        @Override
        public void onStatusChanged(int status, int param) {
            // Status 4 disables all input and opens the dialog with tag 1002.
            if (4 == status) {
                hideSoftInput();
                edittext.setFocusable(false);
                edittext.setFocusableInTouchMode(false);
                edittext.setEnabled(false);
                // 远程主机断开连接
                Bundle args = new Bundle();
                args.putString("DIALOG_EXIT_TITLE", mActivity.getString(R.string.g_dialog_title));
                args.putString("DIALOG_EXIT_CONTENT", mActivity.getString(R.string.CNTS_DISCONNECTED));
                if (BuildConfig.hashM()){
                    args.putBoolean("DIALOG_FULL_SCREEN", true);
                }
                showDialogAddSet(1002, args);
            }
        }

        @Override
        public boolean onChangeSize(int width, int height, int maxHeight, int minHeight, int minWidth,
                                    int screenWidth, int screenHeight, int widthChar, int heightChar,
                                    int pastTextHeaderLen, int pastTextType) {
            // Two seconds after a size change, if no rows have been decoded yet, a carriage return
            // is sent to make the remote console produce output. mCmdJni may be null after
            // onDestroy, so it is fetched again.
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(() -> {
                if (dataCmd == null || dataCmd.size() == 0) {
                    if (mCmdJni == null) {
                        mCmdJni = CmdPluginJni.getInstance();
                    }
                    String command = String.valueOf((char) 13);
                    mCmdJni.SendKey(command, 1);
                }
            }, 2000);
            return false;
        }

        @Override
        public boolean onChangeScreenBuffer(byte[] screenbuffer, long time) {
            // Decoding starts at the top row of the window reported by the last cursor event.
            analysisData(screenbuffer, top);
            return false;
        }

        /**
         * Each row is length * 4 bytes. For example, left 0 and right 79 give length 80, so row j
         * spans bytes [320j, 320(j+1)). Only rows up to the cursor row are stored, and all except
         * the cursor row get a newline. A stored row is replaced only if it was flagged
         * modifiable, which is set for the cursor row alone, so rows above the cursor stay fixed
         * while the prompt row keeps updating.
         */
        private void analysisData(byte[] screenbuffer, int i) {
            int offset;
            for (int j = 0; j < height; j++) {
                offset = j * length * 4;
                String data = Bytes2String4CMD.getFormat(Arrays.copyOfRange(screenbuffer, offset, (j + 1) * length * 4));
                if (i != cursory) {
                    data = data + "\n";
                }
                if (i <= cursory) {
                    CmdData cmdData = new CmdData();
                    cmdData.setData(data);
                    cmdData.setIsmodify(i >= cursory);
                    if (dataCmd.containsKey(i)) {
                        if (dataCmd.get(i).isIsmodify()) {
                            dataCmd.put(i, cmdData);
                        }
                    } else {
                        dataCmd.put(i, cmdData);
                    }
                    i++;
                }
            }
            // The text is shown once the map holds cursory + 1 rows; otherwise the next row range
            // is requested below.
            if (dataCmd.size() == (cursory + 1)) {
                StringBuilder builder = new StringBuilder();
                for (Integer key : dataCmd.keySet()) {
                    builder.append(dataCmd.get(key).getData());
                }
                lastLine = i;
                showTest(builder.toString());
            } else if (lastBottom < (cursory + 1)) {
                int top, bottom;
                // Before any request, the range starts from the row reached at the last render.
                if (lastBottom <= 0) {
                    lastBottom = lastLine;
                }
                // If the rows just inside the last range are both present and the window has more
                // than one row, the next window starts at lastBottom; otherwise the same range is
                // requested again. For example, lastTop 0, lastBottom 25 and height 25 request
                // rows 25 to 49.
                if (dataCmd.containsKey(lastTop + 1) && dataCmd.containsKey(lastBottom - 1) && height > 1) {
                    top = lastBottom;
                    bottom = lastBottom + height - 1;
                } else {
                    top = lastTop;
                    bottom = lastBottom;
                }
                if (top >= 0 && bottom > 0) {
                    mCmdJni.SendScreenBufferInfo(new Rect(left, top, right, bottom));
                    lastTop = top;
                    lastBottom = bottom;
                }
            }
        }

        @Override
        public boolean onChangeCursor(int x, int y, int isShow, int cursory, int cursorHeight,
                                      int left, int top, int right, int bottom,
                                      int textHeaderLengeth, int isScrolUp) {
            this.left = left;
            // Bounds are inclusive, so left 0 and right 79 give a width of 80 and top 0 and bottom
            // 24 give a height of 25.
            length = right - left + 1;
            height = bottom - top + 1;
            this.cursory = cursory;
            this.top = top;
            this.right = right;
            return false;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // History opens the command popup after hiding the keyboard; break sends the interrupt
            // key; end only hides the keyboard.
            if (id == R.id.history) {
                hideSoftInput();
                hideKeyBoardView();
                initPopup();
                mAnalyticsManager.sendClickEvent("远程CMD", "打开", "历史命令");
                StatisticUtil.onEvent(getActivity(), "_remote_cmd_command");
            } else if (id == R.id.text_break) {
                mCmdJni.SendInterruptKey();
                edittext.setFocusableInTouchMode(true);
                mAnalyticsManager.sendClickEvent("远程CMD", "开启", "中断命令");
                StatisticUtil.onEvent(getActivity(), "_remote_cmd_break");
            } else if (id == R.id.end) {
                hideSoftInput();
                hideKeyBoardView();
                mAnalyticsManager.sendClickEvent("远程CMD", "选择", "完成命令");
                StatisticUtil.onEvent(getActivity(), "_remote_cmd_end");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter submits on key release only, so a single press sends once.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                return sendKeyEvent();
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                return edittext.getSelectionStart() <= endPosition;
            }
            return false;
        }
    }
}
