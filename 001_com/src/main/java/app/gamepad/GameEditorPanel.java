/*
 * Runs the on-screen game control layer over a remote desktop session, using a host ViewGroup that
 * holds an inflated switch bar and one child view per configured key, mouse or gamepad operation.
 * The GameOperationBaseView children of the container are the live layout: the alpha, hide,
 * edit-mode, clear and save steps all walk them rather than a separate list. A loaded
 * GameOperationInfo seeds those views, and editing adds views from several lazily created popups
 * and dialogs. Saving snapshots the children and sends them through a chained Rx request,
 * rendering, upload and response parsing. Mouse and view settings persist in MMKV, and every state
 * change is reported through an optional EditorListener.
 */
package app.gamepad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.GameOperationWrapper;
import com.brivatia.sunlogin.bean.gamepad.GameOperationInfo;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.widget.keyboardconfig.GameKeyBoardOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GameMouseOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GameOperationBaseView;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadUtils;
import com.brivatia.sunlogin.widget.keyboardconfig.KeyBoardDefaultGeneration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.ImageUploader;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.SunloginApi;
import app.util.ToastUtils;
import app.util.ViewUtils;

import app.listener.KeyboardConfigListener;
import app.listener.PlaybackCallback;

import com.brivatia.sunlogin.wrapper.SeekBarChangeListenerWrapper;

import app.constants.KeyCommands;

import app.dialog.ConfirmDialog;
import app.dialog.GameConfirmDialog;
import app.dialog.GameInputDialog;
import app.dialog.GamePadComposeEditorDialog;
import app.dialog.LoadingDialog;

import popup.GameAnglePopup;
import popup.GamePadGuidePopup;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

import io.reactivex.disposables.Disposable;

/**
 * Game keyboard UI controller.
 */
public class GameEditorPanel implements View.OnClickListener,
        PlaybackCallback,
        KeyboardConfigListener,
        GamePadEditorPopup.EditorPopupListener,
        ComposeGamePadPopup.ComposeGamePadListener,
        GamePadComposeEditorDialog.GamePadComposeListener,
        LoadingDialog.OnTimeoutListener {
    /**
     * Log tag passed to AppLog by the key select and key remove callbacks.
     */
    public static final String TAG = "q0";
    /**
     * MMKV key whose true value means the first-time guide dialog has already appeared;
     * markGuideShown writes it and isGuideShown reads it with false as the default.
     */
    public static final String GUIDE_TIPS_KEY = "SHOW_GUIDE_TIPS";

    /**
     * Host callbacks fired from panel actions and the save result; each call site checks for null
     * first, so running without a listener is allowed.
     */
    public interface EditorListener {
        void onEditorEntered();
        void onEditorExited();
        void onEditModeChanged(boolean editMode);
        void onInputModeOpened();
        void onKeyboardMode();
        void onKeyCommand(int key, boolean action);
        void onEditorReset();
        void onSettingsOpened();
        void onSettingsChanged(boolean gameViewOpen, int desktopMode, int mouseSpeed, int speedRange);
        void onInfoChanged(GameOperationInfo info);
    }

    /**
     * Native session handle; keys other than mouse buttons and scroll are sent to it, and
     * showSettingsPopup asks it whether relative mode is supported.
     */
    public RemoteDesktopJni remoteDesktop;
    /**
     * Host view for the switch bar and all operation views; later children draw above earlier
     * ones, so operation views added after the bar appear on top of it.
     */
    public ViewGroup container;
    /**
     * The running save chain, kept so release and onTimeOut can dispose it before a late result
     * reaches onSaveSuccess.
     */
    public Disposable saveSubscription;
    public LoadingDialog loadingDialog;

    /**
     * Operations as last loaded or saved; the exit button rebuilds the views from this list, which
     * drops edits that were never saved.
     */
    public ArrayList<GameOperationWrapper> operations;
    public GameOperationInfo gameOperationInfo;
    /**
     * Keys collected for a combination key; the list is first allocated in onEnd, and until then
     * onStateChange and the combination confirm do nothing.
     */
    public ArrayList<Integer> gamePadKeys;
    public GamePadEditorPopup viewEditorPopup;
    public ComposeGamePadPopup composePopup;
    public GameAnglePopup mouseSettingsPopup;
    /**
     * True while input mode has hidden the operation views; the setting and edit paths check it to
     * show them again.
     */
    public boolean operationsHidden;
    /**
     * Guard so a second attach event cannot open the per-view editor popup while it is already
     * showing; onEditorPopupDismissed clears it.
     */
    public boolean editorPopupShowing;
    /**
     * Set during a save; true when that save targets an existing, non-official config with a
     * primary key. It selects the success tip and decides whether the loaded info is updated.
     */
    public boolean editExisting;

    public View switchView;
    public View editorView;
    public View useEditorView;
    public View alphaSettingView;
    public SeekBar alphaSeekBar;
    public TextView alphaText;
    public GamePadKeyboardPopup keyboardPopup;
    public OperationSwitchPopup operationPopup;
    public MouseSwitchPopup mousePopup;
    public GameInputDialog saveDialog;
    public ConfirmDialog confirmDialog;
    public GamePadGuidePopup sensitivityPopup;
    public GamePadComposeEditorDialog composeEditor;
    public View userMenu;
    public View editorMenu;

    /**
     * desktopMode, mouseSpeed, mouseMaxSpeed and gameViewOpen cache the MMKV settings read by
     * applyEditorSettings and passed to the settings popup.
     */
    public int desktopMode;
    public int mouseSpeed;
    public int mouseMaxSpeed;
    public boolean gameViewOpen;
    /**
     * True once a config is shown or editing starts; hideEditorPopups returns immediately while it
     * is false, and clearAll resets it.
     */
    public boolean loaded;
    /**
     * Alpha from 0 to 255 given to newly created views; the default 102 matches 40 on the percent
     * seek bar.
     */
    public int defaultAlpha;
    public Context context;
    public EditorListener editorListener;

    public GameEditorPanel(ViewGroup container, RemoteDesktopJni remoteDesktop) {
        this.container = container;
        this.remoteDesktop = remoteDesktop;
        initViews(container.getContext());
    }

    /**
     * Returns a fresh animation on each call because a single Animation cannot drive two views at
     * once. Setting the start time to now makes a view given it through setAnimation play it from
     * the current frame.
     */
    public static Animation createSlideAnimation(Context context, boolean in) {
        Animation animation;
        if (in) {
            animation = AnimationUtils.loadAnimation(context, R.anim.game_pad_slide_int_from_top);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.game_pad_slide_out_to_top);
        }
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        return animation;
    }

    /**
     * Builds the dialog once and reuses it for later saves; its timeout calls back into onTimeOut.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(container.getContext());
            loadingDialog.setTipTextRes(R.string.saving);
            loadingDialog.setTimeoutSeconds(30 * 1000);
            loadingDialog.setOnTimeoutListener(this);
            loadingDialog.makeNotFocusable();
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (isLoadingDialogShowing()) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    /**
     * Reads the saved upper bound of the mouse speed, or 200 if none is saved.
     */
    private int getMouseMaxSpeed() {
        return MmkvPreferences.getInt2("GAME_VIEW_MOUSE_MAX_SPEED", 200, context);
    }

    /**
     * Reads the saved mouse speed, or 50 if none is saved.
     */
    private int getMouseSpeed() {
        return MmkvPreferences.getInt2("GAME_VIEW_MOUSE_SPEED", 50, context);
    }

    /**
     * Reads whether relative (game view) mouse mode is on, or false if nothing is saved.
     */
    private boolean isGameViewOpen() {
        return MmkvPreferences.getBoolean2("GAME_VIEW_OPEN", false, context);
    }

    /**
     * Called once from the constructor, so the container field must already be assigned. It
     * inflates the bar, attaches it at full width and routes every button, as well as both menu
     * handles, to onClick.
     */
    public final void initViews(Context context) {
        this.context = context;
        defaultAlpha = 102;
        LayoutInflater inflater = LayoutInflater.from(context);
        switchView = inflater.inflate(R.layout.game_pad_editor_switch_view, null);

        editorView = switchView.findViewById(R.id.editor_view);
        useEditorView = switchView.findViewById(R.id.use_editor_view);
        alphaSettingView = switchView.findViewById(R.id.setting_alpha_view);
        alphaSeekBar = switchView.findViewById(R.id.alpha_seek_bar);
        alphaText = switchView.findViewById(R.id.current_alpha);

        container.addView(switchView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchView.findViewById(R.id.switch_game_pad_exit).setOnClickListener(this);
        switchView.findViewById(R.id.switch_game_pad_mouse).setOnClickListener(this);
        switchView.findViewById(R.id.switch_game_pad_keyboard).setOnClickListener(this);
        switchView.findViewById(R.id.switch_game_pad_operation).setOnClickListener(this);
        switchView.findViewById(R.id.switch_game_pad_save).setOnClickListener(this);
        switchView.findViewById(R.id.switch_keyboard).setOnClickListener(this);
        switchView.findViewById(R.id.edit).setOnClickListener(this);
        switchView.findViewById(R.id.input).setOnClickListener(this);
        switchView.findViewById(R.id.setting).setOnClickListener(this);
        switchView.findViewById(R.id.exit).setOnClickListener(this);

        // The seek bar works in percent (0 to 100) while the views use alpha from 0 to 255, so
        // each change is converted here.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListenerWrapper() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                // Example: progress 40 gives 0.4 × 255 = 102.0, cast to 102; progress 50 gives
                // 127.5, truncated to 127.
                defaultAlpha = (int) ((progress / (float) 100) * 255);
                alphaText.setText(progress + "%");
                // Only drags by the user repaint the views. The setProgress call in
                // addOperationViews still runs this callback with fromUser false, so it updates
                // defaultAlpha and the label without touching the views.
                if (fromUser) {
                    applyColorAlpha(defaultAlpha);
                }
            }
        });

        userMenu = switchView.findViewById(R.id.user_menu);
        editorMenu = switchView.findViewById(R.id.editor_menu);

        userMenu.setOnClickListener(this);
        editorMenu.setOnClickListener(this);
    }

    /**
     * Reads the settings before adding views, so the listener has the mouse settings before the
     * layout appears. Views are added in non-edit mode, and the collapsed user menu handle is
     * shown with the use bar hidden.
     */
    public void showGameOperation(GameOperationInfo info) {
        applyEditorSettings();
        loadGameOperationInfo(info);
        if (switchView != null) {
            switchView.setVisibility(View.VISIBLE);
        }
        if (userMenu != null) {
            userMenu.setVisibility(View.VISIBLE);
        }
        if (useEditorView != null) {
            useEditorView.setVisibility(View.GONE);
        }
    }

    public void clearEditor() {
        clearAll();
    }

    /**
     * Popups close only if a config was loaded (see hideEditorPopups). The loading dialog and the
     * pending save are always cleaned up.
     */
    public void release() {
        hideEditorPopups();
        dismissLoadingDialog();
        RxUtils.disposeAll(saveSubscription);
    }

    public void setOnEditorListener(EditorListener listener) {
        editorListener = listener;
    }

    public final boolean isComposePopupShowing() {
        return composePopup != null && composePopup.isShowing();
    }

    public final boolean isComposeEditorShowing() {
        return composeEditor != null && composeEditor.isShowing();
    }

    public final void dismissSensitivityPopup() {
        if (isSensitivityPopupShowing()) {
            sensitivityPopup.dismiss();
        }
    }

    public final boolean isSensitivityPopupShowing() {
        return sensitivityPopup != null && sensitivityPopup.isShowing();
    }

    /**
     * Marks the end of a combination input: it clears the collected keys, allocating the list on
     * first use, and closes both compose windows.
     */
    @Override
    public void onEnd() {
        if (gamePadKeys == null) {
            gamePadKeys = new ArrayList<>();
        }
        gamePadKeys.clear();
        dismissComposeEditor();
        dismissComposePopup();
    }

    public final void dismissComposeEditor() {
        if (composeEditor != null) {
            composeEditor.dismiss();
        }
    }

    /**
     * Creates a keyboard operation of size 3 at 100dp by 100dp with the current defaultAlpha. It
     * stores the result of GamePadUtils.copyOfGamePad instead of the gamePadKeys list, which onEnd
     * later clears.
     */
    public final void addKeyboardGamePad(ArrayList<Integer> gamePadKeys, String name) {
        GameKeyBoardOperationView operationView = new GameKeyBoardOperationView(context);
        GameOperationWrapper operation = new GameOperationWrapper()
                .setOperationPressType(0)
                .setOperationType(0)
                .setOperationSize(3)
                .setKeyBoardInfo(GamePadUtils.copyOfGamePad(gamePadKeys))
                .setGamePadName(name)
                .setGamePadAlpha(defaultAlpha)
                .setOperationLocationX(ScreenUtils.dpToPx(100, context))
                .setOperationLocationY(ScreenUtils.dpToPx(100, context));
        operationView.setGameOperation(operation);
        operationView.setX(operation.getOperationLocationX());
        operationView.setY(operation.getOperationLocationY());
        operationView.setColorAlpha(operation.getAlpha());
        operationView.setOnGameOperationListener(this);
        // The view starts in edit mode because it is only created while editing.
        operationView.setEditor(true);
        container.addView(operationView);
    }

    @Override
    public void onConfirm(String result) {
        if (gamePadKeys != null) {
            addKeyboardGamePad(gamePadKeys, result);
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        if (gamePadKeys != null && gamePadKeys.size() > 0) {
            // Analytics event whose value is the number of keys in the combination.
            AnalyticsHelper.trackEvent("\u6e38\u620f\u952e\u76d8", "\u6e38\u620f\u952e\u76d8_\u7ec4\u5408\u6309\u952e",
                    String.valueOf(gamePadKeys.size()));
            // A single key is added directly; a combination asks for a name first
            if (gamePadKeys.size() == 1) {
                // The keyboard popup stays open for a single key and is only reset, while a
                // combination closes it before the name dialog opens.
                if (keyboardPopup != null) {
                    keyboardPopup.reset();
                }
                addKeyboardGamePad(gamePadKeys, "");
            } else {
                dismissKeyboardPopup();
                if (composeEditor == null) {
                    composeEditor = new GamePadComposeEditorDialog(context);
                }
                composeEditor.setInputText("");
                composeEditor.setMessageText(GamePadUtils.getKeyCommandText(gamePadKeys));
                composeEditor.setOnGamePadComposeEditorListener(this);
                composeEditor.show();
            }
        }
    }

    public final void dismissKeyboardPopup() {
        if (isKeyboardPopupShowing()) {
            keyboardPopup.dismiss();
        }
    }

    public final boolean isKeyboardPopupShowing() {
        return keyboardPopup != null && keyboardPopup.isShowing();
    }

    public final void dismissMouseSettingsPopup() {
        if (isMouseSettingsPopupShowing()) {
            mouseSettingsPopup.dismiss();
        }
    }

    public final boolean isMouseSettingsPopupShowing() {
        return mouseSettingsPopup != null && mouseSettingsPopup.isShowing();
    }

    public final void dismissSaveDialog() {
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
    }

    public final void dismissComposePopup() {
        if (isComposePopupShowing()) {
            composePopup.dismiss();
        }
    }

    public final void showSettingAlphaView() {
        if (alphaSettingView != null) {
            alphaSettingView.setVisibility(View.VISIBLE);
        }
    }

    public final void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    public final void hideSettingAlphaView() {
        if (alphaSettingView != null) {
            alphaSettingView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets one alpha on every operation view; invalidate forces a redraw so the change shows at
     * once.
     */
    public final void applyColorAlpha(int alpha) {
        if (container == null) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View childAt = container.getChildAt(i);
            if (childAt instanceof GameOperationBaseView) {
                GameOperationBaseView baseView = (GameOperationBaseView) childAt;
                baseView.setColorAlpha(alpha);
                baseView.invalidate();
            }
        }
    }

    public final void dismissOperationPopup() {
        if (isOperationPopupShowing()) {
            operationPopup.dismiss();
        }
    }

    public final boolean isOperationPopupShowing() {
        return operationPopup != null && operationPopup.isShowing();
    }

    public final void dismissMousePopup() {
        if (isMousePopupShowing()) {
            mousePopup.dismiss();
        }
    }

    public final boolean isMousePopupShowing() {
        return mousePopup != null && mousePopup.isShowing();
    }

    public final void dismissEditorPopup() {
        if (isEditorPopupShowing()) {
            viewEditorPopup.dismiss();
        }
    }

    public final boolean isEditorPopupShowing() {
        return viewEditorPopup != null && viewEditorPopup.isShowing();
    }

    public final void showTip(String message) {
        showConfirmDialog(message);
    }

    public final void showConfirmDialog(String message) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(context);
        }
        confirmDialog.setMessage(message);
        confirmDialog.hideCancelButton();
        confirmDialog.setConfirmText(context.getString(R.string.i_know));
        confirmDialog.setConfirmListener(this::onTipDismissed);
        confirmDialog.show();
    }

    @SensorsDataInstrumented
    public final void onTipDismissed(DialogInterface dialog, int which) {
        confirmDialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Keeps the info's own list as operations and appends views for it; views already in the
     * container are not removed here.
     */
    public final void loadGameOperationInfo(GameOperationInfo info) {
        loaded = true;
        this.gameOperationInfo = info;
        this.operations = info.getGameOperations();
        addOperationViews(operations);
    }

    /**
     * Operation type 0 makes a keyboard view, 1 a mouse view and 2 a gamepad view; any other type
     * is skipped. All views start in non-edit mode. Without a container the views are created but
     * never attached.
     */
    public final void addOperationViews(ArrayList<GameOperationWrapper> operations) {
        if (operations != null && operations.size() > 0) {
            for (GameOperationWrapper operation : operations) {
                GameOperationBaseView baseView = null;
                if (operation.getOperationType() == 0) {
                    baseView = new GameKeyBoardOperationView(context);
                } else if (operation.getOperationType() == 1) {
                    baseView = new GameMouseOperationView(context);
                } else if (operation.getOperationType() == 2) {
                    baseView = new GamePadOperationView(context);
                }
                if (baseView != null) {
                    baseView.setGameOperation(operation);
                    baseView.setX(operation.getOperationLocationX());
                    baseView.setY(operation.getOperationLocationY());
                    baseView.setOnGameOperationListener(this);
                    baseView.setEditor(false);
                    baseView.setColorAlpha(operation.getAlpha());
                    // The bar shows each view's alpha in turn, so it ends at the last operation's
                    // value, which also becomes defaultAlpha through the seek listener. Example:
                    // alpha 102 gives 40.0, so 40; alpha 128 gives 50.2, so 50, which maps back to
                    // 127.
                    alphaSeekBar.setProgress((int) ((operation.getAlpha() / 255f) * 100));
                    if (container != null) {
                        container.addView(baseView);
                    }
                }
            }
        }
    }

    /**
     * Shown once: the MMKV flag is written right after showing, whether or not the dialog is
     * confirmed. Confirming it opens the sensitivity guide popup.
     */
    public final void showGuideDialog() {
        if (!isGuideShown()) {
            GameConfirmDialog confirmDialog = new GameConfirmDialog(context);
            confirmDialog.setConfirmListener(this::onGuideConfirmed);
            confirmDialog.show();
            markGuideShown();
        }
    }

    /**
     * Writes the guide flag before startEditorMode, so the guide dialog there is skipped and the
     * sensitivity popup is shown directly.
     */
    public void restoreEditor() {
        markGuideShown();
        startEditorMode();
        applyEditorSettings();
        showSensitivityPopup();
    }

    /**
     * Shows hidden views again, switches every view to edit mode and swaps the use bar for the
     * editor bar with slide animations before calling the listener and the one-time guide.
     */
    public void startEditorMode() {
        if (operationsHidden) {
            setOperationsHidden(false);
        }
        loaded = true;
        if (switchView != null) {
            switchView.setVisibility(View.VISIBLE);
        }
        setEditorMode(true);
        userMenu.setVisibility(View.GONE);
        useEditorView.setVisibility(View.GONE);
        dismissMouseSettingsPopup();
        useEditorView.setAnimation(createSlideAnimation(context, false));
        editorView.setVisibility(View.VISIBLE);
        editorView.setAnimation(createSlideAnimation(context, true));
        showSettingAlphaView();
        if (editorListener != null) {
            editorListener.onEditorExited();
        }
        showGuideDialog();
    }

    /**
     * Tears everything down through clearAll and only then notifies the listener.
     */
    public final void exitEditor() {
        clearAll();
        if (editorListener != null) {
            editorListener.onEditorEntered();
        }
    }

    /**
     * Closes every popup and dialog, forgets the loaded config and removes all operation views.
     * userMenu and switchView are dereferenced directly; initViews always sets them.
     */
    public final void clearAll() {
        dismissKeyboardPopup();
        dismissMousePopup();
        dismissOperationPopup();
        dismissEditorPopup();
        dismissMouseSettingsPopup();
        dismissSaveDialog();
        dismissSensitivityPopup();
        dismissComposePopup();
        dismissComposeEditor();
        dismissConfirmDialog();
        if (viewEditorPopup != null) {
            viewEditorPopup.dismissComposeDialog();
        }
        // With gameOperationInfo cleared, a later save has no primary key and isRemoteEditable
        // returns false, so it is sent as a new config.
        operations = null;
        gameOperationInfo = null;
        loaded = false;
        userMenu.setVisibility(View.GONE);
        switchView.setVisibility(View.GONE);
        clearOperationViews();
    }

    /**
     * Only operation views change visibility; the switch bar stays as it is.
     */
    public void setOperationsHidden(boolean hidden) {
        operationsHidden = hidden;
        for (int i = 0; i < container.getChildCount(); i++) {
            View childAt = container.getChildAt(i);
            if (childAt instanceof GameOperationBaseView) {
                childAt.setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Drops the loaded config but keeps the current views, so the next save is treated as a new
     * config rather than an edit.
     */
    public void reset() {
        gameOperationInfo = null;
        startEditorMode();
        applyEditorSettings();
    }

    @Override
    public void onProgress(int percent, int operation, int keyCode) {
        dismissComposePopup();
        dismissComposeEditor();
        GameOperationWrapper wrapper;
        GameOperationBaseView view;
        if (percent == 0) {
            wrapper = KeyBoardDefaultGeneration.generationKeyBoardGameOperation(keyCode, 3,
                    ScreenUtils.dpToPx(100, context), ScreenUtils.dpToPx(100, context), defaultAlpha);
            view = new GameKeyBoardOperationView(context);
        } else if (percent == 1) {
            wrapper = KeyBoardDefaultGeneration.generationMouseGameOperation(keyCode, 3,
                    ScreenUtils.dpToPx(100, context), ScreenUtils.dpToPx(100, context), defaultAlpha);
            view = new GameMouseOperationView(context);
        } else {
            wrapper = KeyBoardDefaultGeneration.generationGamePadGameOperation(keyCode, 3,
                    ScreenUtils.dpToPx(100, context), ScreenUtils.dpToPx(100, context), operation, defaultAlpha);
            view = new GamePadOperationView(context);
        }
        view.setGameOperation(wrapper);
        view.setX(wrapper.getOperationLocationX());
        view.setY(wrapper.getOperationLocationY());
        view.setColorAlpha(wrapper.getAlpha());
        view.setOnGameOperationListener(this);
        view.setEditor(true);
        container.addView(view);
    }

    @Override
    public void onDelete(GameOperationBaseView view) {
        if (view != null) {
            if (container != null) {
                container.removeView(view);
            }
        }
    }

    @Override
    public void onViewAttached(GameOperationBaseView view) {
        if (!editorPopupShowing) {
            editorPopupShowing = true;
            if (viewEditorPopup == null) {
                viewEditorPopup = new GamePadEditorPopup(context);
            }
            viewEditorPopup.setOnDismissListener(this::onEditorPopupDismissed);
            viewEditorPopup.showOperation(view);
            viewEditorPopup.setOnEditorPopupListener(this);
            viewEditorPopup.showAtAnchor(container);
        }
    }

    public final void onEditorPopupDismissed() {
        editorPopupShowing = false;
    }

    public final void showSensitivityPopup() {
        if (sensitivityPopup == null) {
            sensitivityPopup = new GamePadGuidePopup(context);
        }
        sensitivityPopup.showAtAnchor(container);
    }

    /**
     * A new dialog is built unless one is already showing. It is prefilled with the loaded
     * config's name, when that name is not empty, and its pad type, and confirming calls
     * saveKeyBoard.
     */
    public void showSaveDialog() {
        if (saveDialog == null || !saveDialog.isShowing()) {
            saveDialog = new GameInputDialog(context);
            if (gameOperationInfo != null) {
                if (!TextUtils.isEmpty(gameOperationInfo.getKeyBoardName())) {
                    saveDialog.setInputText(gameOperationInfo.getKeyBoardName());
                }
                saveDialog.selectPadType(gameOperationInfo.getTypeId());
            }
            saveDialog.setListener(this::saveKeyBoard);
            saveDialog.show();
        }
    }

    /**
     * Collects first and removes afterwards, because removing inside the index loop would shift
     * later children down and skip every view that follows a removed one.
     */
    public final void clearOperationViews() {
        List<View> removeList = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View childAt = container.getChildAt(i);
            if (childAt instanceof GameOperationBaseView) {
                removeList.add(childAt);
            }
        }
        if (removeList.size() > 0) {
            removeViews(removeList);
        }
    }

    @Override
    public void onKeyCodeSelected(int keyCode) {
        AppLog.info(TAG, "keyCode onActionUp" + keyCode);
        sendKey(keyCode, true);
    }

    @Override
    public void onKeyRemoved(int keyCode) {
        AppLog.info(TAG, "keyCode onActionDown" + keyCode);
        sendKey(keyCode, false);
    }

    /**
     * Mouse button and scroll codes go to the listener, which owns the pointer; every other code
     * goes to the remote desktop through GamePadUtils.
     */
    public final void sendKey(int keyCode, boolean action) {
        // Mouse buttons and scroll keys go to the listener, all other keys to the remote desktop
        if (keyCode == KeyCommands.keyOperationMouseLeft || keyCode == KeyCommands.keyOperationMouseRight
                || keyCode == KeyCommands.keyOperationMouseCenter || keyCode == KeyCommands.keyOperationScrollDown
                || keyCode == KeyCommands.keyOperationScrollUp) {
            if (editorListener != null) {
                editorListener.onKeyCommand(keyCode, action);
            }
        } else {
            GamePadUtils.sendKeyCommand(keyCode, action, remoteDesktop);
        }
    }

    /**
     * Empty names and names with whitespace are rejected with a toast before any request is made.
     * The operations are snapshotted once before the chain starts, so the JSON and the rendered
     * image describe the same layout.
     */
    public final void saveKeyBoard(String keyboardName, int padType, boolean share) {
        if (TextUtils.isEmpty(keyboardName)) {
            ToastUtils.showShortToastResource(R.string.please_input_keyboard_name, context);
        } else if (ViewUtils.containsWhitespace(keyboardName)) {
            ToastUtils.showShortToastResource(R.string.game_pad_contains_space, context);
        } else {
            showLoadingDialog();
            ArrayList<GameOperationWrapper> operations = getOperationWrappers();
            // The chain posts the name and parses the code, then works out whether this is an edit
            // of an existing config and records that. Next it sends the JSON and parses the reply
            // into params holding "uploadurl", renders and uploads the image, and finally parses
            // the error code on the main thread. An error at any step skips the remaining steps
            // and goes to onSaveFailed.
            saveSubscription = SunloginApi.postKeyboardRequest(keyboardName)
                    .flatMap(KeyBoardConfigUtils::parseCodeResult)
                    .map(this::isRemoteEditable)
                    .doOnNext(this::setEditExisting)
                    .flatMap(existing -> buildSaveRequest(operations, keyboardName, padType, share, existing))
                    .flatMap(KeyBoardConfigUtils::parseUploadResult)
                    .flatMap(params -> buildUploadRequest(operations, params))
                    .flatMap(KeyBoardConfigUtils::parseErrorCodeResult)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(result -> onSaveComplete(keyboardName, share, result), this::onSaveFailed);
        }
    }

    /**
     * The result comes from the loaded config alone: it is true only for a loaded, non-official
     * config with a non-empty primary key.
     */
    public final Boolean isRemoteEditable(Integer code) throws Exception {
        return gameOperationInfo != null && !gameOperationInfo.isOfficial()
                && !TextUtils.isEmpty(gameOperationInfo.getPrimaryKey());
    }

    public final void setEditExisting(Boolean editable) throws Exception {
        editExisting = editable;
    }

    /**
     * The JSON is built from the snapshot. An existing config calls uploadKeyboardConfig with its
     * primary key, while a new one calls updateKeyboardConfig with a false final flag and no key.
     */
    public final Publisher<String> buildSaveRequest(ArrayList<GameOperationWrapper> operations, String keyboardName,
                                      int padType, boolean share, Boolean existing) throws Exception {
        String json = KeyBoardConfigUtils.buildKeyBoardJson(operations, keyboardName, container.getContext(), false);
        if (existing) {
            return SunloginApi.uploadKeyboardConfig(keyboardName, json, String.valueOf(padType),
                    gameOperationInfo.getPrimaryKey(), share);
        }
        return SunloginApi.updateKeyboardConfig(keyboardName, json, String.valueOf(padType), share, false);
    }

    /**
     * Renders the snapshot operations to a bitmap and uploads it to the URL returned by the
     * previous step.
     */
    public final Publisher<String> buildUploadRequest(ArrayList<GameOperationWrapper> operations, ArrayMap params) throws Exception {
        return ImageUploader.uploadImage((String) params.get("uploadurl"),
                KeyBoardConfigUtils.renderToBitmap(operations, container.getContext()));
    }

    public final void onSaveComplete(String keyboardName, boolean share, String result) throws Exception {
        onSaveSuccess(keyboardName, share);
    }

    /**
     * Closes the dialogs, updates and reports the loaded info only when an existing config was
     * edited, and then returns to the use bar with all views out of edit mode.
     */
    public final void onSaveSuccess(String keyboardName, boolean share) {
        dismissLoadingDialog();
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        if (editorListener != null) {
            if (gameOperationInfo != null && editExisting) {
                gameOperationInfo.setKeyBoardName(keyboardName);
                gameOperationInfo.setModify(true);
                if (share) {
                    gameOperationInfo.setShare(true);
                }
                editorListener.onInfoChanged(gameOperationInfo);
            }
            editorListener.onEditModeChanged(share);
        }
        // Replaces the baseline with the saved layout, so the exit button now restores this
        // version.
        operations = getOperationWrappers();
        dismissKeyboardPopup();
        dismissMousePopup();
        dismissOperationPopup();
        switchToUserMenu();
        setEditorMode(false);
        saveDialog.dismiss();
        // Picks the tip text: a share gets the share text; otherwise the text depends on
        // editExisting, with one for an edited config and one for a new one. The tip is posted 500
        // ms later, after the dialogs have closed.
        final String tipText = share ? context.getString(R.string.game_pad_display_share_success) :
                (editExisting ? context.getString(R.string.game_pad_edit_success_not_share) : context.getString(R.string.game_pad_create_success_not_share));
        if (container != null) {
            container.postDelayed(() -> showTip(tipText), 500);
        }
    }

    /**
     * For an ApiException, code 7102 shows game_pad_sensitive_fail and 7120 shows
     * keyboard_name_exist; any other code and any other error shows save_fail. The loading dialog
     * is closed first in every case.
     */
    public final void onSaveFailed(Throwable throwable) {
        AppLog.info(AppLog.tag, "saveFail>>>>" + throwable.getMessage());
        dismissLoadingDialog();
        if (throwable instanceof ApiException) {
            ApiException api = (ApiException) throwable;
            int errorCode = api.getErrorCode();
            if (errorCode == 7102) {
                ToastUtils.showShortToastResource(R.string.game_pad_sensitive_fail, container.getContext());
            } else if (errorCode == 7120) {
                ToastUtils.showShortToastResource(R.string.keyboard_name_exist, container.getContext());
            } else {
                ToastUtils.showShortToastResource(R.string.save_fail, container.getContext());
            }
        } else {
            ToastUtils.showShortToastResource(R.string.save_fail, container.getContext());
        }
    }

    /**
     * Writes each view's current alpha and translation back into the view's own wrapper and
     * returns those same wrapper objects. Translation is what setX stores, namely x minus the
     * view's layout left.
     */
    public final ArrayList<GameOperationWrapper> getOperationWrappers() {
        ArrayList<GameOperationWrapper> result = new ArrayList<>();
        if (container == null) {
            return result;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View childAt = container.getChildAt(i);
            if (childAt instanceof GameOperationBaseView) {
                GameOperationBaseView baseView = (GameOperationBaseView) childAt;
                GameOperationWrapper operation = baseView.getGameOperation();
                operation.setGamePadAlpha(baseView.getColorAlpha());
                operation.setOperationLocationX(childAt.getTranslationX());
                operation.setOperationLocationY(childAt.getTranslationY());
                result.add(operation);
            }
        }
        return result;
    }

    /**
     * Swaps the editor bar out and the use bar in with slide animations; the listener's reset
     * callback runs first.
     */
    public final void switchToUserMenu() {
        if (editorListener != null) {
            editorListener.onEditorReset();
        }
        useEditorView.setVisibility(View.VISIBLE);
        useEditorView.setAnimation(createSlideAnimation(context, true));
        userMenu.setVisibility(View.GONE);
        editorView.setVisibility(View.GONE);
        editorView.setAnimation(createSlideAnimation(context, false));
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Exit without saving: closes the add popups and rebuilds the views from the saved
        // operations list, discarding unsaved edits.
        if (id == R.id.switch_game_pad_exit) {
            switchToUserMenu();
            dismissComposePopup();
            dismissComposeEditor();
            dismissKeyboardPopup();
            dismissMousePopup();
            dismissOperationPopup();
            clearOperationViews();
            addOperationViews(operations);
        } else if (id == R.id.switch_game_pad_mouse) {
            dismissKeyboardPopup();
            dismissOperationPopup();
            dismissComposePopup();
            dismissComposeEditor();
            hideSettingAlphaView();
            if (mousePopup == null) {
                mousePopup = new MouseSwitchPopup(context);
                mousePopup.setListener(this);
            }
            mousePopup.showAtAnchor(container);
        } else if (id == R.id.switch_game_pad_keyboard) {
            dismissMousePopup();
            dismissOperationPopup();
            hideSettingAlphaView();
            if (keyboardPopup == null) {
                keyboardPopup = new GamePadKeyboardPopup(context);
                keyboardPopup.setCallback(this);
            }
            keyboardPopup.showAtAnchor(container);
        } else if (id == R.id.switch_game_pad_operation) {
            dismissKeyboardPopup();
            dismissMousePopup();
            dismissComposePopup();
            dismissComposeEditor();
            hideSettingAlphaView();
            if (operationPopup == null) {
                operationPopup = new OperationSwitchPopup(context);
                operationPopup.setListener(this);
            }
            operationPopup.showAtAnchor(container);
        } else if (id == R.id.switch_game_pad_save) {
            dismissComposePopup();
            dismissComposeEditor();
            showSaveDialog();
        } else if (id == R.id.switch_keyboard) {
            // Switching to keyboard mode resets the hidden flag and tears down the panel after
            // telling the listener.
            operationsHidden = false;
            if (editorListener != null) {
                editorListener.onKeyboardMode();
            }
            clearAll();
        } else if (id == R.id.input) {
            // Hides the views only once; pressing again while they are hidden does nothing and
            // does not repeat the callback.
            if (!operationsHidden) {
                setOperationsHidden(true);
                if (editorListener != null) {
                    editorListener.onInputModeOpened();
                }
            }
        } else if (id == R.id.edit) {
            // A shared config cannot be edited, and the message depends on whether it is the
            // user's own. The early return skips the tracking call at the end, so it is called
            // here.
            if (gameOperationInfo != null && gameOperationInfo.isShare()) {
                ToastUtils.showShortToastResource(gameOperationInfo.isSelf() ? R.string.game_pad_mine_shared_not_edit : R.string.game_pad_net_friend_shared_not_edit, context);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            startEditorMode();
        } else if (id == R.id.setting) {
            if (editorListener != null) {
                editorListener.onSettingsOpened();
            }
            // Hidden views are shown again so the settings apply to a visible layout.
            if (operationsHidden) {
                setOperationsHidden(false);
            }
            showSettingsPopup();
        } else if (id == R.id.exit) {
            operationsHidden = false;
            exitEditor();
        } else if (id == R.id.user_menu) {
            // Tapping the collapsed user handle hides it and slides the use bar back in.
            userMenu.setVisibility(View.GONE);
            userMenu.setAnimation(createSlideAnimation(context, false));
            useEditorView.setVisibility(View.VISIBLE);
            useEditorView.setAnimation(createSlideAnimation(context, true));
        } else if (id == R.id.editor_menu) {
            // Tapping the collapsed editor handle slides the editor bar back in and shows the
            // alpha bar.
            editorMenu.setVisibility(View.GONE);
            editorMenu.setAnimation(createSlideAnimation(context, false));
            showSettingAlphaView();
            editorView.setVisibility(View.VISIBLE);
            editorView.setAnimation(createSlideAnimation(context, true));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The popup is built only on the first call, using the cached settings at that time, and is
     * reused afterwards. Desktop mode is selected only when relative mode is off.
     */
    public final void showSettingsPopup() {
        if (mouseSettingsPopup == null && context != null) {
            boolean supportRelative = false;
            if (remoteDesktop != null && remoteDesktop.isSupportRelativeMode()) {
                supportRelative = true;
            }
            mouseSettingsPopup = new GameAnglePopup(context, supportRelative);
            mouseSettingsPopup.setMaxSpeedText(mouseMaxSpeed);
            mouseSettingsPopup.setSpeedProgress(mouseSpeed);
            mouseSettingsPopup.setRelativeMode(gameViewOpen);
            if (!gameViewOpen) {
                mouseSettingsPopup.selectMode(desktopMode);
            }
            if (supportRelative) {
                mouseSettingsPopup.setRelativeMode(gameViewOpen);
            }
            mouseSettingsPopup.setConfirmListener(this::onEditorSettingsChanged);
        }
        if (container != null && mouseSettingsPopup != null) {
            mouseSettingsPopup.showAtAnchor(container);
        }
    }

    /**
     * Reloads the settings from MMKV. desktopMode is read only when relative mode is off, so
     * otherwise the last value is kept and passed to the listener.
     */
    public final void applyEditorSettings() {
        gameViewOpen = isGameViewOpen();
        mouseSpeed = getMouseSpeed();
        mouseMaxSpeed = getMouseMaxSpeed();
        if (!gameViewOpen) {
            desktopMode = getDesktopMode();
        }
        if (editorListener != null) {
            editorListener.onSettingsChanged(gameViewOpen, desktopMode, mouseSpeed, mouseMaxSpeed);
        }
    }

    /**
     * Saves all four values, including the mode while relative mode is on, then shows a toast with
     * the resulting touch mode and passes the values to the listener.
     */
    public void onEditorSettingsChanged(int mode, boolean relative, int speedProgress, int speedMax) {
        MmkvPreferences.putBoolean2("GAME_VIEW_OPEN", relative, context);
        MmkvPreferences.putInt2("GAME_VIEW_MOUSE_SPEED", speedProgress, context);
        MmkvPreferences.putInt2("GAME_VIEW_MOUSE_MAX_SPEED", speedMax, context);
        MmkvPreferences.putInt2("GAME_VIEW_DESKTOP_MODEL", mode, context);
        desktopMode = mode;
        String modeText = getTouchModeText(mode, relative, container.getContext());
        ToastUtils.showShortToastText(modeText, container.getContext());
        if (editorListener != null) {
            editorListener.onSettingsChanged(relative, mode, speedProgress, speedMax);
        }
    }

    /**
     * Reads the saved desktop mode, or 1 if none is saved.
     */
    public final int getDesktopMode() {
        return MmkvPreferences.getInt2("GAME_VIEW_DESKTOP_MODEL", 1, context);
    }

    /**
     * Turns editing on or off for every operation view in the container.
     */
    public final void setEditorMode(boolean enabled) {
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View childAt = container.getChildAt(i);
                if (childAt instanceof GameOperationBaseView) {
                    ((GameOperationBaseView) childAt).setEditor(enabled);
                }
            }
        }
    }

    public void markGuideShown() {
        MmkvPreferences.putBoolean2(GUIDE_TIPS_KEY, true, context);
    }

    public boolean isGuideShown() {
        return MmkvPreferences.getBoolean2(GUIDE_TIPS_KEY, false, context);
    }

    public final void removeViews(List<View> views) {
        for (View view : views) {
            container.removeView(view);
        }
    }

    /**
     * The relative (game) flag takes priority. Otherwise mode 1, the default mode, shows the mouse
     * text and any other mode shows the touch text, each appended to the current-mode prefix.
     */
    public final String getTouchModeText(int mode, boolean game, Context context) {
        String desktop = context.getString(R.string.current_touch_mode);
        if (game) {
            desktop = desktop + context.getString(R.string.operation_game_mode);
        } else if (mode == 1) {
            desktop = desktop + context.getString(R.string.operation_mouse_mode);
        } else {
            desktop = desktop + context.getString(R.string.operation_touch_mode);
        }
        return desktop;
    }

    /**
     * Closes every popup that is open and collapses whichever bar is visible to its small handle,
     * so the session view is uncovered while the layout stays in place.
     */
    public void hideEditorPopups() {
        if (!loaded) {
            return;
        }
        if (isKeyboardPopupShowing()) {
            dismissKeyboardPopup();
        }
        if (isOperationPopupShowing()) {
            dismissOperationPopup();
        }
        if (isMousePopupShowing()) {
            dismissMousePopup();
        }
        if (isEditorPopupShowing()) {
            dismissEditorPopup();
        }
        if (isMouseSettingsPopupShowing()) {
            dismissMouseSettingsPopup();
        }
        if (isComposePopupShowing()) {
            dismissComposePopup();
        }
        if (isComposeEditorShowing()) {
            dismissComposeEditor();
        }
        boolean visibility = useEditorView != null && useEditorView.getVisibility() == View.VISIBLE;
        if (visibility) {
            useEditorView.setVisibility(View.GONE);
            useEditorView.setAnimation(createSlideAnimation(context, false));
            userMenu.setVisibility(View.VISIBLE);
            userMenu.setAnimation(createSlideAnimation(context, true));
        }
        boolean exitVisibility = editorView != null && editorView.getVisibility() == View.VISIBLE;
        if (exitVisibility) {
            editorView.setVisibility(View.GONE);
            editorView.setAnimation(createSlideAnimation(context, false));
            editorMenu.setVisibility(View.VISIBLE);
            editorMenu.setAnimation(createSlideAnimation(context, true));
        }
    }

    @SensorsDataInstrumented
    public final void onGuideConfirmed(DialogInterface dialog, int which) {
        showSensitivityPopup();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public final boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void onTimeOut() {
        RxUtils.disposeAll(saveSubscription);
        ToastUtils.showShortToastResource(R.string.save_fail, container.getContext());
    }

    @Override
    public void onSeek(int keyCode) {
        // Integer.valueOf makes this remove(Object), which deletes the first matching key. With an
        // int it would call remove(int) and treat the code as an index; for keys [30, 2], removing
        // 2 would then go past the end. The popup closes when no keys remain.
        if (gamePadKeys != null && composePopup != null) {
            gamePadKeys.remove(Integer.valueOf(keyCode));
            String keyCommandText = GamePadUtils.getKeyCommandText(gamePadKeys);
            composePopup.setDisplayText(keyCommandText);
            if (gamePadKeys.size() == 0) {
                composePopup.dismiss();
            }
        }
    }

    @Override
    public void onStateChange(int keyCode) {
        // Appends the key, duplicates included, and shows the combination text in the compose
        // popup, which is created once and reused.
        if (gamePadKeys != null) {
            gamePadKeys.add(keyCode);
            String keyCommandText = GamePadUtils.getKeyCommandText(gamePadKeys);
            if (composePopup == null) {
                composePopup = new ComposeGamePadPopup(context);
            }
            composePopup.setOnComposeGamePadListener(this);
            composePopup.setDisplayText(keyCommandText);
            composePopup.showAtAnchor(container);
        }
    }

    @Override
    public void onConfirm(GameOperationBaseView view, GameOperationWrapper operation) {
        if (view != null && operation != null) {
            // Keeps the view's center fixed while its size changes by shifting x and y by half the
            // difference; one size value is used for both axes. Example: old size 120, new size
            // 80, x 200 gives 200 + 60 − 40 = 220.
            int oldPadSize = GamePadUtils.getGamePadSize(view.getGameOperation());
            int newPadSize = GamePadUtils.getGamePadSize(operation);
            float x = view.getX();
            float y = view.getY();
            float widthOffset = oldPadSize / 2f;
            float newOffset = newPadSize / 2f;
            view.setX(x + widthOffset - newOffset);
            view.setY(y + widthOffset - newOffset);
            view.setGameOperation(operation);
            view.requestLayout();
        }
    }
}
