/*
 * Runs a remote command console inside one EditText. Screen-buffer callbacks from the CMD plugin
 * are decoded line by line into a TreeMap, joined, and shown as read-only text. The user types
 * only after the selectionStart mark, which an InputFilter and a key listener protect. Sending
 * takes the text after that mark, keeps it in a capped history, and sends it followed by a
 * carriage return. A popup offers history and editable common-command lists, both saved on pause.
 * Exiting cancels the plugin through a Flowable while a timed loading dialog races it, and
 * pendingAction picks the screen to return to.
 */
package remotefile;

import app.adapter.StringListAdapter;

import app.tracking.EventReporter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.CmdData;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.ControlPlugin;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.CollectionLog;
import app.util.DisplayUtils;
import app.util.KeyboardShiftHelper;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.VersionUtils;
import app.util.WifiRemoteController;

import app.fragment.BaseFragment;

import app.devicelist.HostListFragment2;

import remote.channel.ChannelManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.RemoteAccessOpener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import app.ixrolin.FloatingViewHolder;

import app.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;

import com.brivatia.sunlogin.listener.CmdListenerAdapter;
import com.brivatia.sunlogin.wrapper.ActionModeCallBackWrapper;
import com.brivatia.sunlogin.wrapper.CharSequenceWrapper;

import app.parser2.Utf16Decoder;

public class CmdFragment extends BaseFragment implements LoadingDialog.OnTimeoutListener, PopupWindow.OnDismissListener {
	/**
	 * Key in the "mylist" SharedPreferences file; saveHistory writes the serialized history under
	 * it and loadHistory reads it back.
	 */
	public static final String KEY_HISTORY = "listDtaHistory";
	/**
	 * Key for the common-command list, which is kept in MmkvPreferences, not in the
	 * SharedPreferences file used for history. The stored value "empty" marks a list the user
	 * emptied.
	 */
	public static final String KEY_COMMON = "listDataCommand";
	public static final String PREFS_NAME = "mylist";
	/** 是否超时 */
	public static boolean isTimeout;

	/**
	 * Console view: text before selectionStart is remote output up to the prompt, and text after
	 * it is the command being typed.
	 */
	public EditText inputEdit;
	public RelativeLayout relativeLayout;
	public CmdPluginListener clickListener = new CmdPluginListener();
	/**
	 * Decoded screen lines keyed by line number. Sorted keys let onScreenBuffer join lines in
	 * order and work out which lines are still missing.
	 */
	public TreeMap<Integer, CmdData> screenBuffer;
	public Handler handler;
	public LayoutListener layoutListener = new LayoutListener();
	public CmdPluginJni cmdPlugin;

	// 命令历史
	public PopupWindow historyPopup;
	public ListView historyCommandList;
	public SwipeMenuListView commonCommandList;
	public RelativeLayout addLayout;
	public RelativeLayout addEnterLayout;
	public ImageView addBtn;
	public EditText comomnCmdOneEdit;
	public Button confrimBtn;
	public Button canelBtn;
	public TextView commonTextView;
	public TextView historyTextView;
	public View lineHeader;
	// 常用命令
	public ArrayList<String> commonCmds;
	// 历史命令
	public ArrayList<String> historyCmds;
	public StringListAdapter commonAdapter;
    /**
     * Placeholder entry shown when the history is empty. It is put into historyCmds while the
     * popup is open, and removed on cancel, on a history item click, and when the popup next opens
     * with real entries.
     */
    public String historyStr;
	// 标识是展开还是关闭历史命令
	public boolean isRange = false;

	public float downX = 0;
	public float downY = 0;
	private static final int DIALOG_EXIT = 1004;
	private static final int DIALOG_DISCONNECT = 1002;
	/**
	 * first is the line after the buffer that completed the first full refresh. last and bottom
	 * hold the line range most recently requested with SendScreenBufferInfo.
	 */
	public int first = 0, bottom = 0, last;
	public LoadingDialog mLoaddingDialog; // 点击结束 等待界面
	public Disposable mDisposable;
    /** 正常退出 */
    private static final int NORMAL_EXIT = 2;
    /** 返回被踢提示界面 */
    private static final int TIMEOUT_EXIT = 5;
    /** 退到释放界面 */
    private static final int RELEASE_EXIT = 6;

	public boolean isOK = false;

	/**
	 * Largest visible-frame bottom seen so far, used as the keyboard-closed baseline. Zero makes
	 * LayoutListener reseed it from the display height.
	 */
	public int keyboardHeight;
	public KillChannelInfo killcfg;
	public Activity activity;
	public ViewGroup mRootView;
	public EventReporter analytics;
	public RemoteDevice remoteDevice;
	/** 退出时要执行的动作 */
	public int pendingAction;

	/**
	 * Wires the console view: read-only prompt handling (no long press, custom selection callback,
	 * InputFilter), sending on IME action or Enter, plugin listeners, and a first screen-buffer
	 * request. It then connects the channel in bindPlugin.
	 */
	private void initView(ViewGroup contentView) {
		AnalyticsHelper.recordKeyValue("电脑远程CMD", "远程CMD_界面");
		// ADJUST_RESIZE makes the visible window shrink when the keyboard opens, which is what
		// LayoutListener measures with getWindowVisibleDisplayFrame.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View headerView = contentView.findViewById(R.id.g_headtitle_viewgroup);
		TextView titleTextView = contentView.findViewById(R.id.g_headtitle_title_textview);
		titleTextView.setText("CMD");
		Resources resources = getActivity().getResources();
		titleTextView.setTextColor(resources.getColor(R.color.white));
		TextView right = contentView.findViewById(R.id.g_headtitle_right_button);
		right.setVisibility(View.INVISIBLE);
		this.inputEdit = (EditText)contentView.findViewById(R.id.edittext);
		this.inputEdit.setLongClickable(false);
		this.inputEdit.cancelLongPress();
		handler = new Handler();
		this.inputEdit.setCustomSelectionActionModeCallback(new ActionModeCallBackWrapper());
		this.inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		this.relativeLayout = (RelativeLayout)contentView.findViewById(R.id.relativelayout);
		View historyText = contentView.findViewById(R.id.history);
		View breakText = contentView.findViewById(R.id.text_break);
		View endText = contentView.findViewById(R.id.end);

		this.registerLayoutListener();
		historyText.setOnClickListener(this.clickListener);
		breakText.setOnClickListener(this.clickListener);
		endText.setOnClickListener(this.clickListener);
		this.inputEdit.requestFocus();
		this.inputEdit.setCursorVisible(true);
		// The cursor starts at the end of the trimmed text, and that position becomes
		// selectionStart, so text already present cannot be edited.
		this.inputEdit.setSelection(this.inputEdit.getText().toString().trim().length());
		selectionStart = this.inputEdit.getSelectionStart();
		this.inputEdit.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return filterInput(source, start, end, dest, dstart, dend);
			}
		} });
		this.inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return CmdFragment.this.onEditorAction(v, actionId, event);
			}
		});
		this.inputEdit.setOnKeyListener(this.clickListener);
		// The same CmdPluginListener receives connector status, cursor, size and screen-buffer
		// callbacks. disconnectRemote and onDestroy remove it from both listener lists again.
		this.cmdPlugin.addConnectorListener(this.clickListener);
		this.cmdPlugin.addListener(this.clickListener);
		//获取现实屏幕的信息
		this.cmdPlugin.RequestScreenBufferInfo();
		mLoaddingDialog = new LoadingDialog(getActivity());
		mLoaddingDialog.setTipTextRes(R.string.exit);
		mLoaddingDialog.setTimeoutSeconds(15 * 1000);
		mLoaddingDialog.setOnTimeoutListener(this);
		bindPlugin();
	}

    /**
     * Opens the channel for the CMD plugin on the chosen device. Kill-channel events are routed to
     * a TIMEOUT_EXIT and remote access disconnects to a RELEASE_EXIT. unbindPlugin undoes all
     * three in onDestroy.
     */
    private void bindPlugin() {
		ChannelManager.getInstance().connectPlugin(
				ControlPlugin.CMD,
				DeviceInfoUtils.getRemoteId2(remoteDevice),
				false
		);

		ChannelManager.getInstance().registerEventListener(this::onKillChannel);
		RemoteAccessOpener.getInstance().setListener(this::postDisconnect);
	}

	private void unbindPlugin() {
		ChannelManager.getInstance().stopControl();
		ChannelManager.getInstance().unregisterEventListener();
		RemoteAccessOpener.getInstance().setListener(null);
	}

	private void removeLayoutListener() {
		if (this.inputEdit != null)
			this.inputEdit.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
	}

    /**
     * Starts an exit that ends in one of the destinations of handleExitTypeResult. The loading
     * dialog shows while the Flowable removes the listeners and cancels the plugin, and the result
     * then reaches the subscriber through RxUtils.applyMainSchedulers. If the dialog's timeout
     * fires first, onTimeOut sets isTimeout and navigates itself, so the subscriber skips its own
     * handling. Example: a kill-channel event passes TIMEOUT_EXIT, and either path ends in
     * returnToKillChannel.
     */
    public final void disconnectRemote(final int actionType) {
        AnalyticsHelper.recordEvent(getActivity(), "_remote_cmd_exit");
        // Kept so onTimeOut can run the same exit when the cancel does not finish in time.
        pendingAction = actionType;
        // isTimeout is static, so it is cleared for every new exit attempt.
        isTimeout = false;

        /** 弹出 等待界面 */
        Dialog dialog = mLoaddingDialog;
        if (dialog != null) {
            dialog.show();
        }

        this.mDisposable = Flowable
                .<Integer>create(emitter -> {
                    if (cmdPlugin != null) {
                        cmdPlugin.removeConnectorListener(clickListener);
                        cmdPlugin.removeListener(clickListener);

                        //取消插件
                        cmdPlugin.CancelPlugin();
                    }
                    // Emitting only while not cancelled means no result is delivered after
                    // onTimeOut or onDestroy has disposed mDisposable.
                    if (!emitter.isCancelled()) {
                        emitter.onNext(actionType);
                        emitter.onComplete();
                    }

                }, BackpressureStrategy.BUFFER)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> {
                            if (!isTimeout) {
                                handleExitTypeResult(result);
                                if (mLoaddingDialog != null) {
                                    mLoaddingDialog.dismissAndCancelTimeout();
                                }
                            }
                        },
                        throwable -> {
                            if (!isTimeout && mLoaddingDialog != null) {
                                mLoaddingDialog.dismissAndCancelTimeout();
                            }
                        });
    }

	/**
	 * RELEASE_EXIT opens the host list with release_all_fragment set. TIMEOUT_EXIT goes back
	 * carrying the kill-channel info. NORMAL_EXIT records a share entry before going back. Any
	 * other code just goes back.
	 */
	public final void handleExitTypeResult(int actionType) {

		switch (actionType) {
		case RELEASE_EXIT:
            openReleaseFragment();
			break;
		case TIMEOUT_EXIT: // 返回被踢提示界面
			returnToKillChannel();
			break;
		case NORMAL_EXIT: //退到提示是否分享时间的界面
			onExitConfirm(true);
			break;
		default:
			onExitConfirm(false);
		}
	}

    public final void onExitConfirm(boolean share) {
        if (share) {
            shareAndGoBack();
        } else {
            backFragment();
        }
    }

    public final void openReleaseFragment() {
        Bundle ba = new Bundle();
        ba.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, ba, 4, true);
    }

    /**
     * killcfg is the value stored by onKillChannel before this exit was posted; it travels back
     * under kill_channel_info.
     */
    public final void returnToKillChannel() {
        Bundle ba = new Bundle();
        ba.putBoolean("kill_channel", true);
        ba.putParcelable("kill_channel_info", killcfg);
        backFragment(ba);
    }

    /**
     * Saves a ShareInfo with plugin name "cmd" and the current time, plus the isBack flag, before
     * leaving.
     */
    private void shareAndGoBack() {
        ShareInfo shareInfo = new ShareInfo();
        long currentTime = System.currentTimeMillis();
        shareInfo.setPluginName("cmd");
        shareInfo.setTime(currentTime);
        MmkvPreferences.putObject("isshare", shareInfo, getActivity());
        MmkvPreferences.putBoolean2("isBack", true, getActivity());
		backFragment();
	}

	/**
	 * Default exit used by both confirmation dialogs in onDialogClick.
	 */
	public final void disconnectRemote() {
        disconnectRemote(NORMAL_EXIT);
	}

    /**
     * Length of the read-only part of inputEdit. setInputText sets it after every screen refresh,
     * and edits, deletes, cursor taps and sendValues all measure from it.
     */
    public int selectionStart;
    /** 标识是否监听 filter，true:不监听，false:监听  **/
    public boolean shouldNotfilter;

    /**
     * Keeps text before selectionStart unchanged. index is normally the cursor; while
     * shouldNotfilter, isRange or settingStr is set, it is the replacement length instead, and
     * shouldNotfilter is cleared after one use. An edit is accepted when index is at or past
     * selectionStart and the edit inserts text, starts at or after the mark, or the popup is open.
     * Otherwise the old text from dest is returned. Example: with "C:\>" and selectionStart 4,
     * deleting at cursor 3 keeps the backslash, while typing at cursor 4 goes through.
     */
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int index;
        
        if(shouldNotfilter || isRange || settingStr) {
            index = source.length();
            shouldNotfilter = false;
        } else {
            index = this.inputEdit.getSelectionStart();
        }

        if (index >= selectionStart && (!TextUtils.isEmpty(source) || dstart >= selectionStart || isRange)) {
            // Accepted input is returned as a copy of source[start, end), kept Spannable when the
            // source was.
            CharSequenceWrapper spannedSubSequencegaga =
                new CharSequenceWrapper(source, start, end);
            return (source instanceof Spanned) ? new SpannableString(spannedSubSequencegaga) : spannedSubSequencegaga.toString();
        }
        return dest.subSequence(dstart, dend);
    }

	/**
	 * Sends the typed part of the line. shouldNotfilter is set so the next filter call uses the
	 * replacement length, not the cursor. A non-empty command is pushed trimmed to the front of
	 * historyCmds, and the entry at index 20 is dropped, so adding one at a time keeps at most 20.
	 * The untrimmed command goes out with SendChar. A carriage return goes out with SendKey even
	 * when the command is empty.
	 */
	public final boolean sendValues() {
		this.shouldNotfilter = true;
        // substring returns "" when selectionStart lies past the end of the text.
        String command = substring(this.inputEdit.getText().toString(), this.selectionStart);
		if (!TextUtils.isEmpty(command)) {
			this.historyCmds.add(0, command.trim());
		}
		if (this.historyCmds.size() > 20) {
			this.historyCmds.remove(20);
		}

		if (!TextUtils.isEmpty(command)) {
			this.cmdPlugin.SendChar(command, command.length());
		}
		char c = '\r';
		String s = Character.toString(c);
		this.cmdPlugin.SendKey(s, 1);
		this.analytics.reportEventWithParams("远程CMD", "发送", "cmd指令");
		return true;
	}

	/**
	 * Both Send and Done actions send, and returning true consumes them; other actions return
	 * false.
	 */
	private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND:
		case EditorInfo.IME_ACTION_DONE:
			return this.sendValues();
		}

		return false;
	}

	/**
	 * Moves the cursor, ignoring the exception setSelection throws for an index beyond the text.
	 */
	public final void setAndCheckSelection(EditText editText, int index) {
		try {
			editText.setSelection(index);
			return;
		} catch (Exception e) {
		}
	}
	public final void registerLayoutListener() {
		// Helper state is reset before registering, so keyboard measurements start fresh for this
		// view.
		KeyboardShiftHelper.resetState();
		if (this.inputEdit != null)
			this.inputEdit.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
	}

	/**
	 * Turns layout changes into keyboard heights. keyboardHeight keeps the largest visible bottom
	 * seen, starting from the display height, and its difference to the current bottom is the
	 * covered height. Example: a baseline of 2000 and a visible bottom of 1200 give 800. With the
	 * keyboard closed the bottom returns to 2000 and the change is 0.
	 */
	public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			if (CmdFragment.this.mRootView == null) {
				return;
			}
			Rect r = new Rect();
			CmdFragment.this.mRootView.getWindowVisibleDisplayFrame(r);

			if (CmdFragment.this.keyboardHeight <= 0) {
				CmdFragment.this.keyboardHeight = ScreenUtils.getDisplayHeight(CmdFragment.this.getActivity());
			}
			if (CmdFragment.this.keyboardHeight < r.bottom) {
				CmdFragment.this.keyboardHeight = r.bottom;
			}
			int changeHeight = CmdFragment.this.keyboardHeight - r.bottom;
			KeyboardShiftHelper.dispatchKeyboardChange(changeHeight, r, keyboardHeight -> adjustPadding(keyboardHeight));
		}

		/**
		 * A positive height pads the input bottom and shifts relativeLayout up, except while the
		 * popup is open (isRange). Zero or less restores the layout.
		 */
		public final void adjustPadding(int keyboardHeight) {
			if (keyboardHeight > 0) {
				if (!CmdFragment.this.isRange && CmdFragment.this.inputEdit != null) {
					CmdFragment.this.inputEdit.setPadding(0, 0, 0, keyboardHeight);
					KeyboardShiftHelper.showAndShift(keyboardHeight, CmdFragment.this.relativeLayout);
				}
			} else {
				CmdFragment.this.resetPadding();
			}
		}
	}

	/**
	 * Clears the bottom padding and translation set by adjustPadding. Also called when the history
	 * or end button hides the keyboard.
	 */
	public final void resetPadding() {
		if (CmdFragment.this.inputEdit != null) {
			CmdFragment.this.inputEdit.setPadding(0, 0, 0, 0);
		}
		KeyboardShiftHelper.resetTranslation(CmdFragment.this.relativeLayout, false);
	}

	/**
	 * One object serves as plugin connector listener, console callback adapter, and click and key
	 * listener for the console. It holds the console geometry from the last cursor change, which
	 * onScreenBuffer uses to slice each byte buffer.
	 */
	public class CmdPluginListener extends CmdListenerAdapter implements JavaPlugin.IConnectorListener, View.OnClickListener, View.OnKeyListener {
		public int rows; // 行数
		public int columns; // 列数
		public int left, right;
        public int x, y;

		@Override
		public boolean onChangeCursor(int screenHeight, int screenWidth, int fontWidth, int cursorLine, int colorDepth, int xLeft, int yTop, int xRight, int yBottom, int xCursor, int yCursor) {
			this.left = xLeft;
			this.columns = (xRight - xLeft + 1);
			this.rows = (yBottom - yTop + 1);
            this.x = cursorLine;
            this.y = yTop;
            this.right = xRight;
			return false;
		}

		@Override
		public boolean onChangeSize(int screenHeight, int screenWidth, int fontWidth, int fontHeight, int colorDepth, int columns, int rows, int widthPixel, int heightPixel, int imageBackgroundWidth, int imageBackgroundHeight) {
			if (CmdFragment.this.handler == null) {
				CmdFragment.this.handler = new Handler();
			}
			CmdFragment.this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCMD();
                }
            }, 2000);

			return false;
		}

		@Override
		public boolean onChangeScreenBuffer(final byte[] context, long time) {
			final int startLine = this.y;

            onScreenBuffer(context, startLine);

			return false;
		}

        /**
         * An empty screenBuffer means no console text has been shown yet, so a carriage return is
         * sent to the remote console. cmdPlugin is fetched again because onDestroy sets it to
         * null.
         */
        public final void sendCMD() {
            if (CmdFragment.this.screenBuffer == null || CmdFragment.this.screenBuffer.size() == 0) {
                if (cmdPlugin == null) {
                    cmdPlugin = CmdPluginJni.getInstance();
                }
                char c = '\r';
                String s = Character.toString(c);
                CmdFragment.this.cmdPlugin.SendKey(s, 1);
            }
        }

		/**
		 * Folds one buffer into screenBuffer, then either shows the text or requests more lines.
		 * Each row occupies columns * 4 bytes, so with 80 columns row 1 is bytes 320 to 639. Only
		 * lines up to the cursor line x are kept, and every line but the cursor line gets a
		 * newline. The cursor line and later lines are marked modifiable so later buffers may
		 * overwrite them; earlier lines stay as first stored.
		 */
		public final void onScreenBuffer(final byte[] context, int startLine) {
			// A cached key greater than the cursor line means the cursor moved above lines already
			// stored, so the cache is rebuilt from scratch.
			if (!CmdFragment.this.screenBuffer.isEmpty() && CmdFragment.this.screenBuffer.lastKey() > this.x) {
				CmdFragment.this.screenBuffer.clear();
			}
			StringBuilder inputTextBuilder = new StringBuilder();// 要传给ui的字符串
			String data;
			for (int i = 0; i < this.rows; i++) {
				data = Utf16Decoder.decode(Arrays
						.copyOfRange(context, this.columns * 4 * i, this.columns * 4 * (i + 1)));
				if (startLine != this.x) {
					data = data + "\n";
				}
				if (startLine <= this.x) {
					CmdData cmdData = new CmdData();
					cmdData.setData(data);
					// 修改光标后的数据
					cmdData.setIsmodify(startLine >= this.x);
					if (CmdFragment.this.screenBuffer.containsKey(startLine)) {
						if (CmdFragment.this.screenBuffer.get(startLine).isIsmodify()) {
							CmdFragment.this.screenBuffer.put(startLine, cmdData);
						}
					} else {
						CmdFragment.this.screenBuffer.put(startLine, cmdData);
					}
					// 过滤光标之前的数据
					startLine++;
				}
			}
			// 保存刚开始刷新出来的信息(即到光标的信息)
			if (CmdFragment.this.screenBuffer.size() == this.x + 1) {
				// With x + 1 entries, all at most x after the clear check, the lines up to the
				// cursor are taken as complete. They are joined in key order and replace the
				// console text through setInputTextOnUi, and first records the line after this
				// buffer.
				for (int num : CmdFragment.this.screenBuffer.keySet()) {

					inputTextBuilder.append(CmdFragment.this.screenBuffer.get(num).getData());
				}
				CmdFragment.this.first = startLine;
				setInputTextOnUi(inputTextBuilder.toString());
			} else {
				// 标识数据没有刷新
				if (CmdFragment.this.bottom < this.x + 1) {
					if (CmdFragment.this.bottom <= 0) {
						CmdFragment.this.bottom = CmdFragment.this.first;
					}
					int start = 0, end = 0;
					if (CmdFragment.this.screenBuffer.containsKey(CmdFragment.this.last + 1) && CmdFragment.this.screenBuffer.containsKey(CmdFragment.this.bottom - 1) && this.rows > 1) {
						start = CmdFragment.this.bottom;
						end = CmdFragment.this.bottom + this.rows - 1;
					} else {
                        start = CmdFragment.this.last;
                        end = CmdFragment.this.bottom;
                    }
					// The range is sent only with a non-negative start and a positive end, and is
					// then remembered for the next comparison.
					if (start >= 0 && end > 0) {
                        cmdPlugin.SendScreenBufferInfo(new Rect(this.left,start, this.right, end));
						CmdFragment.this.last = start;
						CmdFragment.this.bottom = end;
					}
				}
			}
		}

		@Override
		public void onStatusChanged(int status, int errorCode) {
			if (4 == status) {
                hideSoftInput();
                CmdFragment.this.inputEdit.setFocusable(false);
                CmdFragment.this.inputEdit.setFocusableInTouchMode(false);
                CmdFragment.this.inputEdit.setEnabled(false);
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", activity.getString(R.string.g_dialog_title));
                bundle.putString("DIALOG_EXIT_CONTENT", activity.getString(R.string.CNTS_DISCONNECTED));

                if (VersionUtils.isFullScreen()) {
                    bundle.putBoolean("DIALOG_FULL_SCREEN", true);
                }

                showDialogAddSet(DIALOG_DISCONNECT, bundle);
            }
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.history) {
				CmdFragment.this.hideSoftInput();
				CmdFragment.this.resetPadding();
				CmdFragment.this.showHistoryPopup();
				CmdFragment.this.analytics.reportEventWithParams("远程CMD", "打开", "历史命令");
				AnalyticsHelper.recordEvent(CmdFragment.this.getActivity(), "_remote_cmd_command");
			} else if (id == R.id.text_break) {
				CmdFragment.this.cmdPlugin.SendInterruptKey();
				CmdFragment.this.inputEdit.setFocusableInTouchMode(true);
				CmdFragment.this.analytics.reportEventWithParams("远程CMD", "开启", "中断命令");
				AnalyticsHelper.recordEvent(CmdFragment.this.getActivity(), "_remote_cmd_break");
			} else if (id == R.id.end) {
				CmdFragment.this.hideSoftInput();
				CmdFragment.this.resetPadding();
				CmdFragment.this.analytics.reportEventWithParams("远程CMD", "选择", "完成命令");
				AnalyticsHelper.recordEvent(CmdFragment.this.getActivity(), "_remote_cmd_end");
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				if (KeyEvent.ACTION_UP == event.getAction()) {
					return CmdFragment.this.sendValues();
				}
				break;
			case KeyEvent.KEYCODE_DEL:
				if (CmdFragment.this.inputEdit.getSelectionStart() <= CmdFragment.this.selectionStart) {
					return true;
				}
				break;
			}

			return false;
		}
	}

    @Override
    public void setStatusBar(View view) {
        super.setStatusBar(view);
        DisplayUtils.applyStatusBarStyle(getActivity());
    }

    /**
     * Opens the command popup. isRange stays true while it is open, which lets filterInput accept
     * replaced text and stops adjustPadding from shifting the layout; onDismiss, cancel and
     * setText clear it. With no history, the placeholder is listed and the common tab is shown;
     * otherwise the history tab is. Listeners are attached to the newly inflated views each time.
     */
    public final void showHistoryPopup() {
		this.isRange = true;
		View popupView = LayoutInflater.from(this.activity).inflate(R.layout.cmd_command_history, null);
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// Popup width and height are fixed fractions of the display size, rounded up.
		int popWidth = (int) Math.ceil(0.8111111F * width);
        int popHeight = (int) Math.ceil(height * 0.746875F);
		int lineWidth = (int) Math.ceil(width * 0.094444446F);
		this.lineHeader = popupView.findViewById(R.id.line_head_view);
		this.historyPopup = new PopupWindow(popupView, popWidth, popHeight);
		this.historyPopup.setOnDismissListener(this);
		this.historyPopup.setFocusable(true);
		this.initPopupViews(popupView);
		this.historyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		historyStr = getString(R.string.REMOTE_CMD_HOSTORY_COMMAND);
		// The placeholder must be in place before the check below, which uses it to detect an
		// empty history.
		if (this.historyCmds.size() == 0) {
			this.historyCmds.add(historyStr);
		} else {
			this.historyCmds.remove(historyStr);
		}
		if (this.historyCmds.size() == 0 || this.historyCmds.contains(historyStr)) {
			// 显示常用命令列表
			this.historyCommandList.setVisibility(View.GONE);
			this.commonCommandList.setVisibility(View.VISIBLE);
			this.selectCommonTextView();
		} else {
			// 显示历史命令列表
			this.historyCommandList.setVisibility(View.VISIBLE);
			this.commonCommandList.setVisibility(View.GONE);
			this.selectHistoryTextView();
		}
		// The adapter shows historyCmds directly, including the placeholder when present.
		ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getActivity(), R.layout.cmd_command_history_list_item,
				this.historyCmds);
		this.historyCommandList.setAdapter(listAdapter);
		this.historyPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		this.historyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.historyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		// 监听常用命令Tab键
		this.commonTextView.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				AnalyticsHelper.recordEvent(CmdFragment.this.getActivity(), "_remote_cmd_frequent_command");
				CmdFragment.this.historyCommandList.setVisibility(View.GONE);
				CmdFragment.this.commonCommandList.setVisibility(View.VISIBLE);
				CmdFragment.this.selectCommonTextView();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 监听历史命令Tab键
		this.historyTextView.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				AnalyticsHelper.recordEvent(CmdFragment.this.getActivity(), "_remote_cmd_history_command");
				CmdFragment.this.historyCommandList.setVisibility(View.VISIBLE);
				CmdFragment.this.commonCommandList.setVisibility(View.GONE);
				CmdFragment.this.selectHistoryTextView();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 监听常用命令添加
		this.addLayout.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				AnalyticsHelper.recordEvent(CmdFragment.this.getActivity(), "_remote_cmd_frequent_command_add");
				CmdFragment.this.addLayout.setVisibility(View.INVISIBLE);
				CmdFragment.this.addEnterLayout.setVisibility(View.VISIBLE);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 监听添加图标
		this.addBtn.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				CmdFragment.this.addLayout.setVisibility(View.INVISIBLE);
				CmdFragment.this.addEnterLayout.setVisibility(View.VISIBLE);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 监听添加按钮
		this.confrimBtn.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// Puts the trimmed entry at the front of commonCmds, keeps at most 20 entries, and
				// sets a new adapter on the list.
				CmdFragment.this.addLayout.setVisibility(View.VISIBLE);
				CmdFragment.this.addEnterLayout.setVisibility(View.INVISIBLE);
				String s = CmdFragment.this.comomnCmdOneEdit.getText().toString().trim();
				CmdFragment.this.comomnCmdOneEdit.setText("");
				if (!TextUtils.isEmpty(s)) {
					CmdFragment.this.commonCmds.add(0, s);
				}
				if (CmdFragment.this.commonCmds.size() > 20) {
					CmdFragment.this.commonCmds.remove(20);
				}
				CmdFragment.this.commonAdapter = new StringListAdapter(CmdFragment.this.commonCmds, CmdFragment.this.activity);
				CmdFragment.this.commonCommandList.setAdapter(CmdFragment.this.commonAdapter);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 监听常用命令ListView的条目点击
		this.commonCommandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the add header from initPopupViews, so item n maps to commonCmds[n
				// - 1]. The chosen command replaces whatever was typed after selectionStart.
				if (position >= 1) {
					CmdFragment.this.historyPopup.dismiss();
					String s = CmdFragment.this.inputEdit.getText().toString();
					s = s.substring(0, CmdFragment.this.selectionStart) + CmdFragment.this.commonCmds.get(position - 1);
					CmdFragment.this.setText(s);
					CmdFragment.this.analytics.reportEventWithParams("远程CMD", "选择", "常用命令");
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		// 监听常用命令的删除菜单按钮事件
		this.commonCommandList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The menu position indexes commonCmds directly, and a new adapter is set
				// afterwards.
				if (position >= 0) {
					CmdFragment.this.commonCmds.remove(position);
					CmdFragment.this.commonAdapter = new StringListAdapter(CmdFragment.this.commonCmds, CmdFragment.this.activity);
					CmdFragment.this.commonCommandList.setAdapter(CmdFragment.this.commonAdapter);
				}
				return false;
			}
		});
		// 监听"取消"按钮
		this.canelBtn.setOnClickListener(new View.OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// Removing the placeholder here keeps it out of the history list.
				if (CmdFragment.this.historyCmds.contains(CmdFragment.this.historyStr)) {
					CmdFragment.this.historyCmds.remove(CmdFragment.this.historyStr);
				}
				CmdFragment.this.historyPopup.dismiss();
				CmdFragment.this.isRange = false;
				CmdFragment.this.analytics.reportEventWithParams("远程CMD", "取消", "历史命令");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 监听历史命令ListView的条目点击
		this.historyCommandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With the placeholder present there is no real command to insert, so only the
				// text up to selectionStart is kept. Otherwise the picked entry is appended to it.
				CmdFragment.this.historyPopup.dismiss();
				String s;
				if (CmdFragment.this.historyCmds.contains(CmdFragment.this.historyStr)) {
					CmdFragment.this.historyCmds.remove(CmdFragment.this.historyStr);
					s = CmdFragment.this.inputEdit.getText().toString().substring(0, CmdFragment.this.selectionStart);
				}else {
					s = CmdFragment.this.inputEdit.getText().toString().substring(0, CmdFragment.this.selectionStart);
					s += CmdFragment.this.historyCmds.get(position);
				}
				CmdFragment.this.setText(s);
				CmdFragment.this.analytics.reportEventWithParams("远程CMD", "选择", "历史命令");
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

	}

	/**
	 * The common list gets a header holding the add controls, which shifts item positions by one
	 * in its item click listener.
	 */
	public final void initPopupViews(View popupView) {
		// 历史命令
		this.historyCommandList = (ListView)popupView.findViewById(R.id.command_list_view);

		LayoutInflater inflater = LayoutInflater.from(this.activity);
		// 常用命令
		this.commonCommandList = (SwipeMenuListView) popupView.findViewById(R.id.commom_list_view);
		View headerView = inflater
				.inflate(R.layout.cmd_command_common_foot_view, null);
		// 配置命令ListView的头部的Views
			this.addLayout = (RelativeLayout) headerView.findViewById(R.id.command_add_view);
			this.addEnterLayout = (RelativeLayout) headerView.findViewById(R.id.command_add_enter_view);
			this.addBtn = (ImageView) headerView.findViewById(R.id.command_common_add);
			this.comomnCmdOneEdit = (EditText) headerView.findViewById(R.id.comomn_command);
			this.confrimBtn = (Button) headerView.findViewById(R.id.confrim);
			this.commonCommandList.addHeaderView(headerView);

		this.setCommomModel();

		this.canelBtn = (Button)popupView.findViewById(R.id.btn_cancel);
		this.commonTextView = (TextView)popupView.findViewById(R.id.remote_cmd_common);
		this.historyTextView = (TextView)popupView.findViewById(R.id.remote_cmd_history);
	}

	/**
	 * Tab styling; the header line is visible only under the history tab.
	 */
	public final void selectCommonTextView() {
		this.historyTextView.setBackgroundResource(R.drawable.shape_right_normal);
		this.commonTextView.setBackgroundResource(R.drawable.shape_left_press);
		this.lineHeader.setVisibility(View.GONE);
	}

	public final void selectHistoryTextView() {
		this.historyTextView.setBackgroundResource(R.drawable.shape_right_press);
		this.commonTextView.setBackgroundResource(R.drawable.shape_left_normal);
		this.lineHeader.setVisibility(View.VISIBLE);
	}

	/**
	 * A missing stored history, or one that fails to deserialize, becomes an empty list.
	 */
	public final void loadHistory() {
		String storedHistory = this.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_HISTORY, "");
		if (!TextUtils.isEmpty(storedHistory)) {
			try {
				this.historyCmds = (ArrayList<String>) MmkvPreferences.deserializeList(storedHistory);
			} catch (Exception e) {
				e.printStackTrace();
				this.historyCmds = new ArrayList<String>(10);
			}
		} else {
			this.historyCmds = new ArrayList<String>(10);
		}
	}

	/**
	 * Three stored states: nothing saved gives the nine default commands, the "empty" marker gives
	 * an empty list, and anything else is deserialized, falling back to an empty list on failure.
	 */
	public final void loadCommonCommands() {
		String storedCommonCmds = MmkvPreferences.getString(KEY_COMMON, "", getActivity());
		if (TextUtils.isEmpty(storedCommonCmds)) {
			this.commonCmds = new ArrayList<>();
			this.commonCmds.add("ipconfig");
			this.commonCmds.add("nslookup");
			this.commonCmds.add("ping");
			this.commonCmds.add("dir");
			this.commonCmds.add("cd");
			this.commonCmds.add("route");
			this.commonCmds.add("arp");
			this.commonCmds.add("tracert");
			this.commonCmds.add("nbtstat");
		} else if ("empty".equals(storedCommonCmds)) {
			 this.commonCmds = new ArrayList<>(10);
		 }
		else {
			try {
				this.commonCmds = (ArrayList<String>)MmkvPreferences.deserializeList(storedCommonCmds);
			} catch (Exception e) {
				e.printStackTrace();
				this.commonCmds = new ArrayList<>(10);
			}
		}
	}

	/**
	 * Binds commonCmds to the swipe list and gives each row the delete item built by
	 * createDeleteMenu.
	 */
	public final void setCommomModel() {
		this.commonAdapter = new StringListAdapter(this.commonCmds, getActivity());
		this.commonCommandList.setAdapter(this.commonAdapter);
		SwipeMenuCreator creator = menu -> createDeleteMenu(menu);
		this.commonCommandList.setMenuCreator(creator);
	}

	/**
	 * An empty list is stored as "empty" rather than an empty string, so loadCommonCommands does
	 * not bring the defaults back after the user deletes them all.
	 */
	public final void saveCommonCommands() {
		if (this.commonCmds.size() == 0) {
			MmkvPreferences.putString2(KEY_COMMON, "empty", getActivity());
		} else {
			try {
				MmkvPreferences.putString2(KEY_COMMON,
						MmkvPreferences.serializeList(CmdFragment.this.commonCmds), getActivity());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Written with commit, synchronously. A serialization failure happens before putString, so the
	 * previous value stays.
	 */
	public final void saveHistory() {
		SharedPreferences.Editor editor = this.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		try {
			editor.putString(KEY_HISTORY, MmkvPreferences.serializeList(this.historyCmds));
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 删除
    private void createDeleteMenu(SwipeMenu menu) {
        // A single delete item, 80 dp wide, with a white title of size 14 on the orange text
        // colour.
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
        deleteItem.setTitle(R.string.g_delete);
        deleteItem.setTitleColor(Color.WHITE);
        deleteItem.setTitleSize(14);
        deleteItem.setBackground(new ColorDrawable(getActivity().getResources().getColor(R.color.text_orange_color)));
		deleteItem.setWidth(ScreenUtils.dpToPx(80, getActivity()));
        menu.addMenuItem(deleteItem);
    }

	@Override
	public boolean onDialogClick(int type, int ok, Bundle data) {
		if (DIALOG_EXIT == type && Dialog.BUTTON_POSITIVE == ok) {
			disconnectRemote();
			return true;
		} else if (DIALOG_DISCONNECT == type && Dialog.BUTTON_POSITIVE == ok) {
			disconnectRemote();
            hideSoftInput();
			return true;
        }
		return super.onDialogClick(type, ok, data);
	}

	@Override
	public void onDismiss() {
		this.isRange = false;
	}

	@Override
	public boolean onLeftClick() {
		return onBackPressed();
	}

	@Override
	public boolean onBackPressed() {
		hideSoftInput();
		if (this.historyPopup != null && this.historyPopup.isShowing()) {
			this.isRange = false;
			this.historyPopup.dismiss();
		} else {
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.REMOTE_CMD_QUIT_DESCRIPTION));
            showDialogAddSet(DIALOG_EXIT, bundle);
		}

		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// keyboardHeight is reset so LayoutListener rebuilds its baseline for the new screen size.
		super.onConfigurationChanged(newConfig);
		this.keyboardHeight = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.onPageStart();
		saved = false;
        activity = getActivity();
        cmdPlugin = CmdPluginJni.getInstance();
		this.screenBuffer = new TreeMap<Integer, CmdData>();
		this.analytics = getAnalyticsManager();
		this.analytics.reportEvent("CMD");

        if (getArguments() != null) {
            remoteDevice = DeviceCache.findRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        }
        loadHistory();
        loadCommonCommands();

		WifiRemoteController.getInstance().start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		super.onCreateView(inflater, container, bundle);

		if (this.mRootView == null) {
			this.mRootView = (ViewGroup) inflater.inflate(R.layout.remote_cmd_ui, container, false);
			this.initView(this.mRootView);
		}

		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}

		WifiRemoteController.getInstance().stop();
		AnalyticsHelper.onPageEnd();
		this.removeLayoutListener();
        unbindPlugin();
		FloatingViewHolder.setSideHidden(false, getActivity());
		if (this.cmdPlugin != null) {
			this.cmdPlugin.removeConnectorListener(this.clickListener);
			this.cmdPlugin.removeListener(this.clickListener);
			this.cmdPlugin = null;
		}
        dismissAllPop();
        RxUtils.disposeAll(mDisposable);
        String pluginId = DeviceInfoUtils.getRemoteId2(this.remoteDevice);
        if (!saved && !TextUtils.isEmpty(pluginId)) {
			CollectionLog.appendEventLog(pluginId, "cmd", getActivity(), DeviceInfoUtils.getOsType(this.remoteDevice), DeviceInfoUtils.getVersion2(this.remoteDevice));
        }
        saved = true;
		mRootView = null;
	}

	@Override
	public void onPause() {
		super.onPause();
        if (historyPopup != null && historyPopup.isShowing()) {
            isRange = false;
            historyPopup.dismiss();
        }
        setDefaultMode();
		this.saveHistory();
		this.saveCommonCommands();
		hideSoftInput();

	}
	@Override
	public void onResume() {
		super.onResume();
		// Reset so LayoutListener reseeds its baseline from the display height.
		this.keyboardHeight = 0;
		this.setDarkMode();
		FloatingViewHolder.setSideHidden(true, getActivity());
		hideSoftInput();
	}

    public boolean saved;
	/**
	 * settingStr keeps filterInput from rejecting the replacement. The text is trimmed and
	 * selectionStart moves to its end, so all shown console output becomes read-only and typing
	 * starts after the prompt.
	 */
	private void setInputText(String text) {
		this.settingStr = true;
		this.inputEdit.setText(text.trim());
		this.setAndCheckSelection(this.inputEdit, inputEdit.getText().toString().trim().length());
		selectionStart = this.inputEdit.getText().toString().trim().length();
		this.settingStr = false;
	}
	/**
	 * Returns data from selectionStart onward, or "" when the index is out of range or data is
	 * null.
	 */
	public final String substring(String data,int selectionStart) {

		try{

		return data.substring(selectionStart);
		} catch (Exception e) {

		}
		return "";
	}
	/** 该字段标识是否正在给mInputEdittext设值 true:不监听 false:监听 **/
	public boolean settingStr = false;

	/**
	 * Used by the popup item clicks: puts the line into the input with the cursor at its end.
	 * After 50 ms it clears isRange, shows relativeLayout and opens the keyboard.
	 */
	public final void setText(String text) {
		this.inputEdit.requestFocus();
		this.inputEdit.setFocusableInTouchMode(true);
		this.inputEdit.setCursorVisible(true);
		this.inputEdit.setText(text);
		this.inputEdit.setSelection(text.length());
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInputDelayed();
            }
        }, 50);
	}
    private void showSoftInputDelayed() {
        isRange = false;
        relativeLayout.setVisibility(View.VISIBLE);
        showSoftInput(inputEdit);
    }
	/**
	 * Runs setInputText on the UI thread, since Android views may only be changed there.
	 */
	public final void setInputTextOnUi(final String input) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setInputText(input);
            }
        });
	}
	@Override
	public void onTimeOut() {
        isTimeout = true;
        RxUtils.disposeAll(mDisposable);
        handleExitTypeResult(pendingAction);
	}

	/**
	 * 点击屏幕
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A tap (under 15 px of movement on both axes) puts the cursor back at selectionStart and
		// makes the input focusable. If the tap lies below the focused EditText, the keyboard
		// opens with the cursor at the end. A drag makes the input unfocusable until the next tap.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:// 获取按下时的X坐标
			this.downX = ev.getX();
			this.downY = ev.getY();
			return super.dispatchTouchEvent(ev);
		case MotionEvent.ACTION_UP:
			// 获取抬起时的坐标
			float upX = ev.getX();
			float upY = ev.getY();

			View view = this.activity.getCurrentFocus();
			if ((Math.abs(upY - this.downY) < 15.0F) && (Math.abs(upX - this.downX) < 15.0F)) {
				this.setAndCheckSelection(this.inputEdit, this.selectionStart);
				this.inputEdit.setFocusable(true);
				this.inputEdit.setFocusableInTouchMode(true);
				// 处理editText焦点
				if (this.getIsInEditText(view, ev) != null) {
					if (this.getIsInEditText(view, ev) == Area.downEditText) {
						this.showSoftInput(this.inputEdit);
						this.inputEdit.setSelection(this.inputEdit.getText().length());
					}
				}
			} else {
				this.inputEdit.setFocusable(false);
				this.inputEdit.setFocusableInTouchMode(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the touch with the view's window bounds: inside, above, below, or within its
	 * vertical span but outside it horizontally (button). Returns null when the focused view is
	 * not an EditText.
	 */
	public final Area getIsInEditText(View view, MotionEvent event) {
		if ((view instanceof EditText)) {
			int[] location = {0, 0};
			view.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			if ((event.getX() > left) && (event.getX() < right) && (event.getY() < bottom) && (event.getY() > top)) {
				return Area.inEditText;
			}
			if (event.getY() < top) {
				return Area.upEditText;
			}
			if (event.getY() > bottom) {
				return Area.downEditText;
			}
			return Area.button;
		}
		return null;
	}

    /**
     * 关闭所有Pop
     */
    @Override
    public void dismissAllPop() {
        // Also cancels the loading dialog's timeout, so onTimeOut does not run after teardown.
        if (mLoaddingDialog != null) {
            mLoaddingDialog.dismissAndCancelTimeout();
        }
        dismissDialogSet();
    }

	private void onKillChannel(KillChannelInfo killChannelInfo) {
		// Stores the info for returnToKillChannel, then posts the TIMEOUT_EXIT disconnect to the
		// main handler.
		killcfg = killChannelInfo;
		getMainHandler().post(this::onKillChannelTimeout);
	}

	private void onKillChannelTimeout() {
		disconnectRemote(TIMEOUT_EXIT);
	}
    private void disconnectOnDialog() {
        disconnectRemote(RELEASE_EXIT);
    }

	private void postDisconnect() {
		// A remote access disconnect leads to a RELEASE_EXIT, also run through the main handler.
		getMainHandler().post(this::disconnectOnDialog);
	}

	/**
	 * Result of getIsInEditText; only downEditText opens the keyboard in dispatchTouchEvent.
	 */
	public enum Area {
		upEditText,
		inEditText,
		downEditText,
		button
	}

}
