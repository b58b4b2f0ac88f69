/*
 * Hosts an interactive SSH terminal: it asks for a username and password inside the SSHView, then
 * opens a JSch session and shell channel on a network-pool thread and pumps decoded output to the
 * view through a main-thread Handler. Keystrokes from the function and symbol buttons, the
 * Ctrl/Alt letter panel and the soft keyboard go through a single-thread executor that writes
 * UTF-8 bytes to the channel. The exit-dialog confirm, kill-channel event and session-closed
 * callback all end in finishWithCode, which cancels the native plugin on an IO thread and then
 * navigates by reason code, with the LoadingDialog timeout as a fallback. onDestroy closes
 * streams, session, channel and listeners.
 */
package remotefile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.ControlPlugin;
import com.brivatia.sunlogin.plugin.remotessh.RemoteSSHJni;
import com.brivatia.sunlogin.widget.SSHView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.CollectionLog;
import app.util.MmkvPreferences;
import app.util.AnalyticsHelper;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.CharWidthCalculator;
import app.util.KeyboardShiftHelper;
import app.util.ThreadPoolManager;
import app.util.VersionUtils;
import app.util.WifiRemoteController;

import app.fragment.BaseFragment;

import app.devicelist.HostListFragment2;

import remote.channel.ChannelManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.RemoteAccessOpener;

import app.listener.KeyInputHandler;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import app.dialog.LoadingDialog;

import app.remote.keyboard.LetterKeyboard;

import app.ixrolin.FloatingViewHolder;

/**
 * Implements click handling for the key bar, the text, delete and enter callbacks from SSHView,
 * and the loading dialog's timeout callback.
 */
public class RemoteSshFragment extends BaseFragment implements View.OnClickListener, SSHView.OnInputTextListener,
        SSHView.OnKeyCodeEnterListener, LoadingDialog.OnTimeoutListener {
    public boolean flag = false;
    public Session session = null;
    public ChannelShell channel = null;
    public static final String TAG = "RemoteSSHUI";
    public View rootView;
    public static final String KEY_SSH_IP = "bundle_ssh_ip";
    public static final String KEY_SSH_PORT = "bundle_ssh_port";
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_CLOSED = 3;
    /**
     * Delay before the idle check: after the shell opens, a STATE_CLOSED message fires this many
     * milliseconds later and acts only if no output has arrived by then.
     */
    public static final int DELAY_MILLIS = 2000;
    /**
     * Size of the byte buffer, char buffer and width array used by the read loop in connectSsh.
     */
    public static final int BUFFER_SIZE = 4096;
    /**
     * Static, so it is shared by every instance. onTimeOut sets it so that a late Rx result from
     * finishWithCode is ignored, and finishWithCode clears it before each new exit attempt.
     */
    public static boolean timedOut;
    public SSHView sshView;
    public String ip;
    public int port;
    public InputStream inputStream;
    public OutputStream outputStream;
    public KeyInputHandler.KeyboardInputListener keyListener;
    public Handler handler;
    /**
     * Set true by the read loop whenever bytes arrive, then cleared by the handler's STATE_CLOSED
     * case after its idle check.
     */
    public boolean received;
    public JSch jsch;
    /**
     * Malformed bytes become replacement characters instead of raising errors. Decoding is called
     * with endOfInput false, so an incomplete multibyte sequence at the end of a read stays in the
     * byte buffer for the next pass.
     */
    public CharsetDecoder utf8Decoder;
    public LoadingDialog loadingDialog;
    public Disposable disposable;
    public LetterKeyboard keyboardPanel;
    public int screenHeight;
    /**
     * Selects how dialog 1004 behaves: 1 marks the login-failure dialog, and STATE_ERROR (2) marks
     * the exit-confirmation dialog.
     */
    public int dialogType;
    /**
     * Applied to keyboardLayout while the letter panel is visible. Its bottom margin equals the
     * panel's measured height, so the key bar sits above the panel.
     */
    public LinearLayout.LayoutParams keyboardShownParams;
    public LinearLayout.LayoutParams keyboardHiddenParams;
    public RemoteDevice remoteDevice;
    public boolean historySaved;
    public InputMethodManager inputMethodManager;
    public RemoteSSHJni sshJni;
    /**
     * Reason passed to the last finishWithCode call. onTimeOut replays it if the cancel does not
     * finish in time.
     */
    public int exitCode;
    public Button keyF1;
    public Button keyF2;
    public Button keyF3;
    public Button keyF4;
    public Button keyF5;
    public Button keyF6;
    public Button keyF7;
    public Button keyF8;
    public Button keyF9;
    public Button keyF10;
    public Button keyF11;
    public Button keyF12;
    public Button keyEsc;
    public Button keyAlt;
    public Button keyCtrl;
    public Button keyTab;
    public Button keyLeft;
    public Button keyRight;
    public Button keyUp;
    public Button keyDown;
    public Button keySp1;
    public Button keySp2;
    public Button keySp3;
    public Button keySp4;
    public Button keySp5;
    public Button keySp6;
    public Button keySp7;
    public Button keySp8;
    public Button keySp9;
    public Button keySp10;
    public Button keySp11;
    public Button keySp12;
    public Button keySp13;
    public Button keySp14;
    public RelativeLayout keyboardLayout;
    /**
     * Each modifier cycles 0 to 1 to 2 and back to 0 on repeated taps. Any nonzero value shows the
     * letter panel, and resetModifierKeys clears a state of 1 after one combined key.
     */
    public int altState;
    public int ctrlState;
    public KillChannelInfo killChannelInfo;
    /**
     * A single worker thread keeps outgoing writes in the order they were queued and keeps network
     * I/O off the main thread.
     */
    private final ExecutorService inputExecutor = Executors.newSingleThreadExecutor();

    /**
     * Connects the SSH control plugin for this device, routes kill-channel events to onKillChannel
     * and the opener's close callback to onSessionClosed. unregisterListeners in onDestroy undoes
     * all three registrations.
     */
    private void registerListeners() {
        ChannelManager.getInstance().connectPlugin(ControlPlugin.SSH,
                DeviceInfoUtils.getRemoteId2(this.remoteDevice), false);
        ChannelManager.getInstance().registerEventListener(channelInfo -> onKillChannel(channelInfo));

        RemoteAccessOpener.getInstance().setListener(() -> onSessionClosed());
    }

    private void backOrShare(boolean share) {
        if (share) {
            shareAndBack();
        } else {
            backFragment();
        }
    }

    /**
     * Hands the stored KillChannelInfo back to the previous fragment under "kill_channel" so it
     * can react to the forced close.
     */
    private void backWithKillChannel() {
        hideSoftInput();
        Bundle bundle = new Bundle();
        bundle.putBoolean("kill_channel", true);
        bundle.putParcelable("kill_channel_info", this.killChannelInfo);
        backFragment(bundle);
    }

    /**
     * Returns to the host list with the "release_all_fragment" flag set in the arguments.
     */
    private void returnToHome() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, bundle, 4, true);
    }

    private void unregisterListeners() {
        ChannelManager.getInstance().stopControl();
        ChannelManager.getInstance().unregisterEventListener();
        RemoteAccessOpener.getInstance().setListener(null);
    }

    /**
     * Returns the Alt key to its unpressed look: state 0, normal drawable and black text.
     */
    public final void resetAltState() {
        altState = 0;
        keyAlt.setBackgroundDrawable(getActivity().getResources().getDrawable(
                R.drawable.keyboard_nomal));
        keyAlt.setTextColor(Color.parseColor("#000000"));
    }

    public final void resetCtrlState() {
        ctrlState = 0;
        keyCtrl.setBackgroundDrawable(getActivity().getResources().getDrawable(
                R.drawable.keyboard_nomal));
        keyCtrl.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Makes a modifier state of 1 one-shot: after a combined key, the panel is hidden and the soft
     * keyboard comes back. A state of 2 is left alone, so that modifier stays latched. If both are
     * 1, the hide and show steps run twice, which is harmless.
     */
    public final void resetModifierKeys() {
        if (ctrlState == 1) {
            resetCtrlState();
            keyboardPanel.hide();
            showSoftInput2();
            keyboardLayout.setLayoutParams(keyboardHiddenParams);
        }
        if (altState == 1) {
            resetAltState();
            keyboardPanel.hide();
            showSoftInput2();
            keyboardLayout.setLayoutParams(keyboardHiddenParams);
        }
    }

    /**
     * Maps the reason code to a navigation. 5 goes back with the kill info, 2 (confirmed exit)
     * records a share and goes back, and 6 (remote session closed) resets to the host list. Any
     * other code goes back plainly, including 1 from the login-failure dialog.
     */
    private void handleConnectResult(int state) {
        switch (state) {
        case 5:
            backWithKillChannel();
            break;
        case STATE_ERROR:
            backOrShare(true);
            break;
        case 6:
            returnToHome();
            break;
        default:
            hideSoftInput();
            backOrShare(false);
            break;
        }
    }

    /**
     * Blocks its thread for the whole session, so it runs on the network pool via connectAsync. It
     * authenticates, opens an xterm shell, then loops reading output until end of stream. Any
     * exception before the loop sends message 1 so the handler shows the login-failure dialog.
     * Exceptions inside the loop are only printed.
     */
    public final void connectSsh(String host, String user, String password, int port, String keyPath,
            String passphrase) {
        try {
            AppLog.info(TAG, "ip>>>" + host + "port>>>" + port);
            this.jsch = new JSch();
            // A key file is added only when a path is given, with its passphrase if one is
            // present. Otherwise only the password is offered.
            if (!TextUtils.isEmpty(keyPath)) {
                if (!TextUtils.isEmpty(passphrase)) {
                    jsch.addIdentity(keyPath, passphrase);
                } else {
                    jsch.addIdentity(keyPath);
                }
            }
            // A port of zero or less, for example a missing bundle value read as 0, falls back to
            // JSch's default port.
            if (port <= 0) {
                this.session = this.jsch.getSession(user, host);
            } else {
                this.session = this.jsch.getSession(user, host, port);
            }
            if (null == this.session) {
                throw new Exception("session is null");
            }
            this.session.setPassword(password);
            // Host key checking is turned off, so unknown hosts connect without a known_hosts
            // entry.
            this.session.setConfig("StrictHostKeyChecking", "no");
            this.session.setConfig("PreferredAuthentications",
                    "publickey,keyboard-interactive,password");
            // Allows up to 30 seconds for the TCP connect and authentication.
            this.session.connect(30 * 1000);
            // Message 2 makes the handler clear the username and password prompt from the view
            // once authentication succeeds.
            Message clearMsg = Message.obtain(handler);
            clearMsg.what = 2;
            clearMsg.sendToTarget();
            this.channel = (ChannelShell) this.session.openChannel("shell");
            this.channel.setAgentForwarding(true);
            this.channel.setPty(true);
            this.channel.setPtyType("xterm");
            // Requests a 40-column by 23-row terminal, with the screen's pixel size as the pixel
            // dimensions.
            this.channel.setPtySize(40, 23, ScreenUtils.getScreenWidth(rootView.getContext()),
                    ScreenUtils.getScreenHeight(rootView.getContext()));
            this.channel.connect(3 * 1000);
            // From here on, delete presses go to the remote side instead of editing the local
            // prompt (see onKetConnectedDel).
            sshView.setConnected(true);
            // 得到 输入 输出流对象
            inputStream = this.channel.getInputStream();
            outputStream = this.channel.getOutputStream();
            // Routes hardware key events from the view through keyListener once the shell is live.
            sshView.setOnKeyListener(keyListener);
            received = false;
            if (handler != null) {
                // Schedules the idle check described at DELAY_MILLIS.
                handler.sendEmptyMessageDelayed(STATE_CLOSED, DELAY_MILLIS);
            }
            try {
                ByteBuffer bBuffer = ByteBuffer.allocate(BUFFER_SIZE);
                CharBuffer cBuffer = CharBuffer.allocate(BUFFER_SIZE);
                // Receives one East Asian width value per decoded char, filled by
                // CharWidthCalculator, for the terminal buffer's layout.
                byte[] buffer = new byte[BUFFER_SIZE];
                byte[] b = bBuffer.array();
                char[] c = cBuffer.array();
                ((Buffer) bBuffer).limit(0);
                CharWidthCalculator charWidth = CharWidthCalculator.getInstance();
                while (true) {
                    // Free space after the undecoded bytes. New data is appended at the current
                    // limit, so leftover partial sequences stay in front of it.
                    int ret = bBuffer.capacity() - bBuffer.limit();
                    int pos = inputStream.read(b, bBuffer.arrayOffset() + bBuffer.limit(), ret);
                    if (pos > 0) {
                        // The read returned data, so the pending idle check should not type
                        // anything.
                        received = true;
                        ((Buffer) bBuffer).limit(bBuffer.limit() + pos);
                        CoderResult cr;
                        // Uses the fragment's monitor, the same one sendInputAsync takes while
                        // queuing input.
                        synchronized (this) {
                            cr = utf8Decoder.decode(bBuffer, cBuffer, false);
                        }
                        // Compaction runs only once the buffer has filled to capacity. compact
                        // moves the undecoded tail to the front, then limit and position are reset
                        // to expose just that tail. Example: 4094 of 4096 bytes decoded, with the
                        // first 2 bytes of a 3-byte character left over, gives position 0 and
                        // limit 2, and the next read writes from offset 2 with room for 4094
                        // bytes.
                        if (cr.isUnderflow() && bBuffer.limit() == bBuffer.capacity()) {
                            bBuffer.compact();
                            ((Buffer) bBuffer).limit(bBuffer.position());
                            ((Buffer) bBuffer).position(0);
                        }
                        // cBuffer.position() is the number of chars decoded in this pass, so only
                        // those chars are measured and stored.
                        charWidth.getEastAsianWidths(c, 0, cBuffer.position(), buffer);
                        sshView.buffer.putString(c, buffer, 0, cBuffer.position());
                        Message textMsg = Message.obtain(this.handler);
                        textMsg.what = 0;
                        // The same text also goes to the main thread as message 0, where the
                        // handler appends it with sshView.addString.
                        textMsg.obj = String.valueOf(c, 0, cBuffer.position());
                        textMsg.sendToTarget();
                        ((Buffer) cBuffer).clear();
                    } else if (pos < 0) {
                        // A negative read means end of stream, so the loop and this thread end
                        // when the channel closes. A read of 0 simply loops again.
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Message msg = Message.obtain(this.handler);
            msg.what = STATE_LOADING;
            msg.sendToTarget();
            e.printStackTrace();
        }
    }

    /**
     * Besides the base dialogs, dismisses the exit LoadingDialog and cancels its timeout.
     */
    @Override
    public void dismissAllPop() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
        dismissDialogSet();
    }

    /**
     * Queues the write on inputExecutor so the caller, usually the main thread, never blocks on
     * the network. The lock covers only the submission.
     */
    public final void sendInputAsync(final String line) {
        synchronized (this) {
            inputExecutor.execute(() -> writeCommand(line));
        }
    }

    /**
     * Moves to the main thread before calling finishWithCode(6), because that path touches views
     * and dialogs.
     */
    private void onSessionClosed() {
        getMainHandler().post(() -> finishWithCode6());
    }

    /**
     * Must run before initData and bindListeners, which use sshView and the other views found
     * here. The analytics label depends on whether the device is a KVM-type remote.
     */
    private void initViews() {
        AnalyticsHelper.recordKeyValue(isRemoteControl() ? "控控远程SSH" : "电脑远程SSH", "远程SSH_界面");
        // Adjust-resize makes the window shrink when the soft keyboard opens, which is the height
        // change that onGlobalLayout measures.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sshJni = RemoteSSHJni.getInstance();

        TextView titleView = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        titleView.setText("SSH");
        titleView.setTextColor(getActivity().getResources().getColor(R.color.white));

        TextView nextText = (TextView) rootView.findViewById(R.id.g_headtitle_right_button);
        nextText.setVisibility(View.INVISIBLE);

        this.loadingDialog = new LoadingDialog(this.getActivity());
        this.loadingDialog.setTipTextRes(R.string.exit);
        // The exit dialog's timeout ends in onTimeOut, which navigates even if the plugin cancel
        // has not finished.
        this.loadingDialog.setTimeoutSeconds(15000);
        this.loadingDialog.setOnTimeoutListener(this);
        View keyboardView = ((ViewStub) rootView.findViewById(R.id.ssh_keyboard_base_viewstub))
                .inflate();
        // A measure spec of 0 is UNSPECIFIED with size 0, so the panel reports its natural height
        // before it is attached or laid out.
        keyboardView.measure(0, 0);
        int keyH = keyboardView.getMeasuredHeight();
        LinearLayout.LayoutParams opaque = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        opaque.setMargins(0, 0, 0, keyH);
        this.keyboardShownParams = opaque;
        opaque = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        opaque.setMargins(0, 0, 0, 0);
        this.keyboardHiddenParams = opaque;
        this.keyboardPanel = new LetterKeyboard(keyboardView);
        this.keyboardPanel.setOnSubViewClickListener((parent, view) -> onKeyboardSubViewClick(parent, view));
        // The letter panel stays hidden until Ctrl or Alt is toggled on.
        this.keyboardPanel.hide();

        sshView = (SSHView) rootView.findViewById(R.id.ssh_view);
        keyboardLayout = ((RelativeLayout) rootView.findViewById(R.id.rl_keyboard));

        keyF1 = ((Button) rootView.findViewById(R.id.ssh_key_f1));
        keyF2 = ((Button) rootView.findViewById(R.id.ssh_key_f2));
        keyF3 = ((Button) rootView.findViewById(R.id.ssh_key_f3));
        keyF4 = ((Button) rootView.findViewById(R.id.ssh_key_f4));
        keyF5 = ((Button) rootView.findViewById(R.id.ssh_key_f5));
        keyF6 = ((Button) rootView.findViewById(R.id.ssh_key_f6));
        keyF7 = ((Button) rootView.findViewById(R.id.ssh_key_f7));
        keyF8 = ((Button) rootView.findViewById(R.id.ssh_key_f8));
        keyF9 = ((Button) rootView.findViewById(R.id.ssh_key_f9));
        keyF10 = ((Button) rootView.findViewById(R.id.ssh_key_f10));
        keyF11 = ((Button) rootView.findViewById(R.id.ssh_key_f11));
        keyF12 = ((Button) rootView.findViewById(R.id.ssh_key_f12));

        keyF1.setOnClickListener(this);
        keyF2.setOnClickListener(this);
        keyF3.setOnClickListener(this);
        keyF4.setOnClickListener(this);
        keyF5.setOnClickListener(this);
        keyF6.setOnClickListener(this);
        keyF7.setOnClickListener(this);
        keyF8.setOnClickListener(this);
        keyF9.setOnClickListener(this);
        keyF10.setOnClickListener(this);
        keyF11.setOnClickListener(this);
        keyF12.setOnClickListener(this);

        keyEsc = ((Button) rootView.findViewById(R.id.ssh_key_esc));
        keyAlt = ((Button) rootView.findViewById(R.id.ssh_key_alt));
        keyCtrl = ((Button) rootView.findViewById(R.id.ssh_key_ctrl));
        keyTab = ((Button) rootView.findViewById(R.id.ssh_key_tab));
        keyLeft = ((Button) rootView.findViewById(R.id.ssh_key_left));
        keyRight = ((Button) rootView.findViewById(R.id.ssh_key_right));
        keyUp = ((Button) rootView.findViewById(R.id.ssh_key_up));
        keyDown = ((Button) rootView.findViewById(R.id.ssh_key_down));

        keySp1 = ((Button) rootView.findViewById(R.id.ssh_key_sp_1));
        keySp2 = ((Button) rootView.findViewById(R.id.ssh_key_sp_2));
        keySp3 = ((Button) rootView.findViewById(R.id.ssh_key_sp_3));
        keySp4 = ((Button) rootView.findViewById(R.id.ssh_key_sp_4));
        keySp5 = ((Button) rootView.findViewById(R.id.ssh_key_sp_5));
        keySp6 = ((Button) rootView.findViewById(R.id.ssh_key_sp_6));
        keySp7 = ((Button) rootView.findViewById(R.id.ssh_key_sp_7));
        keySp8 = ((Button) rootView.findViewById(R.id.ssh_key_sp_8));
        keySp9 = ((Button) rootView.findViewById(R.id.ssh_key_sp_9));
        keySp10 = ((Button) rootView.findViewById(R.id.ssh_key_sp_10));
        keySp11 = ((Button) rootView.findViewById(R.id.ssh_key_sp_11));
        keySp12 = ((Button) rootView.findViewById(R.id.ssh_key_sp_12));
        keySp13 = ((Button) rootView.findViewById(R.id.ssh_key_sp_13));
        keySp14 = ((Button) rootView.findViewById(R.id.ssh_key_sp_14));

        keyEsc.setOnClickListener(this);
        keyAlt.setOnClickListener(this);
        keyCtrl.setOnClickListener(this);
        keyTab.setOnClickListener(this);
        keyLeft.setOnClickListener(this);
        keyRight.setOnClickListener(this);
        keyUp.setOnClickListener(this);
        keyDown.setOnClickListener(this);

        keySp1.setOnClickListener(this);
        keySp2.setOnClickListener(this);
        keySp3.setOnClickListener(this);
        keySp4.setOnClickListener(this);
        keySp5.setOnClickListener(this);
        keySp6.setOnClickListener(this);
        keySp7.setOnClickListener(this);
        keySp8.setOnClickListener(this);
        keySp9.setOnClickListener(this);
        keySp10.setOnClickListener(this);
        keySp11.setOnClickListener(this);
        keySp12.setOnClickListener(this);
        keySp13.setOnClickListener(this);
        keySp14.setOnClickListener(this);

        keyEsc.setText("Esc");
        keyAlt.setText("Alt");
        keyCtrl.setText("Ctrl");
        keyTab.setText("Tab");
        keyLeft.setText("←");
        keyRight.setText("→");
        keyUp.setText("↑");
        keyDown.setText("↓");

        keySp1.setText("$");
        keySp2.setText("%");
        keySp3.setText("^");
        keySp4.setText("*");
        keySp5.setText("-");
        keySp6.setText("_");
        keySp7.setText("|");
        keySp8.setText("\\");
        keySp9.setText("/");
        keySp10.setText("<");
        keySp11.setText(">");
        keySp12.setText("#");
        keySp13.setText(":");
        keySp14.setText(".");

        // Registered last, after every view it may lead to is in place.
        registerListeners();
    }

    /**
     * Shared exit path. It records the reason for onTimeOut, shows the loading dialog, then
     * cancels the native plugin on the IO scheduler and delivers the reason on the main thread. If
     * the dialog times out first, onTimeOut sets timedOut, disposes this chain and navigates
     * itself, and onCodeResult then does nothing.
     */
    private void finishWithCode(int reason) {
        hideSoftInput();
        exitCode = reason;
        AnalyticsHelper.recordEvent(getActivity(), "_remote_ssh_exit_control");
        timedOut = false;
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // cancel the plugin off the main thread, then leave on the main thread
        this.disposable = Flowable.<Integer>create(emitter -> emitCode(reason, emitter),
                io.reactivex.BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(result -> onCodeResult(result),
                        error -> onCodeError(error));
    }

    /**
     * Runs on the IO scheduler. sshJni is nulled after cancelling, so a second exit attempt skips
     * the cancel and only re-emits the reason. Nothing is emitted once the subscriber has been
     * disposed.
     */
    public final void emitCode(int reason, FlowableEmitter<Integer> emitter) throws Exception {
        if (this.sshJni != null) {
            this.sshJni.CancelPlugin();
            this.sshJni = null;
        }
        if (!emitter.isCancelled()) {
            emitter.onNext(reason);
            emitter.onComplete();
        }
    }

    /**
     * Navigates by reason only if the timeout has not already done so, then dismisses the loading
     * dialog.
     */
    public final void onCodeResult(Integer reason) throws Exception {
        if (!timedOut) {
            handleConnectResult(reason);
            if (loadingDialog != null) {
                loadingDialog.dismissAndCancelTimeout();
            }
        }
    }

    /**
     * On a failed cancel it only dismisses the dialog. No navigation happens, so the user stays on
     * this screen.
     */
    public final void onCodeError(Throwable error) throws Exception {
        if (!timedOut) {
            if (loadingDialog != null) {
                loadingDialog.dismissAndCancelTimeout();
            }
        }
    }

    /**
     * dialogType 1 makes the positive "disconnect" button exit with code 1 and the negative "try
     * again" button reset the login prompt (see onDialogClick).
     */
    public final void showLoginFailDialog() {
        this.dialogType = 1;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.ssh_login_fail));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.disconnected));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.try_again));
        if (VersionUtils.isFullScreen()) {
            bundle.putBoolean("DIALOG_FULL_SCREEN", true);
        }
        showDialogAddSet(1004, bundle);
    }

    /**
     * Relies on the SSHView's parent being a ScrollView; any other parent type fails the cast.
     */
    public final void scrollToBottom() {
        ((ScrollView) sshView.getParent()).fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * A positive difference is the soft keyboard's height: the key bar is shifted up and the
     * terminal padded by that amount so text is not covered. The scroll is posted so it runs after
     * the new padding has been laid out, and only when the cursor is at the bottom.
     */
    public final void onKeyboardHeightChanged(int heightDifference) {
        if (heightDifference > 0) {
            KeyboardShiftHelper.showAndShift(heightDifference, keyboardLayout);
            if (this.sshView != null) {
                this.sshView.setPadding(0, 0, 0, heightDifference);
            }
            if (this.sshView != null && this.sshView.isCursorDown()) {
                handler.post(() -> scrollToBottom());
            }
        } else {
            if (this.sshView != null) {
                this.sshView.setPadding(0, 0, 0, 0);
            }
            KeyboardShiftHelper.resetTranslation(keyboardLayout, true);
        }
    }

    /**
     * Keeps screenHeight as the tallest visible bottom seen so far, so the difference is never
     * negative. Example: a cached 2340 and a visible bottom of 1500 after the keyboard opens gives
     * 840. onResume and configuration changes reset the cache to 0 so it is re-read for the new
     * orientation.
     */
    public final void onGlobalLayout() {
        if (this.rootView == null) {
            return;
        }
        Rect rect = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(rect);
        if (this.screenHeight <= 0) {
            this.screenHeight = ScreenUtils.getDisplayHeight(getActivity());
        }
        if (this.screenHeight < rect.bottom) {
            this.screenHeight = rect.bottom;
        }
        int heightDifference = this.screenHeight - rect.bottom;
        KeyboardShiftHelper.dispatchKeyboardChange(heightDifference, rect,
                diff -> onKeyboardHeightChanged(diff));
    }

    /**
     * Global layout changes drive the keyboard-height handling. View clicks, typed text and Enter
     * all come back to this fragment.
     */
    public final void bindListeners() {
        KeyboardShiftHelper.resetState();
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout());
        sshView.setOnClickListener(view -> onSshViewClick(view));
        sshView.setOnInputTextListener(this);
        sshView.setOnKeyCodeEnterListener(this);
    }

    /**
     * The no-argument Handler binds to the looper of the calling thread, the main thread here
     * since onCreateView calls this. Message codes: 0 appends output, 1 shows the login failure, 2
     * clears the prompt, 3 runs the idle check.
     */
    @SuppressLint("HandlerLeak")
    private void initData() {
        utf8Decoder = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPLACE);
        ip = this.getArguments().getString(KEY_SSH_IP);
        port = this.getArguments().getInt(KEY_SSH_PORT);
        // keyListener encodes keys through the same terminal buffer the read loop fills, using
        // UTF-8.
        keyListener = new KeyInputHandler.KeyboardInputListener(this, sshView.buffer, "utf-8");
        inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    sshView.addString((String) msg.obj);
                    break;
                case STATE_LOADING:
                    showLoginFailDialog();
                    break;
                case STATE_ERROR:
                    sshView.clearTextView();
                    break;
                case STATE_CLOSED:
                    // No output within DELAY_MILLIS of opening the shell: key code 30 with a space
                    // is typed into the terminal buffer, for example to make the remote side
                    // produce a prompt.
                    if (!received) {
                        if (sshView != null && sshView.buffer != null) {
                            sshView.buffer.keyTyped(30, ' ', 0);
                        }
                    }
                    received = false;
                    break;
                }
                super.handleMessage(msg);
            }
        };
        // Started here and stopped at the top of onDestroy.
        WifiRemoteController.getInstance().start();
    }

    /**
     * Saves a ShareInfo for plugin "ssh" with the current time under "isshare" and sets "isBack"
     * before leaving. Reached only through reason code 2, the confirmed exit.
     */
    private void shareAndBack() {
        ShareInfo shareinfo = new ShareInfo();
        long time = System.currentTimeMillis();
        shareinfo.setPluginName("ssh");
        shareinfo.setTime(time);
        MmkvPreferences.putObject("isshare", shareinfo, getActivity());
        MmkvPreferences.putBoolean2("isBack", true, getActivity());
        hideSoftInput();
        this.backFragment();
    }

    /**
     * Runs on inputExecutor. Each call is flushed at once so single keystrokes reach the shell
     * without waiting for more input. Before the channel is open outputStream is null, and the
     * resulting exception is caught and printed, so the input is dropped.
     */
    public final void writeCommand(String cmd) {
        try {
            AppLog.verbose(TAG, "----------------------source string write: ----------------start");
            AppLog.verbose(TAG, "cmd.getBytes " + cmd);
            this.outputStream.write(cmd.getBytes(StandardCharsets.UTF_8));
            this.outputStream.flush();
            AppLog.verbose(TAG, "----------------------source string write: ----------------start");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Password login to the ip and port from the arguments, with no key file.
     */
    public final void connectWithCredentials(String user, String pass) {
        connectSsh(ip, user, pass, port, null, null);
    }

    /**
     * The pool thread stays inside connectSsh's read loop for as long as the session lasts.
     */
    public final void connectAsync(String user, String pass) {
        ThreadPoolManager.getNetworkPool().execute(() -> connectWithCredentials(user, pass));
    }

    public final void showAccountHint() {
        sshView.setDisPlayUsername(getString(R.string.please_enter_account));
    }

    /**
     * lineCount counts the prompt lines entered: after the first Enter (username) it asks for the
     * password, and after the second it starts connecting. Other counts are ignored.
     */
    public final void submitCredentials() {
        if (sshView.lineCount == 1) {
            sshView.setDisPlayPassword(getString(R.string.please_enter_password));
        } else if (sshView.lineCount == 2) {
            sshView.setDisPlayPassword(getString(R.string.connecteding));
            connectAsync(sshView.username.toString(), sshView.password.toString());
            AnalyticsHelper.recordEvent(getActivity(), "_remote_ssh_connected");
        }
    }

    public final boolean isRemoteControl() {
        return DeviceInfoUtils.isKvmDevice(remoteDevice);
    }

    /**
     * The remote device is looked up by the "KEY_REMOTE_ID" argument. Stats paused here are
     * resumed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.historySaved = false;
        remoteDevice = DeviceCache.findRemoteDevice(this.getArguments().getString("KEY_REMOTE_ID"));
        AnalyticsHelper.pauseStats();
    }

    /**
     * Views are built only on the first call. Later calls return the cached rootView without
     * running setup again. Order matters: initData and bindListeners need the views found in
     * initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.remote_ssh_ui, container, false);
            initViews();
            initData();
            bindListeners();
            showAccountHint();
        }
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenHeight = 0;
    }

    /**
     * Teardown order: stop the controller and resume stats, close dialogs and the Rx chain,
     * unregister channel listeners, then shut down the input executor, whose queued writes may
     * still run. The pending idle check (message 3) is dropped, then identities, streams, session
     * and channel are released. historySaved limits the event log entry to one per fragment.
     */
    @Override
    public void onDestroy() {
        WifiRemoteController.getInstance().stop();
        AnalyticsHelper.resumeStats();
        dismissAllPop();
        FloatingViewHolder.setSideHidden(false, getActivity());
        RxUtils.disposeAll(this.disposable);
        unregisterListeners();
        inputExecutor.shutdown();
        if (handler != null) {
            handler.removeMessages(3);
        }
        if (jsch != null) {
            try {
                jsch.removeAllIdentity();
                jsch = null;
            } catch (JSchException e) {
                e.printStackTrace();
            }
        }
        if (null != inputStream) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != outputStream) {
            try {
                outputStream.close();
                outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != session && session.isConnected()) {
            session.disconnect();
            session = null;
        }
        if (null != channel && channel.isConnected()) {
            channel.disconnect();
            channel = null;
        }
        String id = DeviceInfoUtils.getRemoteId2(remoteDevice);
        if (!historySaved && !TextUtils.isEmpty(id)) {
            CollectionLog.appendEventLog(id, "ssh", getActivity(),
                    DeviceInfoUtils.getOsType(remoteDevice), DeviceInfoUtils.getVersion2(remoteDevice));
        }
        historySaved = true;
        keyboardLayout = null;
        rootView = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * Dialog 1004 serves both the login-failure and exit dialogs. The positive button exits with
     * code 1 or 2 by dialogType. The negative button resets the prompt only for the login dialog
     * and just closes the exit dialog. Always reports the click as handled.
     */
    @Override
    public boolean onDialogClick(int requestCode, int which) {
        switch (requestCode) {
        case 1004:
            if (DialogInterface.BUTTON_POSITIVE == which) {
                if (dialogType == STATE_LOADING) {
                    finishWithCode(STATE_LOADING);
                } else {
                    finishWithCode(STATE_ERROR);
                }
            } else {
                if (dialogType == STATE_LOADING) {
                    sshView.clearTextView();
                    sshView.setDisPlayUsername(getString(R.string.please_enter_account));
                    AnalyticsHelper.recordEvent(getActivity(), "_remote_ssh_reconnected");
                }
            }
            break;
        }
        return true;
    }

    /**
     * Handles taps on the letter panel. TAB and DEL only clear the modifiers and send nothing.
     * Other letters go out as a control character when Ctrl is active, or when only Alt is active,
     * as the Esc button's keypad call followed by the letter. With neither active, nothing is
     * sent.
     */
    public final void onKeyboardSubViewClick(Object keyboard, View subView) {
        if (keyboard == keyboardPanel) {
            String name = LetterKeyboard.letterNames.get(subView.getId());
            if ("TAB".equals(name)) {
                resetModifierKeys();
            } else if ("DEL".equals(name)) {
                resetModifierKeys();
            } else {
                char c = name.charAt(0);
                if (ctrlState != 0) {
                    onInputText(String.valueOf((char) this.keyListener.ctrlCharFor(c)));
                    resetModifierKeys();
                } else if (altState != 0) {
                    keyListener.sendKeypadKey();
                    onInputText(String.valueOf(c));
                    resetModifierKeys();
                }
            }
        }
    }

    @Override
    public void onInputText(String text) {
        try {
            sendInputAsync(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once connected, delete is sent to the shell as key code 22. Before that it removes one
     * character from the local username or password prompt.
     */
    @Override
    public void onKetConnectedDel() {
        if (this.sshView != null) {
            if (sshView.isConnected()) {
                if (this.keyListener != null) {
                    keyListener.sendKeyPressed(22);
                }
            } else {
                sshView.deleteDisPlayChar();
            }
        }
    }

    @Override
    public void onKeyEnter() {
        submitCredentials();
    }

    /**
     * The title bar's left button behaves like the back key after hiding the keyboard.
     */
    @Override
    public boolean onLeftClick() {
        hideSoftInput();
        return onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.setDefaultMode();
    }

    /**
     * Clears the cached height so onGlobalLayout re-reads it, and hides the floating side view
     * while this screen is shown. onDestroy shows the side view again.
     */
    @Override
    public void onResume() {
        super.onResume();
        screenHeight = 0;
        setDarkMode();
        FloatingViewHolder.setSideHidden(true, getActivity());
    }

    @Override
    public void setStatusBar(View view) {
        super.setStatusBar(view);
        setLightMode();
    }

    /**
     * The cancel took too long: blocks the late result, drops the Rx chain and navigates at once
     * with the stored reason.
     */
    @Override
    public void onTimeOut() {
        timedOut = true;
        RxUtils.disposeAll(this.disposable);
        handleConnectResult(exitCode);
    }

    /**
     * Stores the info for backWithKillChannel, then exits with reason 5 on the main thread.
     */
    public final void onKillChannel(KillChannelInfo info) {
        killChannelInfo = info;
        getMainHandler().post(() -> finishWithCode5());
    }
    
    public final void finishWithCode5() {
        finishWithCode(5);    
    }
    
    public final void finishWithCode6() {
        finishWithCode(6);    
    }

    /**
     * F1 to F12 send key codes 2 to 13, and the arrows send 16, 17, 14 and 15 for left, right, up
     * and down. Esc uses the keypad call, Tab its own call, and the symbol keys send their literal
     * characters through sendInputAsync.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ssh_key_f1) {
            keyListener.sendKeyPressed(2);
        } else if (id == R.id.ssh_key_f2) {
            keyListener.sendKeyPressed(3);
        } else if (id == R.id.ssh_key_f3) {
            keyListener.sendKeyPressed(4);
        } else if (id == R.id.ssh_key_f4) {
            keyListener.sendKeyPressed(5);
        } else if (id == R.id.ssh_key_f5) {
            keyListener.sendKeyPressed(6);
        } else if (id == R.id.ssh_key_f6) {
            keyListener.sendKeyPressed(7);
        } else if (id == R.id.ssh_key_f7) {
            keyListener.sendKeyPressed(8);
        } else if (id == R.id.ssh_key_f8) {
            keyListener.sendKeyPressed(9);
        } else if (id == R.id.ssh_key_f9) {
            keyListener.sendKeyPressed(10);
        } else if (id == R.id.ssh_key_f10) {
            keyListener.sendKeyPressed(11);
        } else if (id == R.id.ssh_key_f11) {
            keyListener.sendKeyPressed(12);
        } else if (id == R.id.ssh_key_f12) {
            keyListener.sendKeyPressed(13);
        } else if (id == R.id.ssh_key_esc) {
            keyListener.sendKeypadKey();
        } else if (id == R.id.ssh_key_alt) {
            // Advances the cycle 0 to 1 to 2 and back to 0. The cases reuse the STATE_ constants
            // only for their numbers 0, 1 and 2.
            altState = altState < 2 ? ++altState : 0;
            switch (altState) {
            case STATE_NORMAL:
                keyAlt.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.keyboard_nomal));
                // The soft keyboard returns only if Ctrl is also off. Otherwise the letter panel
                // is still needed.
                if (ctrlState == 0) {
                    keyboardPanel.hide();
                    keyboardLayout.setTranslationY(0);
                    showSoftInput2();
                    keyboardLayout.setLayoutParams(keyboardHiddenParams);
                }
                break;
            // First tap: pressed look, the soft keyboard is hidden and the letter panel shown.
            // resetModifierKeys clears this state after one combined key.
            case STATE_LOADING:
                hideSoftInput();
                keyboardLayout.setTranslationY(0);
                keyAlt.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.keyboard_press));
                keyboardPanel.show();
                keyboardLayout.setLayoutParams(keyboardShownParams);
                break;
            // Second tap: long-press look. The modifier stays on across letters until tapped
            // again.
            case STATE_ERROR:
                hideSoftInput();
                keyboardLayout.setTranslationY(0);
                keyAlt.setBackgroundDrawable(getActivity()
                        .getResources()
                        .getDrawable(R.drawable.keyboard_long_press));
                keyboardPanel.show();
                keyboardLayout.setLayoutParams(keyboardShownParams);
                break;
            }
        } else if (id == R.id.ssh_key_ctrl) {
            ctrlState = ctrlState < 2 ? ++ctrlState : 0;
            switch (ctrlState) {
            case STATE_NORMAL:
                keyCtrl.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.keyboard_nomal));
                if (altState == 0) {
                    keyboardLayout.setTranslationY(0);
                    keyboardPanel.hide();
                    showSoftInput2();
                    keyboardLayout.setLayoutParams(keyboardHiddenParams);
                }
                break;
            case STATE_LOADING:
                keyCtrl.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.keyboard_press));
                keyboardLayout.setLayoutParams(keyboardShownParams);
                hideSoftInput();
                keyboardLayout.setTranslationY(0);
                keyboardPanel.show();
                break;
            case STATE_ERROR:
                keyCtrl.setBackgroundDrawable(getActivity().getResources().getDrawable(
                        R.drawable.keyboard_long_press));
                keyboardLayout.setLayoutParams(keyboardShownParams);
                hideSoftInput();
                keyboardLayout.setTranslationY(0);
                keyboardPanel.show();
                break;
            }
        } else if (id == R.id.ssh_key_tab) {
            keyListener.sendTab();
        } else if (id == R.id.ssh_key_left) {
            keyListener.sendKeyPressed(16);
        } else if (id == R.id.ssh_key_right) {
            keyListener.sendKeyPressed(17);
        } else if (id == R.id.ssh_key_up) {
            keyListener.sendKeyPressed(14);
        } else if (id == R.id.ssh_key_down) {
            keyListener.sendKeyPressed(15);
        } else if (id == R.id.ssh_key_sp_1) {
            try {
                sendInputAsync("$");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_2) {
            try {
                sendInputAsync("%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_3) {
            try {
                sendInputAsync("^");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_4) {
            try {
                sendInputAsync("*");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_5) {
            try {
                sendInputAsync("-");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_6) {
            try {
                sendInputAsync("_");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_7) {
            try {
                sendInputAsync("|");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_8) {
            try {
                sendInputAsync("\\");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_9) {
            try {
                sendInputAsync("/");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_10) {
            try {
                sendInputAsync("<");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_11) {
            try {
                sendInputAsync(">");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_12) {
            try {
                sendInputAsync("#");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_13) {
            try {
                sendInputAsync(":");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ssh_key_sp_14) {
            try {
                sendInputAsync(".");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With a modifier on and the panel visible, back only hides the panel and leaves the modifier
     * state as is. Otherwise it opens the exit confirmation as dialogType 2. Always consumes the
     * back press.
     */
    @Override
    public boolean onBackPressed() {
        if ((ctrlState != 0 || altState != 0) && keyboardPanel.isVisible()) {
            keyboardPanel.hide();
            keyboardLayout.setLayoutParams(keyboardHiddenParams);
        } else {
            dialogType = STATE_ERROR;
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(
                    R.string.REMOTE_SSH_QUIT_DESCRIPTION));
            showDialogAddSet(1004, bundle);
        }
        return true;
    }

    @Override
    public void hideSoftInput() {
        if (inputMethodManager != null && sshView != null) {
            inputMethodManager.hideSoftInputFromWindow(sshView.getWindowToken(), 0);
        }
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is hidden explicitly, rather than closing with
     * focus changes.
     */
    public void showSoftInput2() {
        if (inputMethodManager != null && sshView != null) {
            this.inputMethodManager.showSoftInput(this.sshView,
                    InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Tapping the terminal brings back the letter panel while a modifier is on. Otherwise it opens
     * the soft keyboard.
     */
    @SensorsDataInstrumented
    public final void onSshViewClick(View view) {
        if (ctrlState != 0 || altState != 0) {
            keyboardPanel.show();
            keyboardLayout.setLayoutParams(keyboardShownParams);
        } else {
            showSoftInput2();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
