/*
 * A dialog that previews one game keyboard layout and lets the user use, delete, like, collect,
 * share or withdraw a share of it, each through a server request. setGameOperationItem stores the
 * item and the tab it was opened from, and lays out the controls for that mix of official, own or
 * other item and tab. show then loads the preview image, first refetching the item when it is
 * flagged as modified. Every button goes through onClick to an RxJava request whose success
 * handler updates the item and the counters in place and reports to the OnOperationListener.
 * setGameOperationItem must be called before show, or the preview is not loaded.
 */
package com.brivatia.sunlogin.ui.mapping;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.gamepad.GameOperationInfo;
import com.brivatia.sunlogin.dialog.BaseDialog;
import com.brivatia.sunlogin.dialog.GameEditorCustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.wrapper.RequestListenerWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

/**
 * Implements OnTimeoutListener so the loading dialog's timeout can show a toast, and
 * OnClickListener so a single onClick dispatches every wired button by its view id.
 */
public class GamePadDisplayDialog extends BaseDialog implements LoadingDialog.OnTimeoutListener, View.OnClickListener {
    private final TextView game_display_name;
    private final ImageView load_image;
    private final View ll_use;
    private Button game_pad_use;
    private final TextView game_pad_share;
    private final ImageView iv_like;
    private final ImageView iv_collect;
    private final TextView like_num;
    private final TextView collect_num;
    private final View ll_display_like;
    private final View ll_display_collect;
    private final View ll_del_and_share;
    private final View ll_share_info;
    private final TextView share_like_num;
    private final TextView share_collect_num;
    private final TextView share_use_num;
    private final TextView cancel_collect;
    private final ImageView recent_delete;
    private final TextView game_pad_type;
    /**
     * Root view inflated once in the constructor; onCreate attaches it, and every view field is
     * found inside it.
     */
    private final View mView;
    /**
     * One loading dialog is shared by the delete and use actions; showLoadingDialog changes its
     * tip before each show.
     */
    private final LoadingDialog loadingDialog;
    private final View progress_loading_view;
    private final View retry_view;
    private final View retry_connect_view;
    /**
     * Flag strings passed as the cancel argument of keyBoardOperation. NOT_CANCEL performs an
     * operation and CANCEL undoes it; sendCollectOperation passes the literal "1" for its undo
     * case.
     */
    private final static String NOT_CANCEL = "";
    private final static String CANCEL = "1";
    /**
     * The item on display. The success handlers change it in place (counts, like, collect and
     * share flags, primary key) and pass this same object to the listener, and reloadRes can
     * replace it with a refetched copy.
     */
    private GameOperationInfo gameOperationItem;
    /**
     * The four confirmation dialogs are each built the first time they are needed and then reused;
     * their positive listener is set again on every show.
     */
    private GameEditorCustomDialog gameEditorCustomDialog;
    private GameEditorCustomDialog gamePadDeleteDialog;
    private GameEditorCustomDialog gamePadShareSuccessDialog;
    private GameEditorCustomDialog gamePadCancelShareDialog;
    private OnOperationListener listener;
    /**
     * Shared by the delete request, the use-time fetch and the reloadRes fetch, so starting one of
     * these overwrites the reference to an earlier one that may still be running.
     */
    private Disposable disposable;
    private Disposable operationUse;
    private Disposable operationLike;
    private Disposable operationCollect;
    private Disposable operationShare;
    private Activity mActivity;
    /**
     * Tab the item was opened from. GamePadSwitchUtils.isOwnerTab and isRecentTab on this value
     * decide which controls appear, which delete request is sent and the margin of the collect
     * row.
     */
    private int currentGamePadTab;

    /**
     * Binds every view once, so the fields are valid before setGameOperationItem fills them, even
     * if onCreate has not run yet. The like and collect rows are not wired here;
     * showLikeAndCollect attaches or removes their listener according to the item's state.
     */
    public GamePadDisplayDialog(Activity context) {
        super(context);
        mActivity = context;
        mView = LayoutInflater.from(getContext()).inflate(R.layout.game_pad_dispaly_ui, null);
        game_display_name = mView.findViewById(R.id.game_display_name);
        load_image = mView.findViewById(R.id.load_image);
        ll_use = mView.findViewById(R.id.ll_use);
        game_pad_use = mView.findViewById(R.id.use);
        game_pad_share = mView.findViewById(R.id.tv_display_share);
        iv_like = mView.findViewById(R.id.iv_like);
        iv_collect = mView.findViewById(R.id.iv_collect);
        like_num = mView.findViewById(R.id.tv_display_like_num);
        collect_num = mView.findViewById(R.id.tv_display_collect_num);
        ll_display_like = mView.findViewById(R.id.ll_display_like);
        ll_display_collect = mView.findViewById(R.id.ll_display_collect);
        ll_del_and_share = mView.findViewById(R.id.ll_del_and_share);
        ll_share_info = mView.findViewById(R.id.ll_share_info);
        share_like_num = mView.findViewById(R.id.share_like_num);
        share_collect_num = mView.findViewById(R.id.share_collect_num);
        share_use_num = mView.findViewById(R.id.share_use_num);
        cancel_collect = mView.findViewById(R.id.tv_cancel_collect);
        recent_delete = mView.findViewById(R.id.recent_delete_icon);
        game_pad_type = mView.findViewById(R.id.game_pad_type);
        progress_loading_view = mView.findViewById(R.id.progress_loading_view);
        retry_view = mView.findViewById(R.id.retry_view);
        retry_connect_view = mView.findViewById(R.id.retry_connect_view);
        // The timeout is 30 * 1000 = 30000 ms, after which onTimeOut runs. The deleting tip set
        // here is only a default that showLoadingDialog overwrites.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setTimeOut(30 * 1000);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTips(R.string.deleting);
        mView.findViewById(R.id.close).setOnClickListener(this);
        retry_view.setOnClickListener(this);
        mView.findViewById(R.id.delete_icon).setOnClickListener(this);
        game_pad_share.setOnClickListener(this);
        game_pad_use.setOnClickListener(this);
        cancel_collect.setOnClickListener(this);
        recent_delete.setOnClickListener(this);
    }

    /**
     * Attaches the view inflated in the constructor and allows dismissal by back press.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(true);
    }

    /**
     * Loads the preview once the window is showing. If no item has been set, the preview views
     * keep whatever state they had before.
     */
    @Override
    public void show() {
        super.show();
        if (gameOperationItem != null) {
            reloadRes();
        }
    }


    /**
     * Stores the tab before laying out, because initGameOperation and the later requests read
     * currentGamePadTab.
     */
    public void setGameOperationItem(GameOperationInfo gameOperationItem, int currentGamePadTab) {
        this.gameOperationItem = gameOperationItem;
        this.currentGamePadTab = currentGamePadTab;
        initGameOperation(gameOperationItem);
    }

    /**
     * Branches in this order. Official items get only the use button, plus the recent-delete icon
     * on the recent tab. Own items on the owner tab get delete and share, with share statistics
     * once shared. Own items on the recent tab get the recent-delete icon. Own items on any other
     * tab get a dimmed like and collect row. Others' items that are collected and viewed on the
     * owner tab get a cancel-collect button. All remaining others' items get a clickable like and
     * collect row.
     */
    private void initGameOperation(GameOperationInfo item) {
        game_display_name.setText(item.getKeyBoardName());
        // An equipment value of 2 is labelled as pad and any other value as mobile; the official
        // branch below overwrites this label.
        game_pad_type.setText(item.getEquipment() == 2 ? R.string.game_pad_type_pad : R.string.game_pad_type_mobile);
        // The use row defaults to margins of 20, 16, 20 and 20 dp. The shared-item branch below
        // drops the bottom margin to 0 and shows the share statistics row under it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_use.getLayoutParams();
        layoutParams.setMargins(DisplayUtils.dp2px(20, getContext()), DisplayUtils.dp2px(16, getContext()), DisplayUtils.dp2px(20, getContext()), DisplayUtils.dp2px(20, getContext()));
        ll_use.setLayoutParams(layoutParams);
        if (item.isOfficial()) {
            game_pad_type.setText(R.string.game_pad_type_official);
            game_pad_use.setText(getContext().getString(R.string.use));
            ll_del_and_share.setVisibility(View.GONE);
            ll_display_like.setVisibility(View.GONE);
            ll_display_collect.setVisibility(View.GONE);
            ll_share_info.setVisibility(View.GONE);
            cancel_collect.setVisibility(View.GONE);
            recent_delete.setVisibility(GamePadSwitchUtils.isRecentTab(currentGamePadTab) ? View.VISIBLE : View.GONE);
        } else if (item.isSelf()) {
            game_pad_use.setText(getContext().getString(R.string.use));
            if (GamePadSwitchUtils.isOwnerTab(currentGamePadTab)) {
                if (item.isShare()) {
                    game_pad_share.setText(R.string.share_cancel);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_use.getLayoutParams();
                    params.setMargins(DisplayUtils.dp2px(20, getContext()), DisplayUtils.dp2px(16, getContext()), DisplayUtils.dp2px(20, getContext()), 0);
                    ll_use.setLayoutParams(params);
                    // Each count is passed through GameOperationUtils.convertUnits before it is
                    // put into its formatted string.
                    share_like_num.setText(getContext().getString(R.string.game_pad_display_like_num, GameOperationUtils.convertUnits(getContext(), item.getLikes())));
                    share_collect_num.setText(getContext().getString(R.string.game_pad_display_collect_num, GameOperationUtils.convertUnits(getContext(), item.getCollect())));
                    share_use_num.setText(getContext().getString(R.string.game_pad_display_use_num, GameOperationUtils.convertUnits(getContext(), item.getUsed())));
                    ll_share_info.setVisibility(View.VISIBLE);
                } else {
                    game_pad_share.setText(R.string.game_pad_display_share);
                    ll_share_info.setVisibility(View.GONE);
                }
                ll_del_and_share.setVisibility(View.VISIBLE);
                ll_display_like.setVisibility(View.GONE);
                ll_display_collect.setVisibility(View.GONE);
                cancel_collect.setVisibility(View.GONE);
                recent_delete.setVisibility(View.GONE);
            } else if (GamePadSwitchUtils.isRecentTab(currentGamePadTab)) {
                ll_del_and_share.setVisibility(View.GONE);
                ll_display_like.setVisibility(View.GONE);
                ll_display_collect.setVisibility(View.GONE);
                ll_share_info.setVisibility(View.GONE);
                cancel_collect.setVisibility(View.GONE);
                recent_delete.setVisibility(View.VISIBLE);
            } else {//other
                // Passing true shows the own item as already collected, dimmed and not clickable.
                showLikeAndCollect(item, true);
            }
        } else {// not self
            // Only a collected item of another user, seen on the owner tab, gets the
            // cancel-collect button; the same item on another tab falls through to the like and
            // collect row.
            if (GamePadSwitchUtils.isOwnerTab(currentGamePadTab) && item.isCollect()) {
                game_pad_use.setText(getContext().getString(R.string.use));
                ll_del_and_share.setVisibility(View.GONE);
                ll_display_like.setVisibility(View.GONE);
                ll_display_collect.setVisibility(View.GONE);
                ll_share_info.setVisibility(View.GONE);
                cancel_collect.setVisibility(View.VISIBLE);
                recent_delete.setVisibility(View.GONE);
            } else {
                showLikeAndCollect(item, false);
            }
        }
    }

    /**
     * Turns the use button into a label that carries the use count, then sets up the like and
     * collect controls. Each control has a listener only while its action is still possible, so an
     * item that is already liked or collected cannot send the request again. When isCancelCollect
     * is true, collect is always shown as done, at half alpha and with no listener, whatever the
     * item's collect flag.
     */
    private void showLikeAndCollect(GameOperationInfo item, boolean isCancelCollect) {
        game_pad_use.setText(getContext().getString(R.string.game_pad_display_use, GameOperationUtils.convertUnits(getContext(), item.getUsed())));
        if (item.isLike()) {
            iv_like.setImageResource(R.drawable.icon_keyboard_display_like_blink);
            ll_display_like.setOnClickListener(null);
        } else {
            iv_like.setImageResource(R.drawable.icon_keyboard_display_like_normal);
            ll_display_like.setOnClickListener(this);
        }
        if (isCancelCollect) {
            iv_collect.setAlpha(0.5f);//not clickable
            iv_collect.setImageResource(R.drawable.icon_keyboard_display_collect_blink);
            ll_display_collect.setOnClickListener(null);
        } else {
            iv_collect.setAlpha(1.0f);
            if (item.isCollect()) {
                iv_collect.setImageResource(R.drawable.icon_keyboard_display_collect_blink);
                ll_display_collect.setOnClickListener(null);
            } else {
                iv_collect.setImageResource(R.drawable.icon_keyboard_display_collect_normal);
                ll_display_collect.setOnClickListener(this);
            }
        }
        like_num.setText(GameOperationUtils.convertUnits(getContext(), item.getLikes()));
        collect_num.setText(GameOperationUtils.convertUnits(getContext(), item.getCollect()));
        ll_del_and_share.setVisibility(View.GONE);
        ll_display_like.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_display_collect.getLayoutParams();
        // The collect row gets a 26 dp right margin except on the recent tab, where the
        // recent-delete icon is made visible at the end of this method instead.
        layoutParams.setMargins(0, 0, GamePadSwitchUtils.isRecentTab(currentGamePadTab) ? 0 : DisplayUtils.dp2px(26, getContext()), 0);
        ll_display_collect.setLayoutParams(layoutParams);
        ll_display_collect.setVisibility(View.VISIBLE);
        ll_share_info.setVisibility(View.GONE);
        cancel_collect.setVisibility(View.GONE);
        recent_delete.setVisibility(GamePadSwitchUtils.isRecentTab(currentGamePadTab) ? View.VISIBLE : View.GONE);
    }

    /**
     * 游戏键盘使用弹窗
     *
     * @param isTablet true是平板，false是手机
     */
    public void showGamePadUseDialog(boolean isTablet) {
        // Reached from onClick when the device kind (tablet or not) differs from a non-official
        // item's equipment type. The sub-dialog is created once and reused across calls.
        if (gameEditorCustomDialog == null) {
            gameEditorCustomDialog = new GameEditorCustomDialog(getContext());
        }
        Context context = getContext();
        // The message receives the type opposite the device first and the device's own type
        // second. On a phone, isTablet is false, so the arguments are pad, then mobile.
        String keyBoardName = isTablet ? context.getString(R.string.game_pad_type_pad) : context.getString(R.string.game_pad_type_mobile);
        String gamePadType = isTablet ? getContext().getString(R.string.game_pad_type_mobile) : getContext().getString(R.string.game_pad_type_pad);
        gameEditorCustomDialog.setMessage(
                getContext().getString(R.string.support_game_pad_tips, gamePadType, keyBoardName));
        // Confirming runs useGamePad, which still applies its landscape check before anything is
        // used.
        gameEditorCustomDialog.setPositiveListener((dialog, which) -> {
            useGamePad();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        gameEditorCustomDialog.show();
    }

    /**
     * 显示删除弹窗
     */
    private void showGamePadDeleteDialog() {
        // Opened by either delete icon, but only when an item is set. On the recent tab the
        // generic recent-delete message is used; otherwise the message includes the keyboard name.
        if (gamePadDeleteDialog == null) {
            gamePadDeleteDialog = new GameEditorCustomDialog(getContext());
        }
        String keyBoardName = gameOperationItem.getKeyBoardName();
        gamePadDeleteDialog.setMessage(GamePadSwitchUtils.isRecentTab(currentGamePadTab) ? getContext().getString(R.string.keyboard_recent_delete_tips) : getContext().getString(R.string.keyboard_delete_tips, keyBoardName));
        gamePadDeleteDialog.setPositiveListener((dialog, which) -> {
            deleteGamePad();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        gamePadDeleteDialog.show();
    }

    /**
     * On the recent tab this sends keyBoardOperation with type 2 and CANCEL, the same type that
     * sendUseOperation sends with NOT_CANCEL, instead of deleteKeyBoard. In both cases the
     * response goes through GamePadCloudUtils.parseSensitiveFilter before the scheduler switch.
     */
    private void deleteGamePad() {
        showLoadingDialog(false);
        disposable = (GamePadSwitchUtils.isRecentTab(currentGamePadTab)
                ? RequestServerUtils.keyBoardOperation(gameOperationItem.getPrimaryKey(), 2, CANCEL)
                : RequestServerUtils.deleteKeyBoard(gameOperationItem.getPrimaryKey()))
                .flatMap(GamePadCloudUtils::parseSensitiveFilter)
                .compose(Subscribe.switchSchedulers()).subscribe(
                        baseObject -> {
                            // On success this dialog closes before the listener hears of the
                            // deletion. An owner-tab item that was shared also asks for a refresh
                            // of tab 3.
                            dismiss();
                            showToast(R.string.game_pad_delete_success);
                            dismissLoadingDialog();
                            if (listener != null) {
                                listener.onGamePadDelete(gameOperationItem);
                                if (GamePadSwitchUtils.isOwnerTab(currentGamePadTab) && gameOperationItem.isShare()) {
                                    listener.onGamePadRefreshTab(3);
                                }
                            }
                        },
                        throwable -> {
                            // On failure this dialog stays open, so the user can confirm the
                            // deletion again.
                            dismissLoadingDialog();
                            showToast(R.string.game_pad_delete_fail);
                        });
    }

    private void useGamePad() {
        // When GamePadSwitchUtils.isGamePadUse reports false for the activity, nothing is used and
        // a landscape-only toast appears.
        if (!GamePadSwitchUtils.isGamePadUse(mActivity)) {
            ToastUtils.showSingleToast(R.string.game_pad_only_use_landscape, getContext());
            return;
        }
        // With no operations loaded, the full keyboard is fetched and converted first. That path
        // ends in useOperationGamePadNoOperation, so no use report is sent; the other path reports
        // the use and applies the item at once.
        if (gameOperationItem == null || gameOperationItem.getGameOperations() == null) {
            showLoadingDialog(true);
            disposable = RequestServerUtils.getKeyBoardInfo(gameOperationItem.getPrimaryKey(), true)
                    .flatMap(keyBoardInfo -> GamePadCloudUtils.cloudKeyBoardToLocal(keyBoardInfo, getContext()))
                    .compose(Subscribe.switchSchedulers()).subscribe(gameOperationInfo -> {
                                LogUtil.i(LogUtil.TAG, "useGamePad>>>" + gameOperationInfo);
                                useOperationGamePadNoOperation(gameOperationInfo);
                            }
                            , throwable -> {
                                LogUtil.i(LogUtil.TAG, "useGamePad>>>" + throwable.getMessage());
                                // Any failure in the fetch or the conversion closes the loading
                                // dialog and leaves this dialog open, with a toast.
                                dismissLoadingDialog();
                                showToast(R.string.game_pad_save_fail);
                            });
        } else {
            useOperationGamePad(gameOperationItem);
        }
    }

    /**
     * Sends the use report without waiting for it, then applies the item; the report's outcome is
     * only logged.
     */
    private void useOperationGamePad(GameOperationInfo gameOperationInfo) {
        sendUseOperation();
        useOperationGamePadNoOperation(gameOperationInfo);
    }

    /**
     * Applies the item unless it is null or flagged as cancelled; in that case this dialog stays
     * open and an invalid-item toast is shown. The loading dialog is closed in both cases.
     */
    private void useOperationGamePadNoOperation(GameOperationInfo gameOperationInfo) {
        dismissLoadingDialog();
        if (gameOperationInfo != null && !gameOperationInfo.isCancel()) {
            dismiss();
            // Another user's item used for the first time has its local count raised by one, for
            // example 41 to 42, and isUsed set, so a later use does not count it again.
            if (!gameOperationInfo.isSelf() && !gameOperationInfo.isUsed()) {
                gameOperationInfo.setUsed(gameOperationInfo.getUsed() + 1);
                gameOperationInfo.setIsUsed(true);
            }
            if (listener != null) {
                listener.onGamePadUse(gameOperationInfo);
            }
        } else {
            showToast(R.string.game_pad_invalid_tip);
        }
    }

    /**
     * Its Disposable is stored in operationUse, and its result is only logged.
     */
    private void sendUseOperation() {
        operationUse = RequestServerUtils.keyBoardOperation(gameOperationItem.getPrimaryKey(), 2, NOT_CANCEL)
                .flatMap(GamePadCloudUtils::parseSensitiveFilter)
                .compose(Subscribe.switchSchedulers())
                .subscribe(baseBean -> LogUtil.i(LogUtil.TAG, "sendUseOperation>>>" + baseBean)
                        , throwable -> LogUtil.i(LogUtil.TAG, "sendUseOperation>>>" + throwable.getMessage()));
    }


    private void showToast(int stringId) {
        ToastUtils.showSingleToast(stringId, getContext());
    }

    /**
     * 关闭使用和删除弹窗
     */
    public void dismissGamePadUseAndDeleteDialog() {
        // Besides the use and delete dialogs, this also closes both share dialogs and the loading
        // dialog. Each close is skipped when that dialog was never created or is not showing.
        dismissLoadingDialog();
        dismissGamePadUseDialog();
        dismissGamePadDeleteDialog();
        dismissGamePadShareSuccessDialog();
        dismissGamePadCancelShareDialog();
    }

    private void dismissGamePadUseDialog() {
        if (null != gameEditorCustomDialog && gameEditorCustomDialog.isShowing()) {
            gameEditorCustomDialog.dismiss();
        }
    }

    private void dismissGamePadDeleteDialog() {
        if (null != gamePadDeleteDialog && gamePadDeleteDialog.isShowing()) {
            gamePadDeleteDialog.dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every tracked request but the use report, which only logs, is handed to
        // Subscribe.disposable on detach. Each field holds only the latest request of its kind.
        Subscribe.disposable(disposable, operationLike, operationCollect, operationShare);
        // Closes the loading dialog too, so it does not stay on screen after this window goes
        // away.
        dismissLoadingDialog();
    }

    /**
     * 刷新资源和数据，点击预览图片重试需要调用该方法
     */
    protected void reloadRes() {
        // Requires gameOperationItem to be set; called by show and by the retry view. A modified
        // item is refetched first. On success the fetched item replaces gameOperationItem and goes
        // to onGamePadModify before its image loads. On failure the old item's image is loaded
        // anyway.
        prepareLoading();
        LogUtil.i(LogUtil.TAG, "updateInfo>>>> reloadRes isModify" + gameOperationItem.isModify());
        if (gameOperationItem.isModify()) {
            disposable = RequestServerUtils.getKeyBoardInfo(gameOperationItem.getPrimaryKey(), false)
                    .flatMap(result -> GamePadCloudUtils.cloudKeyBoardToLocal(result, getContext())).compose(Subscribe.switchSchedulers()).subscribe(
                            gameOperationInfo -> {
                                gameOperationItem = gameOperationInfo;
                                LogUtil.i(LogUtil.TAG, "updateInfo>>>> reloadRes" + gameOperationItem);
                                if (listener != null) {
                                    listener.onGamePadModify(gameOperationItem);
                                }
                                loadRes();
                            }
                            , throwable -> loadRes());
        } else {
            loadRes();
        }
    }

    protected void loadRes() {
        // An item with an empty image URL skips loading and goes straight to loadSuccess with no
        // drawable. Otherwise ImageLoadUtils ends in either loadSuccess or loadFailed through the
        // wrapper callbacks.
        if (gameOperationItem != null && TextUtils.isEmpty(gameOperationItem.getImage())) {
            loadSuccess(null);
        } else {
            ImageLoadUtils.prepareLoad(gameOperationItem.getImage(), getContext(), new RequestListenerWrapper<Drawable>() {
                @Override
                public void onLoadFailed(Throwable e) {
                    super.onLoadFailed(e);
                    loadFailed();
                }

                @Override
                public void onResourceRead(final Drawable resource) {
                    super.onResourceRead(resource);
                    loadSuccess(resource);
                }
            });
        }
    }

    private void prepareLoading() {
        // INVISIBLE keeps the image's space in the layout while it loads. This method also undoes
        // loadFailed by hiding the retry view and showing the progress again.
        load_image.setVisibility(View.INVISIBLE);
        retry_view.setVisibility(View.GONE);
        retry_connect_view.setVisibility(View.VISIBLE);
        progress_loading_view.setVisibility(View.VISIBLE);
    }

    private void loadSuccess(Drawable drawable) {
        // The progress view itself is left visible here; only its container, retry_connect_view,
        // is hidden.
        retry_connect_view.setVisibility(View.GONE);
        load_image.setVisibility(View.VISIBLE);
        // A null drawable (item without an image) clears the preview of the item shown before.
        load_image.setImageDrawable(drawable);
    }

    /**
     * Swaps the progress for the retry view; tapping the retry view calls reloadRes through
     * onClick.
     */
    private void loadFailed() {
        progress_loading_view.setVisibility(View.GONE);
        retry_view.setVisibility(View.VISIBLE);
    }

    /**
     * The tip is chosen on every call: the use text when isUse is true, the deleting text
     * otherwise.
     */
    public void showLoadingDialog(boolean isUse) {
        if (null != loadingDialog) {
            loadingDialog.setTips(isUse ? R.string.game_pad_loading : R.string.deleting);
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    public void setOnOperationListener(OnOperationListener mListener) {
        this.listener = mListener;
    }

    /**
     * Called by the loading dialog when its 30 second timeout runs out. It only shows a toast and
     * leaves the request itself running.
     */
    @Override
    public void onTimeOut() {
        ToastUtils.showSingleToast(R.string.request_time_out, getContext());
    }

    /**
     * Dispatches each wired view by its id. The analytics tracking call at the end runs for every
     * click, whichever branch was taken.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.retry_view) {
            reloadRes();
        } else if (id == R.id.recent_delete_icon || id == R.id.delete_icon) {
            if (null != gameOperationItem) {
                showGamePadDeleteDialog();
            }
        } else if (id == R.id.ll_display_like) {
            sendLikeOperation();
        } else if (id == R.id.tv_display_share) {
            sendShareOperation();
        } else if (id == R.id.ll_display_collect) {
            sendCollectOperation(false);
        } else if (id == R.id.tv_cancel_collect) {
            sendCollectOperation(true);
        } else if (id == R.id.use) {
            if (gameOperationItem != null) {
                boolean isTablet = DeviceHelper.isTablet(getContext());
                // The compatibility prompt appears only for non-official items whose equipment
                // type does not match the device. For example, an item with equipment 2 opened on
                // a phone shows the prompt, while official items always go straight to useGamePad.
                if (isTablet != (gameOperationItem.getEquipment() == 2) && !gameOperationItem.isOfficial()) {
                    showGamePadUseDialog(isTablet);
                } else {
                    useGamePad();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * After the server accepts the like, the like row loses its listener so it cannot be liked
     * twice. The count is raised locally, so 9 shows as 10, and is written with String.valueOf
     * rather than convertUnits.
     */
    private void sendLikeOperation() {
        if (null == gameOperationItem) return;
        operationLike = RequestServerUtils.keyBoardOperation(gameOperationItem.getPrimaryKey(), 1, NOT_CANCEL)
                .flatMap(GamePadCloudUtils::parseSensitiveFilter)
                .compose(Subscribe.switchSchedulers()).subscribe(baseBean -> {
                    ll_display_like.setOnClickListener(null);
                    iv_like.setImageResource(R.drawable.icon_keyboard_display_like_blink);
                    int likes = gameOperationItem.getLikes() + 1;
                    like_num.setText(String.valueOf(likes));
                    gameOperationItem.setLikes(likes);
                    gameOperationItem.setLike(true);
                    if (null != listener) {
                        listener.onGamePadModify(gameOperationItem);
                    }
                }
                , throwable -> showToast(R.string.game_pad_display_like_failed));
    }

    /**
     * With cancel false, the item is collected: the row stops being clickable, the count rises by
     * one, tab 4 is asked to refresh and a success toast appears. With cancel true, the collect is
     * undone: the count drops by one, the listener hears onGamePadCancelCollect and this dialog
     * closes. Both cases then report the item through onGamePadModify.
     */
    private void sendCollectOperation(boolean cancel) {
        if (null == gameOperationItem) return;
        operationCollect = RequestServerUtils.keyBoardOperation(gameOperationItem.getPrimaryKey(), 4, cancel ? "1" : NOT_CANCEL)
                .flatMap(GamePadCloudUtils::parseSensitiveFilter)
                .compose(Subscribe.switchSchedulers()).subscribe(baseBean -> {
                    if (!cancel) {
                        ll_display_collect.setOnClickListener(null);
                        iv_collect.setImageResource(R.drawable.icon_keyboard_display_collect_blink);
                        int collect = gameOperationItem.getCollect() + 1;
                        collect_num.setText(String.valueOf(collect));
                        // setCollect has an int overload for the count and a boolean overload for
                        // the flag, and both are set here.
                        gameOperationItem.setCollect(collect);
                        gameOperationItem.setCollect(true);
                        if (null != listener) {
                            listener.onGamePadRefreshTab(4);
                        }
                        showToast(R.string.game_pad_type_collect_success);
                    } else {
                        int collect = gameOperationItem.getCollect() - 1;
                        gameOperationItem.setCollect(collect);
                        gameOperationItem.setCollect(false);
                        if (null != listener) {
                            listener.onGamePadCancelCollect(gameOperationItem);
                        }
                        showToast(R.string.game_pad_type_cancel_collect_success);
                        dismiss();
                    }
                    if (null != listener) {
                        listener.onGamePadModify(gameOperationItem);
                    }
                }
                , throwable -> showToast(R.string.game_pad_display_collect_failed));
    }

    /**
     * The share button toggles. An unshared item is shared at once, while a shared item first asks
     * for confirmation through the cancel-share dialog.
     */
    private void sendShareOperation() {
        if (null == gameOperationItem) return;
        if (!gameOperationItem.isShare()) {
            doShare(NOT_CANCEL);
        } else {
            showGamePadCancelShareDialog();
        }
    }

    /**
     * On success this dialog closes first. A share marks the item as shared and shows the success
     * dialog. A withdrawal with CANCEL rebuilds the primary key as the keyboard id plus "_0" and
     * zeroes the likes, collects and uses. Both then report onGamePadModify and a refresh of tab
     * 3.
     */
    private void doShare(String cancel) {
        operationShare = RequestServerUtils.keyBoardOperation(gameOperationItem.getPrimaryKey(), 3, cancel)
                .flatMap(GamePadCloudUtils::parseSensitiveFilter)
                .compose(Subscribe.switchSchedulers()).subscribe(baseBean -> {
            dismiss();
            if (TextUtils.isEmpty(cancel)) {
                gameOperationItem.setShare(true);
                showGamePadShareSuccessDialog();
                StatisticUtil.sendSensorEvent("游戏键盘", "游戏键盘_分享", "成功");
            } else {
                gameOperationItem.setPrimaryKey(gameOperationItem.getKeyBoardId() + "_0");
                gameOperationItem.setLikes(0);
                gameOperationItem.setCollect(0);
                gameOperationItem.setUsed(0);
                gameOperationItem.setShare(false);
                StatisticUtil.sendSensorEvent("游戏键盘", "游戏键盘_分享", "取消");
            }
            if (null != listener) {
                listener.onGamePadModify(gameOperationItem);
                listener.onGamePadRefreshTab(3);
            }
        }
        , throwable -> showToast(R.string.game_pad_display_share_failed));
    }

    /**
     * Shows only a confirm button with the acknowledgement text; confirming calls dismiss on this
     * display dialog.
     */
    private void showGamePadShareSuccessDialog() {
        if (gamePadShareSuccessDialog == null) {
            gamePadShareSuccessDialog = new GameEditorCustomDialog(getContext());
        }
        gamePadShareSuccessDialog.setMessage(
                getContext().getString(R.string.game_pad_display_share_success));
        gamePadShareSuccessDialog.hideCancelButton();
        gamePadShareSuccessDialog.setConfirmTips(getContext().getString(R.string.i_know));
        gamePadShareSuccessDialog.setPositiveListener((dialog, which) -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        gamePadShareSuccessDialog.show();
    }

    private void showGamePadCancelShareDialog() {
        if (gamePadCancelShareDialog == null) {
            gamePadCancelShareDialog = new GameEditorCustomDialog(getContext());
        }
        gamePadCancelShareDialog.setMessage(
                getContext().getString(R.string.game_pad_display_cancel_share));
        // Confirming closes this display dialog first and then sends the withdrawal request.
        gamePadCancelShareDialog.setPositiveListener((dialog, which) -> {
            dismiss();
            doShare(CANCEL);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        gamePadCancelShareDialog.show();
    }

    private void dismissGamePadShareSuccessDialog() {
        if (null != gamePadShareSuccessDialog && gamePadShareSuccessDialog.isShowing()) {
            gamePadShareSuccessDialog.dismiss();
        }
    }

    private void dismissGamePadCancelShareDialog() {
        if (null != gamePadCancelShareDialog && gamePadCancelShareDialog.isShowing()) {
            gamePadCancelShareDialog.dismiss();
        }
    }

    /**
     * onGamePadRefreshTab receives 3 after a share change and after a shared owner-tab item is
     * deleted, and 4 after a collect. Each callback gets the same item instance that this dialog
     * changes.
     */
    public interface OnOperationListener {
        void onGamePadDelete(GameOperationInfo mGameOperationItem);

        void onGamePadModify(GameOperationInfo mGameOperationItem);

        void onGamePadRefreshTab(int rankingType);

        void onGamePadUse(GameOperationInfo mGameOperationItem);

        void onGamePadCancelCollect(GameOperationInfo item);
    }
}
