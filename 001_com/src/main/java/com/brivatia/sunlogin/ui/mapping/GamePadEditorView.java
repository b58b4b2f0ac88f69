/*
 * Drives an on-screen game control overlay inside a host ViewGroup: it adds a menu bar, places
 * keyboard, mouse and gamepad button views as children of that root, and switches them between a
 * use mode and an edit mode. Clicks on the bar and callbacks from the selector popups and dialogs
 * come back into this class, which adds, moves, restyles or removes the GameOperationBaseView
 * children. Those children are the shared state: getGameOperations reads them back into a list
 * that the save chain filters by name, uploads as a create or update, and follows with an image
 * upload. Key presses from the selectors go either to the host listener (mouse buttons and scroll)
 * or to the remote desktop through GamePadUtils. Preferences keep the guide-shown flag and the
 * view angle settings.
 */
package com.brivatia.sunlogin.ui.mapping;

import android.content.Context;
import android.text.TextUtils;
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
import com.brivatia.sunlogin.constants.KeyCommandCode;
import com.brivatia.sunlogin.dialog.GameEditorConfirmDialog;
import com.brivatia.sunlogin.dialog.GameEditorCustomDialog;
import com.brivatia.sunlogin.dialog.GameEditorInputDialog;
import com.brivatia.sunlogin.dialog.GamePadComposeEditorDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import app.listener.KeyboardConfigListener;
import com.brivatia.sunlogin.interfaces.IKeySelectorCallBack;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.popup.GameAnglePopup;
import com.brivatia.sunlogin.popup.GamePadGuidePopup;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.UploadUtils;
import com.brivatia.sunlogin.widget.keyboardconfig.GameKeyBoardOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GameMouseOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GameOperationBaseView;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadUtils;
import com.brivatia.sunlogin.widget.keyboardconfig.KeyBoardDefaultGeneration;
import com.brivatia.sunlogin.wrapper.SeekBarChangeListenerWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the bar and as the callback target for the key selectors, the
 * operation views, the editor popup, the compose popup, the compose naming dialog and the loading
 * dialog. The single instance therefore holds all popup references and mode flags.
 */
public class GamePadEditorView implements View.OnClickListener, IKeySelectorCallBack, KeyboardConfigListener,
        GamePadEditorPopup.OnEditorPopupListener, ComposeGamePadPopup.OnComposeConfirmListener,
        GamePadComposeEditorDialog.OnGamePadComposeEditorListener, LoadingDialog.OnTimeoutListener {
    private static final String TAG = GamePadEditorView.class.getSimpleName();
    /**
     * Preference key that records whether the first-time guide has been offered.
     */
    private static final String SHOW_GUIDE_TIPS = "SHOW_GUIDE_TIPS";
    /**
     * Holds both the inflated bar and every operation view; any GameOperationBaseView child found
     * here counts as part of the current layout.
     */
    private ViewGroup rootView;
    private View operationView;
    /**
     * Toolbar shown while editing; editorMenu is its collapsed handle.
     */
    private View editorView;
    /**
     * Toolbar shown in use mode; userMenu is its collapsed handle.
     */
    private View userEditorView;
    private View setting_alpha_view;
    private View userMenu;
    private View editorMenu;
    /**
     * Works in percent (0 to 100), while mCurrentAlpha and the views use 0 to 255.
     */
    private SeekBar alpha_seek_bar;
    private TextView currentAlphaText;

    /**
     * isShowGamePadEditor blocks a second editor popup, isHideGamePad records that the input
     * button hid the views, isShowGameEditor gates dismissOperation, and isModifyConfig is set
     * inside the save chain and read by saveSuccess.
     */
    private boolean isShowGamePadEditor, isHideGamePad, isShowGameEditor, isOpenGameAngle, isModifyConfig;
    private GamePadSwitchKeyboardPopup gamePadSwitchKeyboardPopup;
    private GamePadSwitchMousePopup gamePadSwitchMousePopup;
    private GamePadSwitchOperationPopup gamePadSwitchOperationPopup;
    private GamePadEditorPopup gamePadEditorPopup;
    private GamePadGuidePopup gamePadGuidePopup;
    private ComposeGamePadPopup composeGamePadPopup;
    private GamePadComposeEditorDialog gamePadComposeEditorDialog;
    private GameEditorInputDialog gameEditorInputDialog;
    private GameEditorCustomDialog gamePadUpdateSuccessDialog;
    private GameAnglePopup gameAnglePopup;
    /**
     * Stays null until doOperationComposeKey starts a compose session; onKeySelected ignores keys
     * while it is null.
     */
    private ArrayList<Integer> composeList;
    /**
     * Snapshot of the last applied or saved layout; leaving edit mode without saving rebuilds the
     * views from it, so unsaved edits are dropped.
     */
    private ArrayList<GameOperationWrapper> gameOperations;
    /**
     * Null for a new layout; when set, it supplies the name, type and primary key that decide
     * between update and create on save.
     */
    private GameOperationInfo gameOperationInfo;
    private Context context;
    private RemoteDesktopJni remoteDesktopJni;
    /**
     * The in-flight save subscription, disposed on timeout or forced dismissal so no late success
     * or failure handler runs.
     */
    private Disposable disposable;
    /**
     * Alpha, from 0 to 255, given to every newly generated operation view.
     */
    private int mCurrentAlpha;

    private OnEditorListener mOnEditorListener;
    private LoadingDialog mLoadingDialog;

    //game view angle display control value
    private int currentMode;
    /**
     * Both speeds are reloaded from preferences (defaults 50 and 200) by initGameAngeleStatus.
     */
    private int mMouseSpeed;
    private int mMaxSpeed;

    /**
     * Inflates and attaches the bar right away, so rootView must already have a usable context.
     * remoteDesktopJni may be null for the angle popup, but sendKeyCommand passes it on unchecked.
     */
    public GamePadEditorView(ViewGroup rootView, RemoteDesktopJni remoteDesktopJni) {
        this.rootView = rootView;
        this.remoteDesktopJni = remoteDesktopJni;
        initOperationView(rootView.getContext());
    }

    private void initOperationView(Context context) {
        this.context = context;
        // 102 out of 255 is 40 percent (102 / 255 * 100 = 40).
        this.mCurrentAlpha = 102;
        // Inflated with no parent, so the layout params given to addView below apply instead of
        // the layout's own root params.
        operationView = LayoutInflater.from(context).inflate(R.layout.game_pad_editor_switch_view, null);
        editorView = operationView.findViewById(R.id.editor_view);
        userEditorView = operationView.findViewById(R.id.use_editor_view);
        setting_alpha_view = operationView.findViewById(R.id.setting_alpha_view);
        alpha_seek_bar = operationView.findViewById(R.id.alpha_seek_bar);
        currentAlphaText = operationView.findViewById(R.id.current_alpha);
        // Added before any operation view, so the views added later come after it in child order
        // and are drawn above it.
        rootView.addView(operationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        operationView.findViewById(R.id.switch_game_pad_exit).setOnClickListener(this);
        operationView.findViewById(R.id.switch_game_pad_mouse).setOnClickListener(this);
        operationView.findViewById(R.id.switch_game_pad_keyboard).setOnClickListener(this);
        operationView.findViewById(R.id.switch_game_pad_operation).setOnClickListener(this);
        operationView.findViewById(R.id.switch_game_pad_save).setOnClickListener(this);
        operationView.findViewById(R.id.switch_keyboard).setOnClickListener(this);
        operationView.findViewById(R.id.edit).setOnClickListener(this);
        operationView.findViewById(R.id.input).setOnClickListener(this);
        operationView.findViewById(R.id.setting).setOnClickListener(this);
        operationView.findViewById(R.id.exit).setOnClickListener(this);
        alpha_seek_bar.setOnSeekBarChangeListener(new SeekBarChangeListenerWrapper() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                // Float division avoids integer truncation: progress 40 gives 0.4 * 255 = 102, and
                // progress 100 gives 255.
                mCurrentAlpha = (int) ((progress / 100F) * 255);
                currentAlphaText.setText(progress + "%");
                // Only a drag repaints the views. setProgress from applyGamePad still updates
                // mCurrentAlpha and the label through this listener, so the views generated next
                // take the loaded alpha.
                if (fromUser) {
                    updateGamePadUI(mCurrentAlpha);
                }
            }
        });
        userMenu = operationView.findViewById(R.id.user_menu);
        editorMenu = operationView.findViewById(R.id.editor_menu);
        userMenu.setOnClickListener(this);
        editorMenu.setOnClickListener(this);
    }

    /**
     * Marks the guide as seen before entering edit mode, so applyGuideDialog inside editorGamePad
     * skips its confirm dialog and the guide popup is shown directly instead.
     */
    public void showGuidePopup() {
        saveGuideDialog();
        editorGamePad();
        initGameAngeleStatus();
        showGamePadGuidePopup();
    }

    /**
     * Clearing the info makes the next save create a new record instead of updating one.
     */
    public void createGamePad() {
        gameOperationInfo = null;
        editorGamePad();
        initGameAngeleStatus();
    }

    /**
     * The info must be non-null, because applyGamePad reads its operation list. The bar is left
     * with the use-mode handle collapsed.
     */
    public void useGamePad(GameOperationInfo gameOperationInfo) {
        initGameAngeleStatus();
        applyGamePad(gameOperationInfo);
        if (operationView != null) {
            operationView.setVisibility(View.VISIBLE);
        }
        if (userMenu != null) {
            userMenu.setVisibility(View.VISIBLE);
        }
        if (userEditorView != null) {
            userEditorView.setVisibility(View.GONE);
        }
    }

    /**
     * Setting isShowGameEditor lets dismissOperation act on this layout.
     */
    private void applyGamePad(GameOperationInfo gameOperationInfo) {
        isShowGameEditor = true;
        this.gameOperationInfo = gameOperationInfo;
        gameOperations = gameOperationInfo.getGameOperations();
        applyGamePad(gameOperations);
    }

    /**
     * Appends views without removing existing ones, so callers that rebuild must call
     * removeGameOperationView first. A null or empty list adds nothing, and unknown operation
     * types are skipped.
     */
    private void applyGamePad(ArrayList<GameOperationWrapper> gameOperations) {
        if (gameOperations != null && gameOperations.size() > 0) {
            for (GameOperationWrapper gameOperation : gameOperations) {
                GameOperationBaseView gameOperationBaseView = null;
                // 0: keyboard, 1: mouse, 2: game pad
                if (gameOperation.getOperationType() == 0) {
                    gameOperationBaseView = new GameKeyBoardOperationView(context);
                } else if (gameOperation.getOperationType() == 1) {
                    gameOperationBaseView = new GameMouseOperationView(context);
                } else if (gameOperation.getOperationType() == 2) {
                    gameOperationBaseView = new GamePadOperationView(context);
                }
                if (gameOperationBaseView != null) {
                    gameOperationBaseView.setGameOperation(gameOperation);
                    gameOperationBaseView.setX(gameOperation.getOperationLocationX());
                    gameOperationBaseView.setY(gameOperation.getOperationLocationY());
                    gameOperationBaseView.setOnGameOperationListener(this);
                    // Views applied here start in use mode and cannot be dragged or edited until
                    // changeGamePadEditorStatus(true).
                    gameOperationBaseView.setEditor(false);
                    gameOperationBaseView.setColorAlpha(gameOperation.getAlpha());
                    // The seek bar ends at the alpha of the last operation in the list. For
                    // example, alpha 204 gives (204 / 255) * 100 = 80 percent.
                    alpha_seek_bar.setProgress((int) ((gameOperation.getAlpha() / 255F) * 100));
                    if (rootView != null) {
                        rootView.addView(gameOperationBaseView);
                    }
                }
            }
        }
    }

    /**
     * Beyond dismissOperation, this also hides the loading dialog and cancels any save that is
     * still running.
     */
    public void dismissForceOperation() {
        dismissOperation();
        dismissLoadingDialog();
        Subscribe.disposable(disposable);
    }

    /**
     * Closes open popups and collapses whichever toolbar is expanded back to its handle. It does
     * nothing unless a layout is applied or being edited, and it does not leave edit mode.
     */
    public void dismissOperation() {
        if (isShowGameEditor) {
            if (isShowGamePadSwitchKeyBoardPopup()) {
                dismissGamePadSwitchKeyBoardPopup();
            }
            if (isShowGamePadSwitchOperationPopup()) {
                dismissGamePadSwitchOperationPopup();
            }
            if (isShowGamePadSwitchMousePopup()) {
                dismissGamePadSwitchMousePopup();
            }
            if (isShowGamePadEditorPopup()) {
                dismissGamePadEditorPopup();
            }
            if (isShowGameAnglePopup()) {
                dismissGameAnglePopup();
            }
            if (isShowComposeGamePopup()) {
                dismissComposeGamePadPopup();
            }
            if (isGamePadEditorShow()) {
                dismissGameEditorDialog();
            }
            if (userEditorView != null && userEditorView.getVisibility() == View.VISIBLE) {
                userEditorView.setVisibility(View.GONE);
                userEditorView.setAnimation(makeAnimation(context, false));
                userMenu.setVisibility(View.VISIBLE);
                userMenu.setAnimation(makeAnimation(context, true));
            }
            if (editorView != null && editorView.getVisibility() == View.VISIBLE) {
                editorView.setVisibility(View.GONE);
                editorView.setAnimation(makeAnimation(context, false));
                editorMenu.setVisibility(View.VISIBLE);
                editorMenu.setAnimation(makeAnimation(context, true));
            }
        }
    }

    /**
     * Enters edit mode: it unhides views hidden by the input button, makes every operation view
     * editable, expands the edit toolbar with the alpha row, notifies the listener, and may show
     * the first-time prompt.
     */
    public void editorGamePad() {
        if (isHideGamePad) {
            // Passing false also resets isHideGamePad.
            controlDisplayGameOperationView(false);
        }
        isShowGameEditor = true;
        if (operationView != null) {
            operationView.setVisibility(View.VISIBLE);
        }
        changeGamePadEditorStatus(true);
        userMenu.setVisibility(View.GONE);
        userEditorView.setVisibility(View.GONE);
        dismissGameAnglePopup();
        userEditorView.setAnimation(makeAnimation(context, false));
        editorView.setVisibility(View.VISIBLE);
        editorView.setAnimation(makeAnimation(context, true));
        showSettingAlphaView();
        if (mOnEditorListener != null) {
            mOnEditorListener.onEdit();
        }
        // Runs last so the prompt appears over the fully shown edit toolbar.
        applyGuideDialog();
    }

    /**
     * The flag is saved right after the dialog is shown, whatever the user picks, so the prompt
     * appears at most once per stored preference. Confirming opens the guide popup.
     */
    private void applyGuideDialog() {
        if (!isShowGuideDialog()) {
            GameEditorConfirmDialog gameEditorConfirmDialog = new GameEditorConfirmDialog(context);
            gameEditorConfirmDialog.setConfirmDialogListener((dialog, which) -> {
                showGamePadGuidePopup();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            gameEditorConfirmDialog.show();
            saveGuideDialog();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Leaves edit mode without saving: it switches to the use toolbar, closes the editing
        // popups, removes every operation view and rebuilds them from the gameOperations snapshot.
        // A null snapshot leaves the overlay empty.
        if (i == R.id.switch_game_pad_exit) {
            changeUseMode();
            dismissComposeGamePadPopup();
            dismissGameEditorDialog();
            dismissGamePadSwitchKeyBoardPopup();
            dismissGamePadSwitchMousePopup();
            dismissGamePadSwitchOperationPopup();
            removeGameOperationView();
            applyGamePad(gameOperations);
        } else if (i == R.id.switch_game_pad_mouse) {
            dismissGamePadSwitchKeyBoardPopup();
            dismissGamePadSwitchOperationPopup();
            dismissComposeGamePadPopup();
            dismissGameEditorDialog();
            dismissSettingAlphaView();
            if (gamePadSwitchMousePopup == null) {
                gamePadSwitchMousePopup = new GamePadSwitchMousePopup(context);
                gamePadSwitchMousePopup.setIKeySelectorCallBack(this);
            }
            gamePadSwitchMousePopup.show(rootView);
        } else if (i == R.id.switch_game_pad_keyboard) {
            dismissGamePadSwitchMousePopup();
            dismissGamePadSwitchOperationPopup();
            dismissSettingAlphaView();
            if (gamePadSwitchKeyboardPopup == null) {
                gamePadSwitchKeyboardPopup = new GamePadSwitchKeyboardPopup(context);
                gamePadSwitchKeyboardPopup.setIKeySelectorCallBack(this);
            }
            gamePadSwitchKeyboardPopup.show(rootView);
        } else if (i == R.id.switch_game_pad_operation) {
            dismissGamePadSwitchKeyBoardPopup();
            dismissGamePadSwitchMousePopup();
            dismissComposeGamePadPopup();
            dismissGameEditorDialog();
            dismissSettingAlphaView();
            if (gamePadSwitchOperationPopup == null) {
                gamePadSwitchOperationPopup = new GamePadSwitchOperationPopup(context);
                gamePadSwitchOperationPopup.setIKeySelectorCallBack(this);
            }
            gamePadSwitchOperationPopup.show(rootView);
        } else if (i == R.id.switch_game_pad_save) {
            dismissComposeGamePadPopup();
            dismissGameEditorDialog();
            saveGamePad();
        } else if (i == R.id.switch_keyboard) {
            isHideGamePad = false;
            if (mOnEditorListener != null) {
                mOnEditorListener.onSwitch();
            }
            exitEditorView();
        } else if (i == R.id.input) {
            // Hides every operation view. While they are hidden, a second tap does nothing; edit,
            // setting, exit and switch_keyboard bring them back or clear the flag.
            if (!isHideGamePad) {
                controlDisplayGameOperationView(true);
                if (mOnEditorListener != null) {
                    mOnEditorListener.onInput();
                }
            }
        } else if (i == R.id.edit) {
            // Shared layouts cannot be edited. The toast differs for the user's own shares and
            // others' shares. The click is tracked here because the early return skips the
            // tracking call at the end.
            if (gameOperationInfo != null && gameOperationInfo.isShare()) {
                ToastUtils.showSingleToast(gameOperationInfo.isSelf() ? R.string.game_pad_mine_shared_not_edit : R.string.game_pad_net_friend_shared_not_edit, context);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            editorGamePad();
        } else if (i == R.id.setting) {
            if (mOnEditorListener != null) {
                mOnEditorListener.onSetting();
            }
            // The views are shown again before the angle popup opens.
            if (isHideGamePad) {
                controlDisplayGameOperationView(false);
            }
            userRelativeMode();
        } else if (i == R.id.exit) {
            // Clears the hidden flag before exitEditorAndSendNotification removes the views, so
            // the next layout starts visible.
            isHideGamePad = false;
            exitEditorAndSendNotification();
        } else if (i == R.id.user_menu) {
            userMenu.setVisibility(View.GONE);
            userMenu.setAnimation(makeAnimation(context, false));
            userEditorView.setVisibility(View.VISIBLE);
            userEditorView.setAnimation(makeAnimation(context, true));
        } else if (i == R.id.editor_menu) {
            editorMenu.setVisibility(View.GONE);
            editorMenu.setAnimation(makeAnimation(context, false));
            showSettingAlphaView();
            editorView.setVisibility(View.VISIBLE);
            editorView.setAnimation(makeAnimation(context, true));
        }
        // Every handled click except the blocked edit reaches this analytics call.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Only GameOperationBaseView children change, so the bar itself is never affected.
     */
    private void changeGamePadEditorStatus(boolean isEdit) {
        if (rootView != null) {
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View child = rootView.getChildAt(i);
                if (child instanceof GameOperationBaseView) {
                    GameOperationBaseView baseView = (GameOperationBaseView) child;
                    baseView.setEditor(isEdit);
                }
            }
        }
    }

    /**
     * Each view is invalidated so it redraws with the new alpha at once.
     */
    private void updateGamePadUI(int alpha) {
        if (rootView != null) {
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View child = rootView.getChildAt(i);
                if (child instanceof GameOperationBaseView) {
                    GameOperationBaseView baseView = (GameOperationBaseView) child;
                    baseView.setColorAlpha(alpha);
                    child.invalidate();
                }
            }
        }
    }

    /**
     * Shows the use toolbar expanded and hides the edit toolbar. It does not clear the editable
     * flag on the views; saveSuccess does that afterwards, and the exit branch rebuilds them
     * non-editable.
     */
    private void changeUseMode() {
        if (mOnEditorListener != null) {
            mOnEditorListener.onExistEditor();
        }
        userEditorView.setVisibility(View.VISIBLE);
        userEditorView.setAnimation(makeAnimation(context, true));
        userMenu.setVisibility(View.GONE);
        editorView.setVisibility(View.GONE);
        editorView.setAnimation(makeAnimation(context, false));
    }

    /**
     * Full teardown: it closes every popup and dialog, forgets the layout, hides the bar and
     * removes all operation views. With isShowGameEditor false, dismissOperation then does nothing
     * until a layout is applied again.
     */
    private void exitEditorView() {
        dismissGamePadSwitchKeyBoardPopup();
        dismissGamePadSwitchMousePopup();
        dismissGamePadSwitchOperationPopup();
        dismissGamePadEditorPopup();
        dismissGameAnglePopup();
        dismissGameInputDialog();
        dismissGuidePopup();
        dismissComposeGamePadPopup();
        dismissGameEditorDialog();
        dismissGamePadUpdateSuccessDialog();
        if (gamePadEditorPopup != null) {
            gamePadEditorPopup.dismissGamePadEditorDialog();
        }
        gameOperations = null;
        gameOperationInfo = null;
        isShowGameEditor = false;
        userMenu.setVisibility(View.GONE);
        operationView.setVisibility(View.GONE);
        removeGameOperationView();
    }

    /**
     * The listener hears onExit only after the views are gone.
     */
    private void exitEditorAndSendNotification() {
        exitEditorView();
        if (mOnEditorListener != null) {
            mOnEditorListener.onExit();
        }
    }

    /**
     * Opens the naming dialog unless one is already showing, creating a new dialog each time. An
     * existing layout prefills its name and type, and confirming calls the three-argument
     * overload.
     */
    public void saveGamePad() {
        if (gameEditorInputDialog == null || !gameEditorInputDialog.isShowing()) {
            gameEditorInputDialog = new GameEditorInputDialog(context);
            if (gameOperationInfo != null) {
                if (!TextUtils.isEmpty(gameOperationInfo.getKeyBoardName())) {
                    gameEditorInputDialog.setInputText(gameOperationInfo.getKeyBoardName());
                }
                gameEditorInputDialog.setCurrentGameType(gameOperationInfo.getTypeId());
            }
            gameEditorInputDialog.setConfirmDialogListener(this::saveGamePad);
            gameEditorInputDialog.show();
        }
    }

    /**
     * Checks the name first: an empty name and a name containing a space each get their own toast
     * and send no request.
     */
    private void saveGamePad(String name, int typeId, boolean isShare) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showSingleToast(R.string.please_input_keyboard_name, context);
        } else if (!UIUtils.containSpace(name)) {
            showLoadingDialog();
            // The layout is read from the views before any request, so edits made while saving are
            // not uploaded. This local list shadows the field of the same name.
            ArrayList<GameOperationWrapper> gameOperations = getGameOperations();
            // The steps are: server filter on the name, a decision between update and create,
            // upload of the layout, then upload of a composed image to the returned URL. Any error
            // ends in saveFail.
            disposable = RequestServerUtils.sensitiveFilter(name)
                    .flatMap(GamePadCloudUtils::parseSensitiveFilter)
                    .map(integer -> gameOperationInfo != null && !gameOperationInfo.isOfficial() && !TextUtils.isEmpty(gameOperationInfo.getPrimaryKey()))
                    .doOnNext(aBoolean -> isModifyConfig = aBoolean)
                    .flatMap(isModify -> {
                        // The update path is taken only for an existing, non-official layout that
                        // has a primary key. Official or new layouts always create a new record.
                        String uploadContent = GamePadCloudUtils.localKeyBoardToCloud(gameOperations, name, rootView.getContext(), false);
                        if (isModify) {
                            return RequestServerUtils.updateKeyBoardInfo(name, uploadContent, String.valueOf(typeId), gameOperationInfo.getPrimaryKey(), isShare);
                        } else {
                            return RequestServerUtils.createKeyBoard(name, uploadContent, String.valueOf(typeId), isShare, false);
                        }
                    })
                    .flatMap(GamePadCloudUtils::parseUploadResult)
                    .flatMap(stringStringMap -> UploadUtils.uploadImg(stringStringMap.get("uploadurl"), GamePadCloudUtils.composeImg(gameOperations, rootView.getContext())))
                    .flatMap(GamePadCloudUtils::parseUploadImg)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(result -> saveSuccess(name, isShare), this::saveFail);
        } else {
            ToastUtils.showSingleToast(R.string.game_pad_contains_space, context);
        }
    }

    /**
     * The second argument is the share flag passed from the chain, not a server result.
     */
    private void saveSuccess(String name, boolean result) {
        dismissLoadingDialog();
        if (gameEditorInputDialog != null) {
            gameEditorInputDialog.dismiss();
        }
        if (mOnEditorListener != null) {
            // The stored info is renamed and flagged only when the save was an update.
            // onGamePadCreate still fires after every successful save.
            if (gameOperationInfo != null && isModifyConfig) {
                gameOperationInfo.setKeyBoardName(name);
                gameOperationInfo.setModify(true);
                if (result) {
                    gameOperationInfo.setShare(true);
                }
                mOnEditorListener.onGamePadModify(gameOperationInfo);
            }
            mOnEditorListener.onGamePadCreate(result);
        }
        // Refreshes the snapshot, so a later exit without saving restores this saved layout.
        gameOperations = getGameOperations();
        dismissGamePadSwitchKeyBoardPopup();
        dismissGamePadSwitchMousePopup();
        dismissGamePadSwitchOperationPopup();
        changeUseMode();
        changeGamePadEditorStatus(false);
        gameEditorInputDialog.dismiss();
        String tips;
        // Tip choice: a shared save gets the share message first; otherwise an update and a new
        // layout each get their own not-shared message.
        if (result) {
            tips = context.getString(R.string.game_pad_display_share_success);
        } else if (isModifyConfig) {
            tips = context.getString(R.string.game_pad_edit_success_not_share);
        } else {
            tips = context.getString(R.string.game_pad_create_success_not_share);
        }
        if (rootView != null) {
            // Shown 500 ms later through the root's handler, and skipped if there is no root.
            rootView.postDelayed(() -> showGamePadUpdateSuccessDialog(tips), 500);
        }
    }

    private void saveFail(Throwable e) {
        LogUtil.i(LogUtil.TAG, "saveFail>>>>" + e.getMessage());
        dismissLoadingDialog();
        // Only ApiException carries a server code; every other throwable gets the generic failure
        // toast.
        if (e instanceof ApiException) {
            int errorCode = ((ApiException) e).getErrorCode();
            if (errorCode == 7102) { //name or config is sensitive
                ToastUtils.showSingleToast(R.string.game_pad_sensitive_fail, rootView.getContext());
            } else if (errorCode == 7120) { //name is exist
                ToastUtils.showSingleToast(R.string.keyboard_name_exist, rootView.getContext());
            } else {
                ToastUtils.showSingleToast(R.string.save_fail, rootView.getContext());
            }
        } else {
            ToastUtils.showSingleToast(R.string.save_fail, rootView.getContext());
        }
    }

    /**
     * The dialog is reused; the message and the single confirm button are set again on each call.
     */
    private void showGamePadUpdateSuccessDialog(String tips) {
        if (gamePadUpdateSuccessDialog == null) {
            gamePadUpdateSuccessDialog = new GameEditorCustomDialog(context);
        }
        gamePadUpdateSuccessDialog.setMessage(tips);
        gamePadUpdateSuccessDialog.hideCancelButton();
        gamePadUpdateSuccessDialog.setConfirmTips(context.getString(R.string.i_know));
        gamePadUpdateSuccessDialog.setPositiveListener((dialog, which) -> {
            gamePadUpdateSuccessDialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        gamePadUpdateSuccessDialog.show();
    }

    private void dismissGamePadUpdateSuccessDialog() {
        if (gamePadUpdateSuccessDialog != null && gamePadUpdateSuccessDialog.isShowing()) {
            gamePadUpdateSuccessDialog.dismiss();
        }
    }

    /**
     * Created once with a 30 * 1000 = 30000 ms timeout that calls onTimeOut on this class.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(rootView.getContext());
            mLoadingDialog.setTips(R.string.saving);
            mLoadingDialog.setTimeOut(30 * 1000);
            mLoadingDialog.setOnTimeoutListener(this);
            mLoadingDialog.setRequestFullScreen();
        }
        mLoadingDialog.show();
    }

    @Override
    public void onTimeOut() {
        // Disposing stops the chain, so neither saveSuccess nor saveFail runs for the abandoned
        // request.
        Subscribe.disposable(disposable);
        ToastUtils.showSingleToast(R.string.save_fail, rootView.getContext());
    }

    /**
     * Hidden views become GONE but stay children, so getGameOperations and saves still include
     * them.
     */
    public void controlDisplayGameOperationView(boolean hideGamePad) {
        isHideGamePad = hideGamePad;
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof GameOperationBaseView) {
                child.setVisibility(hideGamePad ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void removeGameOperationView() {
        // Views are collected first and removed afterwards; removing by index inside the loop
        // would shift later children and skip some.
        List<View> removeViewList = new ArrayList<>();
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof GameOperationBaseView) {
                removeViewList.add(child);
            }
        }
        if (removeViewList.size() > 0) {
            removeViews(removeViewList);
        }
    }

    private void removeViews(List<View> views) {
        for (View view : views) {
            rootView.removeView(view);
        }
    }

    /**
     * Reloads the angle settings from preferences. With the angle off, a currentMode of 0 or less
     * becomes 1, which getCurrentMode reports as mouse mode. The field starts at 0, so the first
     * call yields 1.
     */
    private void initGameAngeleStatus() {
        isOpenGameAngle = isOpenGameAngle();
        mMouseSpeed = getMouseSpeed();
        mMaxSpeed = getMaxSpeed();
        if (!isOpenGameAngle) {
            currentMode = currentMode <= 0 ? 1 : currentMode;
        }
        if (mOnEditorListener != null) {
            mOnEditorListener.onGameAngleChange(isOpenGameAngle, currentMode, mMouseSpeed, mMaxSpeed);
        }
    }

    /**
     * The popup is built only once, from the values known at first open, and is reused after that.
     * Relative mode is assumed unsupported when there is no remote desktop binding.
     */
    private void userRelativeMode() {
        if (gameAnglePopup == null) {
            if (context != null) {
                boolean supportRelativeMode = false;
                if (remoteDesktopJni != null) {
                    supportRelativeMode = remoteDesktopJni.isSupportRelativeMode();
                }
                gameAnglePopup = new GameAnglePopup(context, supportRelativeMode);
                gameAnglePopup.setMaxSpeed(mMaxSpeed);
                gameAnglePopup.setMouseSpeed(mMouseSpeed);
                gameAnglePopup.setOpenGameAngle(isOpenGameAngle);
                if (!isOpenGameAngle) {
                    gameAnglePopup.setCurrentTouchMode(currentMode);
                }
                if (supportRelativeMode) {
                    gameAnglePopup.setOpenGameAngle(isOpenGameAngle);
                }
                gameAnglePopup.setOnGameAngleChangeListener(this::saveGameAngle);
            }
        }
        if (rootView != null && gameAnglePopup != null) {
            gameAnglePopup.show(rootView);
        }
    }

    private boolean isOpenGameAngle() {
        return SPUtils.getBoolean("GAME_VIEW_OPEN", false, context);
    }

    private int getMouseSpeed() {
        return SPUtils.getInt("GAME_VIEW_MOUSE_SPEED", 50, context);
    }

    private int getMaxSpeed() {
        return SPUtils.getInt("GAME_VIEW_MOUSE_MAX_SPEED", 200, context);
    }

    /**
     * Persists the open flag and both speeds. The mode is kept only in the field. The cached
     * isOpenGameAngle and speed fields are not updated here; initGameAngeleStatus reloads them.
     */
    public void saveGameAngle(int mode, boolean isOpenGameAngle, int mouseSpeed, int maxSpeed) {
        SPUtils.putBoolean("GAME_VIEW_OPEN", isOpenGameAngle, context);
        SPUtils.putInt("GAME_VIEW_MOUSE_SPEED", mouseSpeed, context);
        SPUtils.putInt("GAME_VIEW_MOUSE_MAX_SPEED", maxSpeed, context);
        this.currentMode = mode;
        ToastUtils.showSingleToast(getCurrentMode(currentMode, isOpenGameAngle, rootView.getContext()), rootView.getContext());
        if (mOnEditorListener != null) {
            mOnEditorListener.onGameAngleChange(isOpenGameAngle, mode, mouseSpeed, maxSpeed);
        }
    }

    /**
     * With the angle open the tip names game mode. Otherwise mode 1 names mouse mode and any other
     * value names touch mode.
     */
    private String getCurrentMode(int currentMode, boolean isOpenGameAngle, Context context) {
        String mCurrentModeTips = "";
        if (isOpenGameAngle) {
            mCurrentModeTips = context.getString(R.string.current_touch_mode) + context.getString(R.string.operation_game_mode);
        } else {
            if (currentMode == 1) {
                mCurrentModeTips = context.getString(R.string.current_touch_mode) + context.getString(R.string.operation_mouse_mode);
            } else {
                mCurrentModeTips = context.getString(R.string.current_touch_mode) + context.getString(R.string.operation_touch_mode);
            }
        }
        return mCurrentModeTips;
    }

    /**
     * Opens the editor popup for the tapped view. The flag blocks a second open until the popup's
     * dismiss listener clears it, and the one popup is retargeted to each new view.
     */
    @Override
    public void onViewAttached(GameOperationBaseView baseView) {
        if (!isShowGamePadEditor) {
            isShowGamePadEditor = true;
            if (gamePadEditorPopup == null) {
                gamePadEditorPopup = new GamePadEditorPopup(context);
            }
            gamePadEditorPopup.setOnDismissListener(() -> isShowGamePadEditor = false);
            gamePadEditorPopup.setEditorGameOperationView(baseView);
            gamePadEditorPopup.setOnEditorPopupListener(this);
            gamePadEditorPopup.show(rootView);
        }
    }

    @Override
    public void onKeyCodeSelected(int keyCode) {
        LogUtil.i(TAG, "keyCode onActionDown" + keyCode);
        sendKeyCommand(keyCode, false);
    }

    @Override
    public void onKeyRemoved(int keyCode) {
        LogUtil.i(TAG, "keyCode onActionUp" + keyCode);
        sendKeyCommand(keyCode, true);
    }

    /**
     * Mouse buttons and scroll go to the host listener; every other code is sent to the remote
     * desktop.
     */
    private void sendKeyCommand(int keyCode, boolean isKeyUp) {
        if (keyCode == KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT
                || keyCode == KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT
                || keyCode == KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER
                || keyCode == KeyCommandCode.COMMAND_OPERATION_SCROLL_DOWN
                || keyCode == KeyCommandCode.COMMAND_OPERATION_SCROLL_UP) {
            if (mOnEditorListener != null) {
                mOnEditorListener.onOperationKey(keyCode, isKeyUp);
            }
        } else {
            GamePadUtils.sendKeyCommand(keyCode, isKeyUp, remoteDesktopJni);
        }
    }


    /**
     * Keeps the view's center fixed when its size changes. For example, with x = 200, an original
     * size of 120 and a new size of 160: 200 + 60 - 80 = 180, and the center stays at 260.
     */
    @Override
    public void onConfirm(GameOperationBaseView gameOperationBaseView, GameOperationWrapper gameOperation) {
        if (gameOperationBaseView != null && gameOperation != null) {
            int originSize = GamePadUtils.getGamePadSize(gameOperationBaseView.getGameOperation());
            int currentSize = GamePadUtils.getGamePadSize(gameOperation);

            float currentEditorViewX = gameOperationBaseView.getX();
            float currentEditorViewY = gameOperationBaseView.getY();
            gameOperationBaseView.setX((currentEditorViewX + originSize / 2f) - (currentSize / 2f));
            gameOperationBaseView.setY((currentEditorViewY + originSize / 2f) - (currentSize / 2f));

            gameOperationBaseView.setGameOperation(gameOperation);
            gameOperationBaseView.requestLayout();
        }
    }

    @Override
    public void onRemove(GameOperationBaseView basetView) {
        if (basetView != null && rootView != null) {
            rootView.removeView(basetView);
        }
    }

    /**
     * Keys are appended in selection order, and duplicates are kept. The compose popup is created
     * on first use and then shows the combined key text.
     */
    @Override
    public void onKeySelected(int keyCode) {
        if (composeList != null) {
            composeList.add(keyCode);
            String mCurrentCombine = GamePadUtils.getKeyCommandText(composeList);
            if (composeGamePadPopup == null) {
                composeGamePadPopup = new ComposeGamePadPopup(context);
            }
            composeGamePadPopup.setOnComposeGamePadListener(this);
            composeGamePadPopup.updateText(mCurrentCombine);
            composeGamePadPopup.show(rootView);
        }
    }

    @Override
    public void onKetUnSelected(int keyCode) {
        if (composeList != null && composeGamePadPopup != null) {
            // The cast picks remove(Object), which removes the first matching key code rather than
            // the element at that index.
            composeList.remove((Integer) keyCode);
            String mCurrentCombine = GamePadUtils.getKeyCommandText(composeList);
            composeGamePadPopup.updateText(mCurrentCombine);
            // Once the last key is unselected, the compose popup closes.
            if (composeList.size() == 0) {
                composeGamePadPopup.dismiss();
            }
        }
    }

    /**
     * Starts a compose session by creating or clearing the key list and closing any compose popup
     * or naming dialog left open.
     */
    @Override
    public void doOperationComposeKey() {
        if (composeList == null) {
            composeList = new ArrayList<>();
        }
        composeList.clear();
        dismissGameEditorDialog();
        dismissComposeGamePadPopup();
    }

    @Override
    public void onComposeGamePad() {
        if (composeList != null && composeList.size() > 0) {
            StatisticUtil.sendSensorEvent("游戏键盘", "游戏键盘_组合按键", String.valueOf(composeList.size()));
            // More than one key opens the naming dialog instead, and the keyboard selector is
            // closed while it is open.
            if (composeList.size() == 1) {   // a single key is added directly, without a compose name
                if (gamePadSwitchKeyboardPopup != null) {
                    gamePadSwitchKeyboardPopup.resetStatus();
                }
                generationKeyBoard(composeList, "");
            } else {
                dismissGamePadSwitchKeyBoardPopup();
                if (gamePadComposeEditorDialog == null) {
                    gamePadComposeEditorDialog = new GamePadComposeEditorDialog(context);
                }
                gamePadComposeEditorDialog.setGamePadComposeName("");
                gamePadComposeEditorDialog.setOnGamePadCommandText(GamePadUtils.getKeyCommandText(composeList));
                gamePadComposeEditorDialog.setOnGamePadComposeEditorListener(this);
                gamePadComposeEditorDialog.show();
            }
        }
    }

    @Override
    public void onCancelGamePad() {
    }

    /**
     * Builds the key from the list as it is when the name is confirmed.
     */
    @Override
    public void onConfirmGamePadComposeName(String name) {
        if (composeList != null) {
            generationKeyBoard(composeList, name);
        }
    }

    /**
     * The key gets press type 0, operation type 0, size 3, the current alpha and a position of 100
     * dp by 100 dp. The list is passed through GamePadUtils.copyOfGamePad. The new view starts
     * editable.
     */
    private void generationKeyBoard(ArrayList<Integer> composeList, String keyBoardName) {
        GameOperationBaseView keyBoardOperationView = new GameKeyBoardOperationView(context);
        GameOperationWrapper gameOperation = new GameOperationWrapper()
                .setOperationPressType(0)
                .setOperationType(0)
                .setOperationSize(3)
                .setKeyBoardInfo(GamePadUtils.copyOfGamePad(composeList))
                .setGamePadName(keyBoardName)
                .setGamePadAlpha(mCurrentAlpha)
                .setOperationLocationX(DisplayUtils.dp2px(100, context))
                .setOperationLocationY(DisplayUtils.dp2px(100, context));
        keyBoardOperationView.setGameOperation(gameOperation);
        keyBoardOperationView.setX(gameOperation.getOperationLocationX());
        keyBoardOperationView.setY(gameOperation.getOperationLocationY());
        keyBoardOperationView.setColorAlpha(gameOperation.getAlpha());
        keyBoardOperationView.setOnGameOperationListener(this);
        keyBoardOperationView.setEditor(true);
        rootView.addView(keyBoardOperationView);
    }

    @Override
    public void generationGameKey(int operationType, int gamePadType, int keyCode) {
        dismissComposeGamePadPopup();
        dismissGameEditorDialog();
        GameOperationBaseView gameOperationView;
        GameOperationWrapper gameOperationWrapper;
        // Operation type 0 makes a keyboard key, 1 a mouse key, and any other value a gamepad key
        // of the given gamePadType. Each starts at 100 dp by 100 dp with size 3 and the current
        // alpha.
        if (operationType == 0) {
            gameOperationWrapper = KeyBoardDefaultGeneration.generationKeyBoardGameOperation(keyCode, 3, DisplayUtils.dp2px(100, context), DisplayUtils.dp2px(100, context), mCurrentAlpha);
            gameOperationView = new GameKeyBoardOperationView(context);
        } else if (operationType == 1) {
            gameOperationWrapper = KeyBoardDefaultGeneration.generationMouseGameOperation(keyCode, 3, DisplayUtils.dp2px(100, context), DisplayUtils.dp2px(100, context), mCurrentAlpha);
            gameOperationView = new GameMouseOperationView(context);
        } else {
            gameOperationWrapper = KeyBoardDefaultGeneration.generationGamePadGameOperation(keyCode, 3, DisplayUtils.dp2px(100, context), DisplayUtils.dp2px(100, context), gamePadType, mCurrentAlpha);
            gameOperationView = new GamePadOperationView(context);
        }
        gameOperationView.setGameOperation(gameOperationWrapper);
        gameOperationView.setX(gameOperationWrapper.getOperationLocationX());
        gameOperationView.setY(gameOperationWrapper.getOperationLocationY());
        gameOperationView.setColorAlpha(gameOperationWrapper.getAlpha());
        gameOperationView.setOnGameOperationListener(this);
        gameOperationView.setEditor(true);
        rootView.addView(gameOperationView);
    }


    /**
     * In animations slide in from the top and out animations slide out to the top. Setting the
     * start time to now lets setAnimation run the animation without a separate start call.
     */
    private static Animation makeAnimation(Context ctx, boolean in) {
        Animation a;
        if (in) {
            a = AnimationUtils.loadAnimation(ctx, R.anim.game_pad_slide_int_from_top);
        } else {
            a = AnimationUtils.loadAnimation(ctx, R.anim.game_pad_slide_out_to_top);
        }
        a.setInterpolator(new AccelerateInterpolator());
        a.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        return a;
    }


    /**
     * Writes each view's live alpha and translation back into its wrapper before collecting it.
     * The translation is the offset that setX/setY produced relative to the view's layout
     * position.
     */
    private ArrayList<GameOperationWrapper> getGameOperations() {
        ArrayList<GameOperationWrapper> operationList = new ArrayList<>();
        if (rootView != null) {
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View child = rootView.getChildAt(i);
                if (child instanceof GameOperationBaseView) {
                    GameOperationBaseView operationBaseView = (GameOperationBaseView) child;
                    GameOperationWrapper gameOperation = operationBaseView.getGameOperation();
                    gameOperation.setGamePadAlpha(operationBaseView.getColorAlpha());
                    gameOperation.setOperationLocationX(child.getTranslationX());
                    gameOperation.setOperationLocationY(child.getTranslationY());
                    operationList.add(gameOperation);
                }
            }
        }
        return operationList;
    }

    private void showGamePadGuidePopup() {
        if (gamePadGuidePopup == null) {
            gamePadGuidePopup = new GamePadGuidePopup(context);
        }
        gamePadGuidePopup.show(rootView);
    }

    /**
     * Returns false until saveGuideDialog has stored the flag.
     */
    public boolean isShowGuideDialog() {
        return SPUtils.getBoolean(SHOW_GUIDE_TIPS, false, context);
    }


    public void saveGuideDialog() {
        SPUtils.putBoolean(SHOW_GUIDE_TIPS, true, context);
    }

    /**
     * Tears down like the exit button but does not send onExit to the listener.
     */
    public void dismissPopup() {
        exitEditorView();
    }

    public void setOnEditorListener(OnEditorListener onEditorListener) {
        mOnEditorListener = onEditorListener;
    }

    /**
     * This and the other isShow helpers below return false until their popup or dialog has been
     * created.
     */
    private boolean isShowGamePadSwitchKeyBoardPopup() {
        return gamePadSwitchKeyboardPopup != null && gamePadSwitchKeyboardPopup.isShowing();
    }

    private boolean isShowGamePadSwitchMousePopup() {
        return gamePadSwitchMousePopup != null && gamePadSwitchMousePopup.isShowing();
    }

    private boolean isShowGamePadSwitchOperationPopup() {
        return gamePadSwitchOperationPopup != null && gamePadSwitchOperationPopup.isShowing();
    }

    private boolean isShowGamePadEditorPopup() {
        return gamePadEditorPopup != null && gamePadEditorPopup.isShowing();
    }

    private boolean isShowGuidePopup() {
        return gamePadGuidePopup != null && gamePadGuidePopup.isShowing();
    }

    private boolean isShowGameAnglePopup() {
        return gameAnglePopup != null && gameAnglePopup.isShowing();
    }

    private boolean isShowComposeGamePopup() {
        return composeGamePadPopup != null && composeGamePadPopup.isShowing();
    }

    /**
     * Checks the compose naming dialog, which dismissGameEditorDialog closes.
     */
    private boolean isGamePadEditorShow() {
        return gamePadComposeEditorDialog != null && gamePadComposeEditorDialog.isShowing();
    }

    private boolean isShowLoadingDialog() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    /**
     * Closes through the dialog's own dismissLoadingDialog, and only while it is showing.
     */
    private void dismissLoadingDialog() {
        if (isShowLoadingDialog()) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    private void dismissGamePadSwitchKeyBoardPopup() {
        if (isShowGamePadSwitchKeyBoardPopup()) {
            gamePadSwitchKeyboardPopup.dismiss();
        }
    }

    private void dismissGamePadSwitchMousePopup() {
        if (isShowGamePadSwitchMousePopup()) {
            gamePadSwitchMousePopup.dismiss();
        }
    }

    private void dismissGamePadSwitchOperationPopup() {
        if (isShowGamePadSwitchOperationPopup()) {
            gamePadSwitchOperationPopup.dismiss();
        }
    }

    private void dismissGamePadEditorPopup() {
        if (isShowGamePadEditorPopup()) {
            gamePadEditorPopup.dismiss();
        }
    }

    private void dismissGuidePopup() {
        if (isShowGuidePopup()) {
            gamePadGuidePopup.dismiss();
        }
    }

    private void dismissGameAnglePopup() {
        if (isShowGameAnglePopup()) {
            gameAnglePopup.dismiss();
        }
    }

    /**
     * Dismisses without checking whether the dialog is showing.
     */
    private void dismissGameInputDialog() {
        if (gameEditorInputDialog != null) {
            gameEditorInputDialog.dismiss();
        }
    }

    private void dismissGameEditorDialog() {
        if (gamePadComposeEditorDialog != null) {
            gamePadComposeEditorDialog.dismiss();
        }
    }

    /**
     * Hides the alpha row; showSettingAlphaView below shows it again in edit mode.
     */
    private void dismissSettingAlphaView() {
        if (setting_alpha_view != null) {
            setting_alpha_view.setVisibility(View.GONE);
        }
    }

    private void showSettingAlphaView() {
        if (setting_alpha_view != null) {
            setting_alpha_view.setVisibility(View.VISIBLE);
        }
    }

    private void dismissComposeGamePadPopup() {
        if (isShowComposeGamePopup()) {
            composeGamePadPopup.dismiss();
        }
    }

    /**
     * Host callbacks: onEdit, onInput, onSetting, onSwitch and onExit follow the matching bar
     * buttons. onExistEditor fires on every switch to use mode. onGameAngleChange fires on load
     * and on save of the angle settings.
     */
    public interface OnEditorListener {
        void onEdit();

        void onInput();

        void onSetting();

        void onExit();

        void onSwitch();

        void onExistEditor();

        void onGameAngleChange(boolean isOpen, int mode, int mouseSpeed, int maxSpeed);

        /**
         * Receives only the mouse button and scroll codes picked out by sendKeyCommand.
         */
        void onOperationKey(int keyCode, boolean isKeyUp);

        /**
         * Fires after every successful save, including updates, and carries the share flag.
         */
        void onGamePadCreate(boolean isSharePlatform);

        void onGamePadModify(GameOperationInfo gameOperationInfo);
    }
}
