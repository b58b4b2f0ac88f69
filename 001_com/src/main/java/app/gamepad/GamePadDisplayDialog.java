/*
 * Shows a details popup for one game keyboard layout and lets the user use, like, collect, share,
 * stop sharing or delete it through server calls. setGameInfo stores the item and mode and binds
 * the views, and show() then reloads the item and its cover image. Each action sends a request
 * through SunloginApi, turns the reply into a code with KeyBoardConfigUtils.parseCodeResult and
 * handles it on the main thread. On success the handler edits the shared operationInfo in place
 * and reports it to the OperationListener. The Disposable fields hold the running requests so
 * onDetachedFromWindow can cancel them.
 */
package app.gamepad;

import com.brivatia.sunlogin.ui.mapping.GameOperationUtils;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.gamepad.GameOperationInfo;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DeviceInfo2;
import app.util.ImageLoader;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.SunloginApi;
import app.util.ToastUtils;

import org.reactivestreams.Publisher;

import com.brivatia.sunlogin.dialog.BaseDialog;
import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;

import app.listeners.SingleResultAdapter;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

/**
 * The popup is also the click listener for all of its own controls and the timeout listener for
 * its loading dialog, so every callback lands in this class.
 */
public class GamePadDisplayDialog extends BaseDialog implements LoadingDialog.OnTimeoutListener,
  View.OnClickListener {
  /**
   * Passed as the last argument of updateCloudSetting to undo an action: stop collecting, stop
   * sharing, or the delete request in type-1 mode.
   */
  public static final String SHARE_TYPE_DEFAULT = "1";
  /**
   * Passed as the last argument of updateCloudSetting for the forward action (collect, like,
   * share, use). onShareResult tells share from stop-sharing by TextUtils.isEmpty on this
   * argument, so the two constants must keep differing in that way.
   */
  public static final String EMPTY_TAG = "";
  public final ImageView coverImage;
  public final TextView nameText;
  public final View useLayout;
  public Button useButton;
  public final View rootView;
  public final TextView shareText;
  public final ImageView likeIcon;
  public final ImageView collectIcon;
  public final TextView likeNumText;
  public final TextView padTypeText;
  public final View progressView;
  public final TextView collectNumText;
  public final View likeLayout;
  public final View collectLayout;
  public final TextView cancelCollectText;
  public Activity activity;

  public final View deleteShareLayout;
  public final View shareInfoLayout;
  public final TextView shareLikeNumText;
  public final TextView shareCollectNumText;
  public final TextView shareUseNumText;
  public final ImageView recentDeleteIcon;

  /**
   * Shared by reloadInfo, deleteGamePad and useGamePad, so a later request overwrites the
   * reference and only the latest one is disposed on detach.
   */
  public Disposable infoDisposable;

  public final View retryView;
  public final View retryConnectView;
  public OperationListener listener;

  public Disposable useDisposable;
  /**
   * The item being shown. It is replaced by reloadInfo and edited in place by the result handlers,
   * and the listener receives this same object.
   */
  public GameOperationInfo operationInfo;
  public Disposable likeDisposable;
  public Disposable shareDisposable;
  public Disposable collectDisposable;
  public ConfirmDialog deleteDialog;
  public ConfirmDialog shareSuccessDialog;
  public ConfirmDialog cancelShareDialog;
  public final LoadingDialog loadingDialog;
  /**
   * Screen mode tested with KeyBoardSyncManager.isType1 and isType4. It must be set, through
   * setGameInfo, before bindInfo runs, because almost every branch of the layout depends on it.
   */
  public int gamePadMode;
  public ConfirmDialog tipsDialog;

  /**
   * Inflates the layout once and keeps the views; onCreate later installs it as the content. Like
   * and collect get no click listener here, because bindButtons adds or removes it depending on
   * the item's state.
   */
  public GamePadDisplayDialog(@NonNull Activity context) {
    super(context);
    this.activity = context;
    rootView = LayoutInflater.from(getContext()).inflate(R.layout.game_pad_dispaly_ui, null);
    nameText = rootView.findViewById(R.id.game_display_name);
    coverImage = rootView.findViewById(R.id.load_image);
    useLayout = rootView.findViewById(R.id.ll_use);
    useButton = rootView.findViewById(R.id.use);
    shareText = rootView.findViewById(R.id.tv_display_share);
    likeIcon = rootView.findViewById(R.id.iv_like);
    collectIcon = rootView.findViewById(R.id.iv_collect);
    likeNumText = rootView.findViewById(R.id.tv_display_like_num);
    collectNumText = rootView.findViewById(R.id.tv_display_collect_num);

    likeLayout = rootView.findViewById(R.id.ll_display_like);
    collectLayout = rootView.findViewById(R.id.ll_display_collect);

    deleteShareLayout = rootView.findViewById(R.id.ll_del_and_share);
    shareInfoLayout = rootView.findViewById(R.id.ll_share_info);
    shareLikeNumText = rootView.findViewById(R.id.share_like_num);
    shareCollectNumText = rootView.findViewById(R.id.share_collect_num);
    shareUseNumText = rootView.findViewById(R.id.share_use_num);
    cancelCollectText = rootView.findViewById(R.id.tv_cancel_collect);

    recentDeleteIcon = rootView.findViewById(R.id.recent_delete_icon);

    padTypeText = rootView.findViewById(R.id.game_pad_type);

    progressView = rootView.findViewById(R.id.progress_loading_view);

    retryView = rootView.findViewById(R.id.retry_view);
    retryConnectView = rootView.findViewById(R.id.retry_connect_view);

    // One loading dialog serves both delete and use. Its text starts as the deleting message and
    // showLoadingDialog switches it for each call.
    loadingDialog = new LoadingDialog(context);
    loadingDialog.setTimeoutSeconds(30000);
    loadingDialog.setOnTimeoutListener(this);
    loadingDialog.setTipTextRes(R.string.deleting);

    rootView.findViewById(R.id.close).setOnClickListener(this);
    retryView.setOnClickListener(this);
    rootView.findViewById(R.id.delete_icon).setOnClickListener(this);
    shareText.setOnClickListener(this);
    useButton.setOnClickListener(this);
    cancelCollectText.setOnClickListener(this);
    recentDeleteIcon.setOnClickListener(this);
  }

  private void showToast(int msg) {
    ToastUtils.showShortToastResource(msg,getContext());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(rootView);
    setCancelable(true);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Pending requests are disposed when the window goes away, so their callbacks never touch
    // views or dismiss a detached dialog. The use report only logs, so it is left to finish. The
    // loading dialog is a separate window and is closed as well.
    RxUtils.disposeAll(infoDisposable, likeDisposable, collectDisposable, shareDisposable);
    cancelLoading();
  }

  @Override
  public void onTimeOut() {
    ToastUtils.showShortToastResource(R.string.request_time_out,getContext());
  }

  /**
   * Lays out the community view with like and collect counts. A layout gets this popup as its
   * click listener only while the action is still possible, so an item already liked or collected
   * cannot send the request again. With isCollectForbid the collect icon is dimmed to half alpha
   * and shown as collected, with no listener.
   */
  public final void bindButtons(GameOperationInfo info, boolean isCollectForbid) {
    useButton.setText(getContext().getString(R.string.game_pad_display_use,
      GameOperationUtils.convertUnits(getContext(), info.getUsed())));
    if (info.isLike()) {
      likeIcon.setImageResource(R.drawable.icon_keyboard_display_like_blink);
      likeLayout.setOnClickListener(null);
    } else {
      likeIcon.setImageResource(R.drawable.icon_keyboard_display_like_normal);
      likeLayout.setOnClickListener(this);
    }

    if (isCollectForbid) {
      collectIcon.setAlpha(0.5f);
      collectIcon.setImageResource(R.drawable.icon_keyboard_display_collect_blink);
      collectLayout.setOnClickListener(null);
    } else {
      collectIcon.setAlpha(1f);
      if (info.isCollect()) {
        collectIcon.setImageResource(R.drawable.icon_keyboard_display_collect_blink);
        collectLayout.setOnClickListener(null);
      } else {
        collectIcon.setImageResource(R.drawable.icon_keyboard_display_collect_normal);
        collectLayout.setOnClickListener(this);
      }
    }

    likeNumText.setText(GameOperationUtils.convertUnits(getContext(), info.getLikes()));
    collectNumText.setText(GameOperationUtils.convertUnits(getContext(), info.getCollect()));

    deleteShareLayout.setVisibility(View.GONE);
    likeLayout.setVisibility(View.VISIBLE);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) collectLayout.getLayoutParams();
    // Right margin of the collect block is 0 in type-1 mode, where recentDeleteIcon is shown, and
    // 26dp otherwise.
    params.setMargins(0, 0, KeyBoardSyncManager.isType1(gamePadMode) ?
      0 : ScreenUtils.dpToPx(26,getContext()), 0);
    collectLayout.setLayoutParams(params);
    collectLayout.setVisibility(View.VISIBLE);
    shareInfoLayout.setVisibility(View.GONE);
    cancelCollectText.setVisibility(View.GONE);

    recentDeleteIcon.setVisibility(KeyBoardSyncManager.isType1(gamePadMode) ? View.VISIBLE : View.GONE);
  }

  /**
   * Picks the controls for the item. Official items show only the use button. The user's own items
   * show the share and delete row in type-4 mode, only the delete icon in type-1 mode, and
   * otherwise the count buttons with collecting blocked. Other users' items show a cancel-collect
   * link in type-4 mode when collected, and otherwise the count buttons.
   */
  public final void bindInfo(@NonNull GameOperationInfo info) {
    nameText.setText(info.getKeyBoardName());
    // Equipment value 2 selects the pad label and any other value selects the mobile label.
    // onClick uses the same test to detect a device mismatch.
    padTypeText.setText(info.getEquipment() == 2 ? R.string.game_pad_type_pad : R.string.game_pad_type_mobile);

    // Margins are reset on every bind because the shared branch below sets the bottom margin to 0.
    // Without the reset, a popup reused for an unshared item would keep that 0.
    LinearLayout.LayoutParams useParams = (LinearLayout.LayoutParams) useLayout.getLayoutParams();
    useParams.setMargins(ScreenUtils.dpToPx(20, getContext()), ScreenUtils.dpToPx(16, getContext())
      , ScreenUtils.dpToPx(20, getContext()), ScreenUtils.dpToPx(20, getContext()));
    useLayout.setLayoutParams(useParams);

    if (info.isOfficial()) {
      padTypeText.setText(R.string.game_pad_type_official);
      useButton.setText(getContext().getString(R.string.use));

      deleteShareLayout.setVisibility(View.GONE);
      likeLayout.setVisibility(View.GONE);
      collectLayout.setVisibility(View.GONE);
      shareInfoLayout.setVisibility(View.GONE);

      cancelCollectText.setVisibility(View.GONE);
      recentDeleteIcon.setVisibility(KeyBoardSyncManager.isType1(gamePadMode) ? View.VISIBLE : View.GONE);
    } else if (info.isSelf()) {
      useButton.setText(getContext().getString(R.string.use));
      if (KeyBoardSyncManager.isType4(gamePadMode)) {
        if (info.isShare()) {
          shareText.setText(R.string.share_cancel);
          // While the share statistics row is visible, the use block has no bottom margin; the
          // next bindInfo restores 20dp.
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) useLayout.getLayoutParams();
          params.setMargins(ScreenUtils.dpToPx(20, getContext()), ScreenUtils.dpToPx(16, getContext())
            , ScreenUtils.dpToPx(20, getContext()), 0);
          useLayout.setLayoutParams(params);

          shareLikeNumText.setText(getContext().getString(R.string.game_pad_display_like_num,
            GameOperationUtils.convertUnits(getContext(), info.getLikes())));
          shareCollectNumText.setText(getContext().getString(R.string.game_pad_display_collect_num,
            GameOperationUtils.convertUnits(getContext(), info.getCollect())));
          shareUseNumText.setText(getContext().getString(R.string.game_pad_display_use_num,
            GameOperationUtils.convertUnits(getContext(), info.getUsed())));
          shareInfoLayout.setVisibility(View.VISIBLE);
        } else {
          shareText.setText(R.string.game_pad_display_share);
          shareInfoLayout.setVisibility(View.GONE);
        }
        deleteShareLayout.setVisibility(View.VISIBLE);
        likeLayout.setVisibility(View.GONE);
        collectLayout.setVisibility(View.GONE);
        cancelCollectText.setVisibility(View.GONE);
        recentDeleteIcon.setVisibility(View.GONE);
      } else if (KeyBoardSyncManager.isType1(gamePadMode)) {
        deleteShareLayout.setVisibility(View.GONE);
        likeLayout.setVisibility(View.GONE);
        collectLayout.setVisibility(View.GONE);
        shareInfoLayout.setVisibility(View.GONE);
        cancelCollectText.setVisibility(View.GONE);
        recentDeleteIcon.setVisibility(View.VISIBLE);

      } else {
        bindButtons(info, true);
      }
    } else {
      if (KeyBoardSyncManager.isType4(gamePadMode) && info.isCollect()) {
        useButton.setText(getContext().getString(R.string.use));
        deleteShareLayout.setVisibility(View.GONE);
        likeLayout.setVisibility(View.GONE);
        collectLayout.setVisibility(View.GONE);
        shareInfoLayout.setVisibility(View.GONE);
        cancelCollectText.setVisibility(View.VISIBLE);
        recentDeleteIcon.setVisibility(View.GONE);
      } else {
        bindButtons(info, false);
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the clicked view's id. Delete and use ignore the click until an item has been
    // set.
    int id = v.getId();
    if (id == R.id.close) {
      dismiss();
    } else if (id == R.id.retry_view) {
      reloadInfo();
    } else if (id == R.id.ll_display_like) {
      like();
    } else if (id == R.id.ll_display_collect) {
      collect(false);
    } else if (id == R.id.tv_cancel_collect) {
      collect(true);
    } else if (id == R.id.delete_icon || id == R.id.recent_delete_icon) {
      if (operationInfo == null) {
        return;
      }
      showDeleteDialog();
    } else if (id == R.id.tv_display_share) {
      share();
    } else if (id == R.id.use) {
      if (operationInfo == null) {
        return;
      }
      // A large screen counts as a pad. For example, on a phone isPad is false, and an item with
      // equipment 2 gives true, so the values differ and the tip dialog appears. Official items
      // skip this check.
      boolean isPad = DeviceInfo2.isLargeScreen(getContext());
      if (isPad != (operationInfo.getEquipment() == 2) && !operationInfo.isOfficial()) {
        showSupportTipDialog(isPad);
      } else {
        useGamePad();
      }
    }
  }

  /**
   * Shows the spinner. When the item is marked modified, it asks updateCloudUse (with false) for
   * fresh data, converts the JSON with fetchInfo, replaces operationInfo and notifies the
   * listener. Success, failure and the unmodified case all end in loadImage, so a failed refresh
   * still shows the cover of the old data.
   */
  public void reloadInfo() {
    showLoading();
    AppLog.info(AppLog.tag, "updateInfo>>>> reloadRes isModify" + operationInfo.isModify());
    if (operationInfo.isModify()) {
      infoDisposable =
        SunloginApi.updateCloudUse(operationInfo.getPrimaryKey(), false)
          .flatMap(this::fetchInfo).
          compose(RxUtils.applyMainSchedulers()).subscribe(this::onInfoLoaded, this::onInfoLoadFail);
    } else {
      loadImage();
    }
  }

  public final void onInfoLoadFail(Throwable throwable) throws Exception {
    loadImage();
  }

  public final void onInfoLoaded(GameOperationInfo info) throws Exception {
    operationInfo = info;
    AppLog.info(AppLog.tag, "updateInfo>>>> reloadRes" + info);
    if (listener != null) {
      listener.onInfoUpdated(operationInfo);
    }
    loadImage();
  }

  public final Publisher<GameOperationInfo> fetchInfo(String json) throws Exception {
    return KeyBoardConfigUtils.cloudKeyBoardToLocal(json, getContext());
  }

  /**
   * An empty image URL shows no image and makes no network call. Otherwise the URL is loaded: a
   * failure shows the retry view and a success shows the drawable.
   */
  public void loadImage() {
    if (operationInfo != null && TextUtils.isEmpty(operationInfo.getImage())) {
      showImage(null);
    } else {
      ImageLoader.loadAppContextUrlWithCallback(operationInfo.getImage(), getContext(),
        new SingleResultAdapter<Drawable>() {
          @Override
          public void onFailure(Throwable e) {
            super.onFailure(e);
            showRetry();
          }

          @Override
          public void onData(Drawable drawable) {
            super.onData(drawable);
            showImage(drawable);
          }
        });
    }
  }

  public final void showImage(Drawable drawable) {
    retryConnectView.setVisibility(View.GONE);
    coverImage.setVisibility(View.VISIBLE);
    // A null drawable (item without an image) clears the preview of the item shown before.
    coverImage.setImageDrawable(drawable);
  }

  public final void showLoading() {
    // INVISIBLE rather than GONE keeps the image's space while the spinner runs.
    coverImage.setVisibility(View.INVISIBLE);
    retryView.setVisibility(View.GONE);
    retryConnectView.setVisibility(View.VISIBLE);
    progressView.setVisibility(View.VISIBLE);
  }

  public final void showRetry() {
    // retryConnectView stays visible from showLoading, so only the spinner is swapped for the
    // retry control. A click on it runs reloadInfo again.
    progressView.setVisibility(View.GONE);
    retryView.setVisibility(View.VISIBLE);
  }

  /**
   * Sends action code 4. The last argument is "1" to stop collecting and empty to collect; the
   * flag is passed on to onCollectResult.
   */
  public final void collect(boolean cancelCollect) {
    if (operationInfo == null) {
      return;
    }
    collectDisposable = SunloginApi.updateCloudSetting(operationInfo.getPrimaryKey(), 4,
      cancelCollect ? SHARE_TYPE_DEFAULT : EMPTY_TAG)
      .flatMap(KeyBoardConfigUtils::parseCodeResult).compose(RxUtils.applyMainSchedulers()).subscribe(res ->
      onCollectResult(cancelCollect, res), this::onCollectFail);
  }

  public final void onCollectFail(Throwable throwable) throws Exception {
    showToast(R.string.game_pad_display_collect_failed);
  }

  /**
   * Updates the counts locally instead of reloading. Collecting takes a count of 9 to 10, shows
   * it, marks the item collected and reports code 4. Stopping takes 10 to 9, clears the flag,
   * calls onCollectCancel and closes the popup. Both paths end with onInfoUpdated.
   */
  public final void onCollectResult(boolean cancelCollect, Integer integer) throws Exception {
    if (!cancelCollect) {
      collectLayout.setOnClickListener(null);
      collectIcon.setImageResource(R.drawable.icon_keyboard_display_collect_blink);
      int collect = operationInfo.getCollect() + 1;
      collectNumText.setText(String.valueOf(collect));
      // setCollect is overloaded: the int form stores the count and the boolean form stores the
      // user's collected flag, so both calls are needed.
      operationInfo.setCollect(collect);
      operationInfo.setCollect(true);

      if (listener != null) {
        listener.onOperationCode(4);
      }

      showToast(R.string.game_pad_type_collect_success);
    } else {
      int collect = operationInfo.getCollect() - 1;
      operationInfo.setCollect(collect);
      operationInfo.setCollect(false);

      if (listener != null) {
        listener.onCollectCancel(operationInfo);
      }
      showToast(R.string.game_pad_type_cancel_collect_success);
      dismiss();
    }
    if (listener != null) {
      listener.onInfoUpdated(operationInfo);
    }
  }

  /**
   * Sends action code 1 with an empty tag. There is no unlike request.
   */
  public final void like() {
    if (operationInfo == null) {
      return;
    }
    likeDisposable = SunloginApi.updateCloudSetting(operationInfo.getPrimaryKey(), 1, EMPTY_TAG).
      flatMap(KeyBoardConfigUtils::parseCodeResult).compose(RxUtils.applyMainSchedulers()).subscribe(this::onLikeResult,
      this::onLikeFail);
  }

  public final void onLikeFail(Throwable throwable) throws Exception {
    showToast(R.string.game_pad_display_like_failed);
  }

  /**
   * Removes the click listener first, so the like can be sent only once until the popup is bound
   * again. It then raises the count locally, for example 41 to 42.
   */
  public final void onLikeResult(Integer integer) throws Exception {
    likeLayout.setOnClickListener(null);
    likeIcon.setImageResource(R.drawable.icon_keyboard_display_like_blink);
    int like = operationInfo.getLikes() + 1;
    likeNumText.setText(String.valueOf(like));
    operationInfo.setLikes(like);
    operationInfo.setLike(true);
    if (listener != null) {
      listener.onInfoUpdated(operationInfo);
    }
  }

  /**
   * Shares an unshared item right away. Stopping a share first asks for confirmation.
   */
  public final void share() {
    if (operationInfo == null) {
      return;
    }
    if (!operationInfo.isShare()) {
      shareKeyboard(EMPTY_TAG);
    } else {
      showShareCancelDialog();
    }
  }

  public final void showShareCancelDialog() {
    // The confirmation dialog is created once and reused. The message and listener are set again
    // on each call.
    if (cancelShareDialog == null) {
      cancelShareDialog = new ConfirmDialog(getContext());
    }
    cancelShareDialog.setMessage(getContext().getString(R.string.game_pad_display_cancel_share));
    // Closes this popup before sending the stop-sharing request, so the result handlers run with
    // the popup already dismissed.
    cancelShareDialog.setConfirmListener((dialog, which) -> {
      dismiss();
      shareKeyboard(SHARE_TYPE_DEFAULT);
    });
    cancelShareDialog.show();
  }

  /**
   * Sends action code 3. An empty shareType shares and "1" stops sharing; onShareResult receives
   * the same value to tell the two apart.
   */
  public final void shareKeyboard(String shareType) {
    shareDisposable = SunloginApi.updateCloudSetting(operationInfo.getPrimaryKey(), 3,
      shareType).flatMap(KeyBoardConfigUtils::parseCodeResult).compose(RxUtils.applyMainSchedulers()).subscribe(res ->
      onShareResult(shareType, res), this::onShareFail);
  }

  public final void onShareFail(Throwable throwable) throws Exception {
    showToast(R.string.game_pad_display_share_failed);
  }

  /**
   * When the share succeeds, the item is marked shared and a one-button notice appears. When
   * sharing stops, the item is reset to an unshared local copy: the primary key becomes the
   * keyboard id plus "_0" (id k7 gives k7_0) and all counters drop to 0. An analytics event
   * records which outcome happened, and the listener gets the updated item and code 3.
   */
  public final void onShareResult(String shareType, Integer integer) throws Exception {
    dismiss();
    if (TextUtils.isEmpty(shareType)) {
      operationInfo.setShare(true);
      showShareSuccessDialog();

      AnalyticsHelper.recordEventWithParams("游戏键盘", "游戏键盘_分享", "成功");
    } else {
      operationInfo.setPrimaryKey(operationInfo.getKeyBoardId() + "_" + 0);
      operationInfo.setLikes(0);
      operationInfo.setCollect(0);
      operationInfo.setUsed(0);
      operationInfo.setShare(false);

      AnalyticsHelper.recordEventWithParams("游戏键盘", "游戏键盘_分享", "取消");
    }
    if (listener != null) {
      listener.onInfoUpdated(operationInfo);
      listener.onOperationCode(3);
    }
  }

  public final void showDeleteDialog() {
    // The dialog is created once and reused. Type-1 mode shows a generic message, and other modes
    // include the keyboard name.
    if (deleteDialog == null) {
      deleteDialog = new ConfirmDialog(getContext());
    }
    String name = operationInfo.getKeyBoardName();
    deleteDialog.setMessage(KeyBoardSyncManager.isType1(gamePadMode) ?
      getContext().getString(R.string.keyboard_recent_delete_tips) : getContext().getString(R.string.keyboard_delete_tips, name));
    deleteDialog.setConfirmListener((dialog, which) -> deleteGamePad());
    deleteDialog.show();
  }

  public final void showShareSuccessDialog() {
    if (shareSuccessDialog == null) {
      shareSuccessDialog = new ConfirmDialog(getContext());
    }

    shareSuccessDialog.setMessage(getContext().getString(R.string.game_pad_display_share_success));
    // A single-button notice whose confirm also closes this popup.
    shareSuccessDialog.hideCancelButton();
    shareSuccessDialog.setConfirmText(getContext().getString(R.string.i_know));
    shareSuccessDialog.setConfirmListener((dialog, which) -> dismiss());

    shareSuccessDialog.show();
  }

  public void cancelLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismissAndCancelTimeout();
    }
  }

  public void showLoadingDialog(boolean isUse) {
    if (loadingDialog != null) {
      loadingDialog.setTipTextRes(isUse ? R.string.game_pad_loading : R.string.deleting);
      loadingDialog.show();
    }
  }

  /**
   * Lets the owner close the loading dialog and every confirmation dialog. Each one is dismissed
   * only if it was created and is showing. The popup itself is not dismissed here.
   */
  public void dismissAllDialogs() {
    cancelLoading();
    dismissTipsDialog();
    dismissDeleteDialog();
    dismissShareSuccessDialog();
    dismissShareCancelDialog();
  }

  public final void dismissTipsDialog() {
    if (tipsDialog != null && tipsDialog.isShowing()) {
      tipsDialog.dismiss();
    }
  }

  public final void dismissDeleteDialog() {
    if (deleteDialog != null && deleteDialog.isShowing()) {
      deleteDialog.dismiss();
    }
  }

  public final void dismissShareSuccessDialog() {
    if (shareSuccessDialog != null && shareSuccessDialog.isShowing()) {
      shareSuccessDialog.dismiss();
    }
  }

  public final void dismissShareCancelDialog() {
    if (cancelShareDialog != null && cancelShareDialog.isShowing()) {
      cancelShareDialog.dismiss();
    }
  }

  /**
   * own names the current device type and support names the other type. For example, on a phone
   * own is mobile and support is pad. Confirming still goes ahead with useGamePad.
   */
  public void showSupportTipDialog(boolean isPad) {
    if (tipsDialog == null) {
      tipsDialog = new ConfirmDialog(getContext());
    }

    String own = getContext().getString(isPad ?
      R.string.game_pad_type_pad : R.string.game_pad_type_mobile);
    String support = getContext().getString(isPad ?
      R.string.game_pad_type_mobile : R.string.game_pad_type_pad);
    tipsDialog.setMessage(getContext().getString(R.string.support_game_pad_tips, support, own));
    tipsDialog.setConfirmListener((dialog, which) -> {
      useGamePad();
    });

    tipsDialog.show();
  }

  /**
   * Must run before show(), which reloads only when an item is set. The views are bound right away
   * with the new mode.
   */
  public void setGameInfo(GameOperationInfo info, int gamePadMode) {
    operationInfo = info;
    this.gamePadMode = gamePadMode;
    bindInfo(operationInfo);
  }

  /**
   * In type-1 mode the request is updateCloudSetting with code 2 and "1". In other modes it is
   * fetchCloudStatus. Both replies go through parseCodeResult, and the loading dialog shows the
   * deleting text meanwhile.
   */
  public final void deleteGamePad() {
    showLoadingDialog(false);
    Flowable<String> observable = KeyBoardSyncManager.isType1(gamePadMode) ?
      SunloginApi.updateCloudSetting(operationInfo.getPrimaryKey(), 2,
      SHARE_TYPE_DEFAULT) : SunloginApi.fetchCloudStatus(operationInfo.getPrimaryKey());
    infoDisposable = observable.flatMap(KeyBoardConfigUtils::parseCodeResult).compose(RxUtils.applyMainSchedulers())
      .subscribe(this::onDeleteSuccess, this::onDeleteFail);
  }

  public final void onDeleteFail(Throwable throwable) throws Exception {
    cancelLoading();
    showToast(R.string.game_pad_delete_fail);
  }

  /**
   * Closes the popup and reports the deletion. In type-4 mode a shared item also reports code 3,
   * so the owner can update its shared list.
   */
  public final void onDeleteSuccess(Integer integer) throws Exception {
    dismiss();
    showToast(R.string.game_pad_delete_success);
    cancelLoading();

    if (listener != null) {
      listener.onDelete(operationInfo);

      if (KeyBoardSyncManager.isType4(gamePadMode) && operationInfo.isShare()) {
        listener.onOperationCode(3);
      }
    }
  }

  /**
   * Refuses to continue unless adjustOrientation succeeds, and shows a landscape-only toast
   * otherwise. If the operations are already loaded, the layout is used directly and the use is
   * reported separately. If not, updateCloudUse (with true) downloads the full layout, which is
   * converted and then passed to finishUse behind the loading dialog.
   */
  public final void useGamePad() {
    if (!KeyBoardSyncManager.adjustOrientation(activity)) {
      ToastUtils.showShortToastResource(R.string.game_pad_only_use_landscape, getContext());
      return;
    }

    if (operationInfo != null && operationInfo.getGameOperations() != null) {
      useWithOperations(operationInfo);
    } else {
      showLoadingDialog(true);
      infoDisposable = SunloginApi.updateCloudUse(operationInfo.getPrimaryKey(), true)
        .flatMap(this::fetchInfoForUse)
        .compose(RxUtils.applyMainSchedulers()).subscribe(this::onUseInfoLoaded, this::onUseFail);
    }
  }

  public final Publisher<GameOperationInfo> fetchInfoForUse(String json) throws Exception {
    return KeyBoardConfigUtils.cloudKeyBoardToLocal(json, getContext());
  }

  public final void onUseInfoLoaded(GameOperationInfo info) throws Exception {
    AppLog.info(AppLog.tag, "useGamePad>>>" + info);
    finishUse(info);
  }

  /**
   * Closes the loading dialog and leaves the popup open, so the user can try again.
   */
  public final void onUseFail(Throwable throwable) throws Exception {
    AppLog.info(AppLog.tag, "useGamePad>>>" + throwable.getMessage());
    cancelLoading();
    showToast(R.string.game_pad_save_fail);
  }

  public final void useWithOperations(GameOperationInfo info) {
    sendUseOperation();
    finishUse(info);
  }

  /**
   * A null or cancelled item shows the invalid-layout toast and keeps the popup open. Otherwise
   * the popup closes and another user's item not used before has its count raised once: used 5
   * with isUsed false becomes 6 with isUsed true, and a later use leaves it at 6. The item is then
   * handed to onUse.
   */
  public final void finishUse(GameOperationInfo info) {
    cancelLoading();
    if (info != null && !info.isCancel()) {
      dismiss();
      if (!info.isSelf() && !info.isUsed()) {
        info.setUsed(info.getUsed() + 1);
        info.setIsUsed(true);
      }
      if (listener != null) {
        listener.onUse(info);
      }
    } else {
      showToast(R.string.game_pad_invalid_tip);
    }
  }

  /**
   * Sends action code 2 with an empty tag. The result is only logged and does not change the
   * views.
   */
  public final void sendUseOperation() {
    useDisposable = SunloginApi.updateCloudSetting(operationInfo.getPrimaryKey(),
      2, EMPTY_TAG)
      .flatMap(KeyBoardConfigUtils::parseCodeResult).compose(RxUtils.applyMainSchedulers())
      .subscribe(res -> AppLog.info(AppLog.tag, "sendUseOperation>>>" + res),
        throwable -> AppLog.info(AppLog.tag, "sendUseOperation>>>" + throwable.getMessage()));
  }

  public void setOnOperationListener(OperationListener operationListener) {
    this.listener = operationListener;
  }

  /**
   * Reloads every time the popup is shown, so a reopened popup refreshes its data and cover image.
   */
  @Override
  public void show() {
    super.show();

    if (operationInfo != null) {
      reloadInfo();
    }
  }

  /**
   * Callbacks to the popup's owner. onOperationCode receives 3 after share changes and after
   * deleting a shared item in type-4 mode, and 4 after collecting.
   */
  public interface OperationListener {
    void onCollectCancel(GameOperationInfo info);

    void onUse(GameOperationInfo info);

    void onInfoUpdated(GameOperationInfo info);

    void onOperationCode(int code);

    void onDelete(GameOperationInfo info);
  }
}
