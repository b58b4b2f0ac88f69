/*
 * Runs a remote command console screen. The EditText shows console text rebuilt from screen-buffer
 * rows that CmdPluginJni delivers, and only the text after endPosition can be edited and sent.
 * Plugin callbacks reach the inner EventListener, which records cursor geometry, gathers rows into
 * dataCmd and requests more rows until it holds every line up to the cursor line, then passes the
 * joined text to showTest. Pressing Enter sends the typed tail plus a carriage return and stores
 * it in a history list; a popup offers that history and an editable list of common commands, and
 * both lists are saved to preferences on pause.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brivatia.sunlogin.R;
import app.adapter.StringListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ShareBean;
import com.brivatia.sunlogin.dialog.CheckDialog;
import com.brivatia.sunlogin.entity.CmdData;
import com.brivatia.sunlogin.function.Bytes2String4CMD;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni;
import com.brivatia.sunlogin.plugin.cmdplugin.ICmdPluginListener;
import com.brivatia.sunlogin.ui.discover.DiscoverLanScan;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fragment holding the console field, its command popup and the exit flow; onCreate loads both
 * command lists before any view code reads them.
 */
public class RemoteCmdUI extends FragmentUI{
    private PopupWindow window;
    private EditText edittext;
    private RelativeLayout mRelativelayout;
    private TextView history;
    private TextView textBreak;
    private TextView ends;
    private GestureDetector mGDetector;
    private CmdPluginJni mCmdJni;
    private Activity mActivity;
    public static final String ISBINGING = "remotecmduibing";
    /**
     * Console lines keyed by screen line number; the TreeMap keeps keys ascending, so iterating it
     * yields the text top to bottom.
     */
    private TreeMap<Integer, CmdData> dataCmd;
    private TextView mTextViewCmdName;
    private ViewGroup mView;
    private EventListener mEventListener = new EventListener();
    private boolean isFirstScreen = true;
    private boolean isLastScreen = true;
    private int tag = 0;
    private Map<Integer, String> map = new TreeMap<Integer, String>();
    private Map<Integer, String> lastData = new TreeMap<Integer, String>();
    private AnalyticsManager mAnalyticsManager;
    private Handler mHandler;
    private Host mHost;

    private View head_view;

    private ListView listView;
    private ArrayList<String> list;

    /**
     * True while the command popup is open; it keeps the key toolbar hidden in the layout listener
     * and lets the input filter accept any replacement text.
     */
    private boolean isPop = false;
    private boolean isException = false;
    /**
     * Set only around showTest's setText so the input filter accepts the rebuilt console text.
     */
    private boolean isShowData = false;
    /**
     * Reloaded from preferences in onResume; becomes false once the user ticks the remember box
     * and answers the bind prompt.
     */
    private boolean isShowBindDialog = true;

    /**
     * Placeholder row text shown in the history list when it has no entries; while list contains
     * it, there is no real history.
     */
    private String historyCommand;

    private final static String LIST_DATA_HISTORY = "listDtaHistory";
    private final static String LIST_DATA_COMMAND = "listDataCommand";

    /**
     * Raw serialized common-command string read from preferences, or the "empty" marker that
     * SavaCommonData writes.
     */
    private String storedCommands;

    private View footView;

    private ImageButton command_common_add;

    private RelativeLayout command_add_view;
    private RelativeLayout command_add_enter_view;

    private EditText comomn_command;

    private Button confrim;

    private ArrayList<String> commonList;

    private StringListAdapter commandAdapter;

    private SwipeMenuListView commonListView;

    private TextView remote_cmd_common;
    private TextView remote_cmd_history;

    private View line_view;

    private Button cancel;

    private CheckDialog checkDialog;

    private long time;
    private int x;

    /**
     * Coordinates of the last down and up touch events, compared in dispatchTouchEvent to tell a
     * tap from a drag.
     */
    private float downX = 0, upX = 0 ,downY = 0, upY = 0 ;
    private long lastDownTime = 0 , currentDownTime = 0 ;
    private int lastTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mCmdJni = CmdPluginJni.getInstance();
        dataCmd = new TreeMap<Integer, CmdData>();
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.sendAppView("CMD");
        // Host passed in through the object map under KEY_HOST; it may be null, and onDialogClick
        // checks for that before using it.
        mHost = (Host) getObjectMap().get("KEY_HOST");

        // Both lists must exist before initView and initPopup read them.
        initHistoryData();
        initCommandData();
    }


    /**
     * Reads the common-command list in three cases. Nothing stored gives the nine default
     * commands. The "empty" marker gives an empty list, so a user who deleted every entry does not
     * get the defaults back. Any other value is deserialized, with an empty list if that throws.
     */
    private void initCommandData() {
        storedCommands = SPUtils.getString(LIST_DATA_COMMAND, "", getActivity());
        if(TextUtils.isEmpty(storedCommands)){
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
        }else if("empty".equals(storedCommands)){
            commonList = new ArrayList<String>(10);
        }else {
            try {
                commonList = (ArrayList<String>) SPUtils.String2SceneList(storedCommands);
            } catch (Exception e) {
                e.printStackTrace();
                commonList = new ArrayList<String>(10);
            }
        }

    }


    /**
     * Loads the history from the "mylist" preferences file, the same file and key that
     * SavaListData writes; an absent or unreadable value gives an empty list.
     */
    private void initHistoryData() {
        SharedPreferences sp = getActivity().getSharedPreferences("mylist", Activity.MODE_PRIVATE);
        String listStr = sp.getString(LIST_DATA_HISTORY, "");
        if (!TextUtils.isEmpty(listStr)) {
            try {
                list = (ArrayList<String>) SPUtils.String2SceneList(listStr);
            } catch (Exception e) {
                e.printStackTrace();
                list = new ArrayList<String>(10);
            }
        } else {
            list = new ArrayList<String>(10);
        }
        String listData = list.toString();
        LogUtil.d("listData",listData);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in mView and reused, so initView runs once per fragment
        // instance even if the view is requested again. That includes the listener registration
        // and the first buffer request.
        if (null == mView) {
            mView = (ViewGroup) inflater.inflate(R.layout.remote_cmd_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(ViewGroup rootView) {

        head_view = rootView.findViewById(R.id.g_title_bar);
        mTextViewCmdName = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        mTextViewCmdName.setText("CMD");
        TextView rightButton = (TextView) rootView.findViewById(R.id.g_headtitle_right_button);
        rightButton.setVisibility(View.INVISIBLE);


        edittext = (EditText) rootView.findViewById(R.id.edittext);
        // Long-press is disabled, and the action mode callback below returns false from
        // onCreateActionMode, which aborts selection mode so no cut or paste menu appears.
        // Together they keep pasted text out of the read-only part.
        edittext.setLongClickable(false);
        edittext.cancelLongPress();
        mHandler = new Handler();

        edittext.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });


        edittext.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mRelativelayout = (RelativeLayout) rootView.findViewById(R.id.relativelayout);
        history = (TextView) rootView.findViewById(R.id.history);
        textBreak = (TextView) rootView.findViewById(R.id.text_break);
        ends = (TextView) rootView.findViewById(R.id.end);

        // Runs on every layout pass of the field, so the toolbar follows the keyboard as it opens
        // and closes; isPop keeps the toolbar hidden while the popup is up.
        edittext.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);//获取当前界面可视部分
                int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
                //可视部分底部小于根视图高度时，软键盘处于弹出状态
                int heightDifference = r.bottom;
                if (heightDifference < screenHeight && !isPop) {
                    mRelativelayout.setVisibility(View.VISIBLE);
                } else {
                    mRelativelayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        history.setOnClickListener(mEventListener);
        textBreak.setOnClickListener(mEventListener);
        ends.setOnClickListener(mEventListener);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which makes the visible frame
        // bottom fall below the root height in the check above.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        edittext.requestFocus();
        edittext.setCursorVisible(true);
        edittext.setSelection(edittext.getText().toString().trim().length());
        // Before any console text arrives, endPosition is the length of whatever text the layout
        // put in the field, so that text is read-only.
        endPosition = edittext.getSelectionStart();
        // The filter blocks edits before endPosition. When the insertion point is below it and no
        // popup is open, the filter returns the replaced slice of dest, so the text stays as it
        // was. Example: with endPosition 40 and the cursor at 12, a typed letter is dropped; with
        // the cursor at 45 it is accepted.
        edittext.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int point = 0;
                // Programmatic replacements set flag, isPop or isShowData; the point is then the
                // length of the incoming text rather than the cursor, so a full rewrite can pass.
                // flag is one-shot and is cleared by this first filter call.
                if (flag || isPop || isShowData) {
                    point = source.length();
                    flag = false;
                } else {
                    //返回在数据源首部时下标，就可以设置EditText可输入范围
                    point = edittext.getSelectionStart();
                }
                if (point < endPosition && !isPop) {
                    return dest.subSequence(dstart, dend);
                } else {
                    return source.subSequence(start, end);
                }

            }
        }});
        // The same EventListener serves as the key listener, connector listener and remote-command
        // listener; onDestroy removes the plugin registrations.
        edittext.setOnKeyListener(mEventListener);
        mCmdJni.addConnectorListener(mEventListener);
        mCmdJni.addRemoteCmdListener(mEventListener);
        // Asks the plugin for the first screen-buffer info; the replies arrive through the
        // EventListener callbacks.
        mCmdJni.RequestScreenBufferInfo();
    }

    /**
     * Finds the popup's views; it must run after the popup layout is inflated and before initPopup
     * attaches listeners to these fields.
     */
    private void initCommonView(View view) {
        listView = (ListView) view.findViewById(R.id.command_list_view);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        commonListView = (SwipeMenuListView) view.findViewById(R.id.commom_list_view);
        footView = inflater.inflate(R.layout.cmd_command_common_foot_view, null);
        command_add_view = (RelativeLayout) footView.findViewById(R.id.command_add_view);
        command_add_enter_view = (RelativeLayout) footView.findViewById(R.id.command_add_enter_view);
        command_common_add = (ImageButton) footView.findViewById(R.id.command_common_add);
        comomn_command = (EditText) footView.findViewById(R.id.comomn_command);
        confrim = (Button) footView.findViewById(R.id.confrim);

        // The add-command row is added as a header, so it takes list position 0 and every common
        // command sits one position later. The item click handler corrects for this by subtracting
        // one.
        commonListView.addHeaderView(footView);
        getSwipeMenuCreate(view);

        cancel = (Button) view.findViewById(R.id.btn_cancel);

        remote_cmd_common = (TextView) view.findViewById(R.id.remote_cmd_common);
        remote_cmd_history = (TextView) view.findViewById(R.id.remote_cmd_history);
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }


    /**
     * Always consumes back. An open popup is closed first; otherwise dialog 1000 asks whether to
     * quit, and onDialogClick handles the answer.
     */
    @Override
    public boolean onBackPressed() {
        hideSoftInput();
        if (window != null && window.isShowing()) {
            window.dismiss();
            isPop = false;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.REMOTE_CMD_QUIT));
            bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.REMOTE_CMD_QUIT_DESCRIPTION));
            showDialog(1000, bundle);
        }
        return true;
    }

    /**
     * Builds a new popup each time it opens: it sizes the popup from the screen, picks the history
     * or common tab and wires every click handler.
     */
    public void initPopup() {
        isException = false;
        isPop = true;
        LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.cmd_command_history, null);
        int screenW = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screenH = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        float wDivide = 0.8111111f;
        float hDivide = 0.746875f;
        float lDivide = 0.094444446f;
        // The popup size is a fixed share of the display; for example, a 1920 px tall screen gives
        // a height of ceil(1920 × 0.746875) = 1434.
        int width = (int) Math.ceil(screenW * wDivide);
        int height = (int) Math.ceil(screenH * hDivide);
        int left = (int) Math.ceil(screenW * lDivide);
        line_view = view.findViewById(R.id.line_head_view);
        window = new PopupWindow(view, width, height);
        window.setFocusable(true);
        initCommonView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        historyCommand = getActivity().getResources().getText(R.string.REMOTE_CMD_HOSTORY_COMMAND).toString();
        // An empty history gets the placeholder row, which also makes the common tab open first; a
        // list still holding an old placeholder has it removed here instead.
        if (list.size() == 0 || list == null) {
            list.add(historyCommand);
        } else {
            if (list.size() > 0 && list.contains(historyCommand)) {
                list.remove(historyCommand);
            }
        }
        if (list.size() == 0 || list.contains(historyCommand)) {
            listView.setVisibility(View.GONE);
            commonListView.setVisibility(View.VISIBLE);
            commonSelector();
        }else {
            listView.setVisibility(View.VISIBLE);
            commonListView.setVisibility(View.GONE);
            historySelector();
        }
        // The ArrayAdapter wraps list itself, so the handlers below that remove the placeholder
        // change the same data the adapter shows.
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.cmd_command_history_list_item, list);
        listView.setAdapter(arrAdapter);
        int top = UIUtils.dp2px(10, getActivity());
        window.showAsDropDown(head_view, left, top);
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        remote_cmd_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.GONE);
                commonListView.setVisibility(View.VISIBLE);
                commonSelector();
            }
        });
        remote_cmd_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.VISIBLE);
                commonListView.setVisibility(View.GONE);
                historySelector();
            }
        });
        command_add_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                command_add_view.setVisibility(View.INVISIBLE);
                command_add_enter_view.setVisibility(View.VISIBLE);
            }
        });
        command_common_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                command_add_view.setVisibility(View.INVISIBLE);
                command_add_enter_view.setVisibility(View.VISIBLE);
            }
        });
        confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New commands go to the front; with 21 entries the one at index 20 is dropped, so
                // the list stays at 20. An empty entry only closes the input row.
                command_add_view.setVisibility(View.VISIBLE);
                command_add_enter_view.setVisibility(View.INVISIBLE);
                String command = comomn_command.getText().toString().trim();
                comomn_command.setText("");
                if (!TextUtils.isEmpty(command)) {
                    commonList.add(0, command);
                }
                if (commonList.size() > 20) {
                    commonList.remove(20);
                }
                // A new adapter is set rather than notifying the old one, so the list shows the
                // changed commonList.
                commandAdapter = new StringListAdapter(commonList, mActivity);
                commonListView.setAdapter(commandAdapter);
            }
        });
        commonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add-command header, so only positions from 1 up map to
                // commonList entries, at position - 1.
                if (position >= 1) {
                    window.dismiss();
                    // Keeps the console text up to endPosition and appends the chosen command,
                    // replacing anything typed after it. isPop is still true here, so the input
                    // filter accepts this setText.
                    String text = edittext.getText().toString().substring(0, endPosition) + commonList.get(position - 1);
                    edittext.requestFocus();
                    edittext.setFocusableInTouchMode(true);
                    edittext.setCursorVisible(true);
                    edittext.setText(text);
                    edittext.setSelection(text.length());
                    // isPop is cleared only in this callback, 50 ms later and after setText has
                    // passed the filter; the toolbar and keyboard are shown at the same point.
                    edittext.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPop = false;
                            mRelativelayout.setVisibility(View.VISIBLE);
                            showSoftInput(edittext);
                        }
                    }, 50);
                    mAnalyticsManager.sendClickEvent("远程CMD", "选择", "常用命令");
                }
            }
        });
        // A swipe delete removes the entry at the given position and rebuilds the adapter.
        commonListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (position >= 0) {
                    commonList.remove(position);
                    commandAdapter = new StringListAdapter(commonList, mActivity);
                    commonListView.setAdapter(commandAdapter);
                }
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the placeholder so it does not stay in the history that onPause
                // saves.
                if (list.contains(historyCommand)) {
                    list.remove(historyCommand);
                }
                window.dismiss();
                isPop = false;
                mAnalyticsManager.sendClickEvent("远程CMD", "取消", "历史命令");
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                window.dismiss();
                String text;
                // When the placeholder is in the list, a click removes it and inserts no command.
                // Otherwise the chosen history entry is appended to the console text up to
                // endPosition.
                if (list.contains(historyCommand)) {
                    list.remove(historyCommand);
                    text = edittext.getText().toString().substring(0, endPosition);
                } else {
                    text = edittext.getText().toString().substring(0, endPosition) + list.get(position);
                }
                edittext.requestFocus();
                edittext.setFocusableInTouchMode(true);
                edittext.setCursorVisible(true);
                edittext.setText(text);
                edittext.setSelection(text.length());
                edittext.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPop = false;
                        mRelativelayout.setVisibility(View.VISIBLE);
                        showSoftInput(edittext);
                    }
                }, 50);
                mAnalyticsManager.sendClickEvent("远程CMD", "选择", "历史命令");
            }
        });

    }

    /**
     * Marks the common tab as pressed and hides the divider line; historySelector below does the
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
     * Attaches the common-command adapter and a swipe menu; the library calls create to build each
     * row's menu, which holds one delete item.
     */
    private void getSwipeMenuCreate(View view) {
        commandAdapter = new StringListAdapter(commonList, getActivity());
        commonListView.setAdapter(commandAdapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setTitle(getActivity().getResources().getText(R.string.g_delete).toString());
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(UIUtils.dp2px(7, getActivity()));
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                deleteItem.setWidth(UIUtils.dp2px(90, getActivity()));
                menu.addMenuItem(deleteItem);
            }
        };
        commonListView.setMenuCreator(creator);
    }

    /**
     * One-shot flag set when Enter is released; the next input filter call treats the insertion
     * point as the incoming text length and clears the flag.
     */
    private boolean flag;
    /**
     * Length of the read-only console text in edittext; characters before this index cannot be
     * typed over or deleted. It is set in initView and reset by showTest to the new trimmed text
     * length.
     */
    private int endPosition;

    public void showTest(final String string) {
        // Posts to the UI thread so the method can be called from plugin callbacks; the whole
        // field is replaced by the trimmed console text.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isShowData = true;
                int position = edittext.getSelectionStart();
                edittext.setText(string.trim());
                // A cursor at the old boundary, or either value at zero, moves to the end of the
                // new text; otherwise the old position is kept. setSelection throws if the
                // position is past the new length, and that throw is ignored, leaving the cursor
                // where setText put it.
                if (position == endPosition || endPosition == 0||position ==0) {
                    try {
                        edittext.setSelection(edittext.getText().toString().trim().length());
                    } catch (Exception e) {}
                } else {
                    try {
                        edittext.setSelection(position);
                    } catch (Exception e) {}
                }
                // The new text becomes the read-only part; for example, 120 characters of output
                // set endPosition to 120, so typing starts at index 120.
                endPosition = edittext.getText().toString().trim().length();
                isShowData = false;
            }
        });
    }

    /**
     * Dialog 1000 is the quit prompt and 1002 follows a disconnect. A positive answer to either
     * leaves the screen, through shareBack unless the host is binding and the bind prompt is still
     * enabled. Other answers go to the parent class.
     */
    @Override
    protected boolean onDialogClick(int id, int button, Bundle bundle) {
        boolean result;
        if (1000 == id && DialogInterface.BUTTON_POSITIVE == button) {
            if (mHost != null && mHost.isBinding() && isShowBindDialog) {
                // For a special package without addHost, the screen closes directly, with neither
                // the share marker nor the bind prompt.
                if (getPackageConfig().isSpecialPackage && !getPackageConfig().addHost) {
                    backFragment();
                } else {
                    showCheckDialog();
                }
            } else {
                shareBack();
            }
            result = true;
        } else if (1002 == id && DialogInterface.BUTTON_POSITIVE == button) {
            shareBack();
            hideSoftInput();
            result = true;
        } else {
            result = super.onDialogClick(id, button, bundle);
        }
        return result;
    }

    /**
     * Saves a ShareBean named "cmd" with the current time under "isshare" and sets "isBack" before
     * going back.
     */
    private void shareBack() {
        ShareBean shareBean = new ShareBean();
        time = System.currentTimeMillis();
        shareBean.setPlugineName("cmd");
        shareBean.setTime(time);
        SPUtils.putObject("isshare", shareBean, getActivity());
        SPUtils.putBoolean("isBack", true, getActivity());
        backFragment();
    }

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Asks whether to bind the host. Both buttons store the inverse of the remember box as
     * isShowBindDialog, so ticking it stops the prompt on later exits. The positive button saves
     * the host under is_binding and opens DiscoverLanScan; the negative button goes back.
     */
    public void showCheckDialog() {

        positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SPUtils.putHost("is_binding", mHost, getActivity());
                startFragment(DiscoverLanScan.class, null, true);
                SPUtils.putBoolean("isShowBindDialog", !checkDialog.isChecked(), getActivity());
                checkDialog.dismiss();
            }
        };
        negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkDialog.isShowing()) {
                    checkDialog.dismiss();
                    SPUtils.putBoolean("isShowBindDialog", !checkDialog.isChecked(), getActivity());
                    backFragment();
                }
            }
        };
        checkDialog = new CheckDialog(mActivity);
        checkDialog.setTitleText(getActivity().getResources().getText(R.string.g_dialog_title).toString());
        checkDialog.setTitleText(getActivity().getResources().getString(R.string.g_dialog_title));
        checkDialog.setMessageText(getActivity().getResources().getString(R.string.host_add_whether));
        checkDialog.setPositiveButton(getActivity().getResources().getString(R.string.host_add_fast), positiveListener);
        checkDialog.setNegativeButton(getActivity().getResources().getString(R.string.Cancel), negativeListener);
        checkDialog.setCheckButton(getActivity().getResources().getString(R.string.Remember));
        checkDialog.setChecked(false);
        if (!checkDialog.isShowing()) {
            checkDialog.show();
        }
    }

    /**
     * Closes the popup and saves history and common commands on every pause, so changes made in
     * the popup are stored even without a normal exit.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        SavaListData();
        SavaCommonData();
        hideSoftInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the value the bind dialog stored, defaulting to true, so the prompt shows until
        // the user turns it off.
        isShowBindDialog = SPUtils.getBoolean("isShowBindDialog", true, getActivity());
        hideSoftInput();
    }

    /**
     * A touch that moves less than 15 px on both axes between down and up counts as a tap: the
     * cursor goes to endPosition and the field becomes focusable. A longer move makes the field
     * unfocusable. Every event is still passed to the parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;

                case MotionEvent.ACTION_UP:
                    upX = ev.getX();
                    upY = ev.getY();
                    View v = mActivity.getCurrentFocus();
                    String isShouldShow = String.valueOf(isShouldShowInput(v, ev));
                    LogUtil.d("isShouldShowInput",isShouldShow);
                    if (Math.abs(upY - downY) < 15 && Math.abs(upX - downX) < 15) {
                        try{edittext.setSelection(endPosition);} catch (Exception e) {}
                        edittext.setFocusable(true);
                        edittext.setFocusableInTouchMode(true);

                        // The keyboard opens only for a tap below the focused EditText, and the
                        // cursor is then placed at the end of the text.
                        if (isShouldShowInput(v,ev) != null && isShouldShowInput(v,ev) == isEditTextLocation.downEditText) {
                            showSoftInput(edittext);
                            edittext.setSelection(edittext.getText().length());
                        }
                        break;
                    } else {
                        edittext.setFocusable(false);
                        edittext.setFocusableInTouchMode(false);
                    }
                    break;
            }

        return super.dispatchTouchEvent(ev);
    }



    /**
     * Where a tap falls relative to the focused EditText: above it, inside it, below it, or level
     * with it but off to one side.
     */
    public enum isEditTextLocation {
        upEditText,inEditText,downEditText,button
    }

    /**
     * Compares the event's x and y with the focused view's rectangle from getLocationInWindow, and
     * returns null when the focused view is not an EditText. Example: a field with top 500 and
     * height 100 gives downEditText for y 650 and upEditText for y 450.
     */
    private isEditTextLocation isShouldShowInput(View v, MotionEvent event) {
        isEditTextLocation mIsEditTextLocation = null;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            float x = event.getX();
            float y = event.getY();
            int screenHeight = mActivity.getWindow()
                    .getDecorView().getRootView().getHeight();
            int height = mRelativelayout.getHeight();
            if (event.getX() > left && event.getX() < right
                    && event.getY() < bottom && event.getY() > top) {
                // 点击EditText的事件，忽略它。
                mIsEditTextLocation =  isEditTextLocation.inEditText;
            } else if (event.getY() < top){
                mIsEditTextLocation =  isEditTextLocation.upEditText;
            } else if (event.getY() > bottom){
                mIsEditTextLocation =  isEditTextLocation.downEditText;
            }else {
                mIsEditTextLocation = isEditTextLocation.button;
            }
            return mIsEditTextLocation;
        } else {
            return null;
        }
    }


    /**
     * Serializes the history into the "mylist" file under LIST_DATA_HISTORY with a synchronous
     * commit; if serialization throws, the stored value stays as it was.
     */
    private void SavaListData() {
        SharedPreferences sp = getActivity().getSharedPreferences("mylist", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String listStr;
        try {
            listStr = SPUtils.SceneList2String(list);
            edit.putString(LIST_DATA_HISTORY, listStr);
            edit.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * An empty common list is saved as the "empty" marker rather than as serialized data, and
     * initCommandData reads that marker back as an empty list instead of the defaults.
     */
    private void SavaCommonData() {
        if (commonList.size() == 0 || commonList == null) {
            SPUtils.putString(LIST_DATA_COMMAND, "empty", getActivity());
        } else {
            String commonDataList = null;
            try {
                commonDataList = SPUtils.SceneList2String(commonList);
                SPUtils.putString(LIST_DATA_COMMAND, commonDataList, getActivity());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing the handler's callbacks stops pending two-second checks posted by
            // onChangeSize; the plugin listeners are then removed and the plugin cancelled before
            // mCmdJni is cleared.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCmdJni != null) {
            mCmdJni.removeConnectorListener(mEventListener);
            mCmdJni.removeRemoteCmdListener(mEventListener);
            mCmdJni.RemoveListener(null, mEventListener);
            mCmdJni.CancelPlugin();
            mCmdJni = null;
        }
    }

    /**
     * Receives plugin, connection, click and key events. Its fields hold the geometry from the
     * latest onChangeCursor, which onChangeScreenBuffer and analysisData rely on, and lastTop and
     * lastBottom track the block of rows last requested.
     */
    class EventListener implements ICmdPluginListener, JavaPlugin.IConnectorListener,View.OnClickListener,View.OnKeyListener {
        private int left,top,right,bottom,cursorx,cursory,maxx,maxy,sizex,sizey,height,length;
        private int lastline = 0;
        private int count = 0;
        private int sendCount = 0;
        private int lastBottom = 0;
        private int lastTop;
        private int currentTop,currentBottom;

        @Override
        public void onStatusChanged(int status, int error) {
            // Status 4 locks the field and shows dialog 1002, whose positive answer leaves the
            // screen through shareBack.
            if (4 == status) {
                hideSoftInput();
                edittext.setFocusable(false);
                edittext.setFocusableInTouchMode(false);
                edittext.setEnabled(false);
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", mActivity.getString(R.string.g_dialog_title));
                bundle.putString("DIALOG_EXIT_CONTENT", mActivity.getString(R.string.CNTS_DISCONNECTED));
                showDialog(1002, bundle);
            }
        }

        @Override
        public boolean onChangeSize(int sizex, int sizey, int cursorx, int cursory, int attribute, int left, int top,
                                    int right, int bottom, int maxx, int maxy) {
            // If no screen data has arrived after 2s, send an empty line to prompt the console
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // Each size change posts its own check, and the check sends only if dataCmd is still
            // empty when it runs.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if(dataCmd == null || (dataCmd != null && dataCmd.size() == 0)) {

                        // onDestroy removes this check before it nulls mCmdJni.
                        mCmdJni.SendChar("",0);
                        // Character 13 is a carriage return, sent as a key after the empty text;
                        // onKey sends the same pair for Enter.
                        String temp = String.valueOf(((char) 13));
                        mCmdJni.SendKey(temp, 1);
                    }
                }
            },2000);
            return false;
        }

        @Override
        public boolean onChangeScreenBuffer(byte[] buffer, long bufferCount) {
            LogUtil.d("status", "bufferChanged" + bufferCount);
            // Parses starting from the top line recorded by the latest onChangeCursor; if no
            // cursor event came first, height is zero and the loop parses nothing.
            analysisData(buffer,top);
            return false;
        }

        /**
         * Splits the buffer into height rows of length cells, four bytes per cell, and stores each
         * row whose line number is at most cursory. Rows above the cursor are final and never
         * overwritten; the cursor row is marked modifiable so later buffers replace it. When the
         * map is complete the joined text goes to showTest; otherwise the next block of rows is
         * requested.
         */
        private void analysisData(byte[] buffer, int line) {
            // A stored line number past the current cursor line means the stored lines no longer
            // match the screen, so all of them are dropped and rebuilt.
            if (!dataCmd.isEmpty() && dataCmd.lastKey() > cursory) {
                dataCmd.clear();
            }
            for (int i = 0; i < height; i++) {
                // Example: left 0 and right 79 give length 80, so row i covers bytes 320 i to 320
                // i + 319.
                byte[] bytes = Arrays.copyOfRange(buffer,length * i * 4, (i + 1) * length * 4);
                String s = Bytes2String4CMD.getFormat(bytes);
                LogUtil.d("status", ">>>>>> line:" + line + ", String:" + s);
                // Every line except the cursor line gets a trailing newline, so the joined text
                // ends on the cursor line.
                if (line != cursory) {
                    s = s + "\n";
                }
                if(line <= cursory) {
                    CmdData data = new CmdData();
                    data.setData(s);
                    if (line < cursory) {
                        data.setIsmodify(false);
                    } else {
                        data.setIsmodify(true);
                    }
                    if (dataCmd.containsKey(line)) {
                        if (dataCmd.get(line).isIsmodify()) {
                            dataCmd.put(line, data);
                        }
                    } else {
                        dataCmd.put(line, data);
                    }
                    // line advances only for stored rows; a row past the cursor leaves it
                    // unchanged.
                    line ++;
                }
            }
            LogUtil.d("status:","datacmd.size:" + dataCmd.size() + "cursory:" + cursory);
            // Keys never exceed cursory, so with keys starting at zero a count of cursory + 1
            // means every line up to the cursor is held; TreeMap order joins them top to bottom.
            if(dataCmd.size() == cursory+1) {
                StringBuffer sb = new StringBuffer();
                Iterator<Integer> it = dataCmd.keySet().iterator();
                while (it.hasNext()) {
                    Integer key = it.next();
                    sb.append(dataCmd.get(key).getData());
                }
                LogUtil.d("status", "showData:" + sb.toString());
                // lastline records where this pass stopped; it seeds lastBottom for the first
                // follow-up request.
                lastline = line;
                count= 0;
                showTest(sb.toString());

            }else {
                // Requests more rows only while the last requested bottom is still above the line
                // after the cursor.
                if(lastBottom < cursory+1) {
                    if (lastBottom <= 0) {
                        lastBottom = lastline;
                    }
                    if (dataCmd.containsKey(lastTop+1) && dataCmd.containsKey(lastBottom-1)&&height > 1) {
                        currentTop = lastBottom;
                        currentBottom = currentTop + height - 1;
                    } else {
                        currentTop = lastTop;
                        currentBottom = lastBottom;
                    }
                    if (currentTop >= 0 && currentBottom > 0) {
                        // lastTop and lastBottom move to the block just requested, so the next
                        // pass continues from it.
                        mCmdJni.SendScreenBufferInfo(new Rect(left, currentTop, right, currentBottom));
                        lastTop = currentTop;
                        lastBottom = currentBottom;
                        LogUtil.d("sendScreenBuffer","bufferCountcurrentTop:" + currentTop + "currentButtom:" + currentBottom);
                    }
                }
            }
        }

        /**
         * Stores the latest geometry. length and height count both edges, so left 0 and right 79
         * give 80 cells, and top 0 and bottom 24 give 25 rows.
         */
        @Override
        public boolean onChangeCursor(int sizex, int sizey, int cursorx, int cursory, int attribute, int left, int top,
                                      int right, int bottom, int maxx, int maxy) {
            LogUtil.d("status", "cursorx" + cursorx + "****" + "cursory" + cursory);
            LogUtil.d("status", ">>>>>> top: " + top + "****" + "bottom: " + bottom);
            this.left = left;
            this.length = right - left + 1;
            this.height = bottom - top + 1;
            this.cursorx = cursorx;
            this.cursory = cursory;
            this.top = top;
            this.right = right;
            this.sizex = sizex;
            this.sizey = sizey;
            this.bottom = bottom;
            this.maxx = maxx;
            this.maxy = maxy;

            return false;
        }
        @Override
        public boolean onConsoleClose() {
            return false;
        }
        @Override
        public void onPluginConnected() {}
        @Override
        public void onPluginDisconnected() {}

        /**
         * History hides the keyboard and opens the popup, break sends an interrupt key, and end
         * only hides the keyboard; each click is logged to analytics.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.history:
                    hideSoftInput();
                    initPopup();
                    mAnalyticsManager.sendClickEvent("远程CMD", "打开", "历史命令");
                    break;
                case R.id.text_break:
                    mCmdJni.SendInterruptKey();
                    edittext.setFocusableInTouchMode(true);
                    mAnalyticsManager.sendClickEvent("远程CMD","开启", "中断命令");
                    break;
                case R.id.end:
                    hideSoftInput();
                    mAnalyticsManager.sendClickEvent("远程CMD","选择", "完成命令");
                    break;
            }
        }
        /**
         * Enter is consumed on both key down and key up, so the field never gets a newline; the
         * command is sent only on release.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                result = true;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    flag = true;
                    String string = edittext.getText().toString();
                    String sub;
                    try {
                        // The command is the text after endPosition; if endPosition is past the
                        // end of the text, substring throws, and an empty command plus carriage
                        // return is sent.
                        sub = string.substring(endPosition);
                    }catch (Exception e){
                        sub = "";
                        e.printStackTrace();
                    }
                    if (!sub.equals("")) {
                        // Non-empty commands are trimmed and put at the front of the history; the
                        // removal below keeps at most 20 entries.
                        list.add(0,sub.trim());
                    }
                    if (list.size() > 20) {
                        list.remove(20);
                    }
                    // The untrimmed text is sent, followed by a carriage return key.
                    mCmdJni.SendChar(sub,sub.length());
                    String temp = String.valueOf(((char) 13));
                    mCmdJni.SendKey(temp, 1);
                    LogUtil.d("status", "sendKey:" + sendCount ++);
                    mAnalyticsManager.sendClickEvent("远程CMD", "发送", "cmd指令");
                }
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Backspace is consumed, and so has no effect, when the cursor is at or before
                // endPosition; only past that point does the delete go through.
                int point = edittext.getSelectionStart();
                if(point > endPosition) {
                    result = false;
                }else {
                    result = true;
                }
            }else {
                result = false;
            }
            return result;
        }
    }
}
