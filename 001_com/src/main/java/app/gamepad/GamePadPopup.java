/*
 * Drives a bottom popup that lists game keyboard layouts in four tabs. From it the user can
 * search, filter by category, sort, page through and pick a layout, which is then handed to a
 * GameEditorPanel. Tab clicks go through switchType and showTabData, which either show that tab's
 * cache in operationInfos or schedule a pull refresh. refreshData then queries SunloginApi, and
 * onTypeDataLoaded with mergeOperationList appends the page, stores it back under currentTabType
 * and keeps paging state in gamePadLists. Dirty flags set by dialog and editor events force a
 * reload the next time their tab is shown. Closing through closeWindow sets closing, so dismiss
 * skips its callback and request disposal.
 */
package app.gamepad;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GameKeyboardAdapter;
import app.adapter.KeyboardTypeAdapter;
import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialog2;
import app.dialog.LoadingDialog;
import app.listener.DurationListener;
import app.util.AccountManager;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.LocaleUtils;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.SunloginApi;
import app.util.ToastUtils;
import app.util.ViewUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.gamepad.GameKeyBoardTypeBean;
import com.brivatia.sunlogin.bean.gamepad.GameOperationInfo;
import com.brivatia.sunlogin.bean.gamepad.GamePadList;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.recylerview.utils.FixedXRecyclerView;
import com.brivatia.sunlogin.widget.CustomBizPtrHeader;
import com.brivatia.sunlogin.widget.FixRequestDisallowPtrFrameLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import popup.BasePopup;

import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;

import com.brivatia.sunlogin.recylerview.utils.OnItemClickListener;

/**
 * Acts as its own click, item-click, search-key, loading-timeout and display-dialog listener, so
 * most user events land in methods of this class.
 */
public class GamePadPopup extends BasePopup implements View.OnClickListener,
        OnItemClickListener<GameOperationInfo>,
        GamePadDisplayDialog.OperationListener, TextView.OnEditorActionListener,
        LoadingDialog.OnTimeoutListener {

    public static final String PAGE_SIZE_LARGE = "60";
    /**
     * Page size sent with every list query in refreshData.
     */
    public static final String PAGE_SIZE_DEFAULT = "30";
    /**
     * Parent view the editor panel is built on in getEditor.
     */
    public final ViewGroup container;
    public View contentView2;

    public interface GamePadCallback {
        void onEditorPageChanged(int pageIndex, boolean visible);

        void onEditorHidden();

        void onEditorSaved();

        void onEditorDismissed();

        void onEditorCleared();

        void onEditorPanelOpened();

        void onEditorLayoutChanged(boolean visible, int width, int height, int spacing);

        void onEditorLoginRequired();
    }

    public GamePadDisplayDialog operationDialog;
    public GameKeyboardAdapter gameOperationAdapter;
    public GamePadCallback callback;
    /**
     * -1 until a tab is chosen, and showAtAnchor then selects tab 1; after that it holds a tab
     * number accepted by switchType's 1 to 4 range check.
     */
    public int currentType = -1;
    /**
     * True until updateOperationList first runs; while true, showTabData loads page 1 directly
     * instead of animating a pull refresh, and showEmptyView may jump from tab 1 to tab 2.
     */
    public boolean firstLoad = true;
    public LoadingDialog loadingDialog;
    public ConfirmDialog tipDialog;
    public final Activity activity;
    public View emptyView;
    public TextView officeRecommendation;
    public TextView myGamePad;
    public TextView recentUse;
    public TextView netFriendShare;
    public View keyboardTypeLayout;
    public View sortLayout;
    public TextView useNumSort;
    public TextView likeNumSort;
    public TextView latestNumSort;
    public View searchView;
    public EditText searchText;
    public TextView searchViewEmpty;
    public FixedXRecyclerView recyclerView;
    /**
     * Cached item lists keyed by tab number, or by 1002 for search results; mergeOperationList
     * writes them, and the delete, use and collect handlers edit entries 1, 3 and 4 in place.
     */
    public SparseArray<List<GameOperationInfo>> operationInfos;
    /**
     * Dirty flags read by needsRefresh: needRefreshCollect belongs to tab 1, needRefreshUsed to
     * tab 3 and needRefreshMine to tab 4. When a flag is set, the next showTabData for that tab
     * reloads instead of trusting the cache.
     */
    public boolean needRefreshCollect;
    public boolean needRefreshUsed;
    public boolean needRefreshMine;
    public View doSearchView;
    /**
     * While true, currentTabType reads and writes the search cache key instead of the tab's.
     */
    public boolean searching;
    public String searchKeyword;
    /**
     * Category code sent as the type filter for tab 3 only; an empty value means no category
     * filter.
     */
    public String typeFilter;
    /**
     * When true, tab 4 queries only collected layouts by sending isCollect "1", and
     * mergeOperationList leaves out the create tile.
     */
    public boolean mineCollectFilter;
    public ConfirmDialog2 guideDialog;
    /**
     * Last page metadata per cache key; loadNextPage reads its current page to ask for the next
     * one.
     */
    public SparseArray<GamePadList> gamePadLists;
    /**
     * One of "used", "likes", "newest" or empty; refreshData sends it for tabs 3 and 4 only.
     */
    public String sortOrder;
    public View loadingView;
    public FixRequestDisallowPtrFrameLayout ptrFrameLayout;
    public GameEditorPanel editorPanel;
    public RemoteDesktopJni remoteDesktopJni;
    public String hostName;
    /**
     * Set by closeWindow before dismissing and cleared in showAtAnchor; while it is true, dismiss
     * skips its callback and request disposal.
     */
    public boolean closing;
    public boolean guideShown;
    /**
     * Count of sync progress callbacks seen since startSync reset it.
     */
    public int syncCount;
    /**
     * Pending list query; refreshData disposes it before starting another, so only the latest
     * request updates the list.
     */
    public io.reactivex.disposables.Disposable refreshDisposable;
    public RecyclerView keyboardTypeRecyclerView;
    public List<GameKeyBoardTypeBean> allTypes;
    public List<GameKeyBoardTypeBean> mineTypes;
    public List<GameKeyBoardTypeBean> currentTypes;
    public KeyboardTypeAdapter typeAdapter;
    public io.reactivex.disposables.Disposable deleteDisposable;
    public io.reactivex.disposables.Disposable cancelCollectDisposable;

    public GamePadPopup(@NonNull Activity activity, ViewGroup container, String hostName, RemoteDesktopJni jni) {
        // The base popup receives the layout; views are looked up later in onContentViewCreated.
        super(activity, R.layout.game_pad_switch_view);
        this.activity = activity;
        this.container = container;
        this.hostName = hostName;
        remoteDesktopJni = jni;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        // Clipping is off so the popup window may extend past the screen edges, and it is
        // focusable so the search field can receive keyboard input.
        setClippingEnabled(false);
        setFocusable(true);
        contentView.findViewById(R.id.guide).setOnClickListener(this);
        contentView.findViewById(R.id.setting_exit).setOnClickListener(this);
        // Reset with each new content view, so the guide dialog is offered at most once per view.
        guideShown = false;
        operationInfos = new SparseArray<>();
        gamePadLists = new SparseArray<>();
        contentView2 = contentView.findViewById(R.id.content_view);
        officeRecommendation = contentView.findViewById(R.id.office_recommendation);
        officeRecommendation.setOnClickListener(this);
        myGamePad = contentView.findViewById(R.id.my_game_pad);
        myGamePad.setOnClickListener(this);
        recentUse = contentView.findViewById(R.id.recent_use);
        recentUse.setOnClickListener(this);
        netFriendShare = contentView.findViewById(R.id.net_friend_share);
        netFriendShare.setOnClickListener(this);
        keyboardTypeLayout = contentView.findViewById(R.id.ll_keyboard_type);
        sortLayout = contentView.findViewById(R.id.ll_sort);
        useNumSort = contentView.findViewById(R.id.use_num_sort);
        // Usage sort is the default, so its button starts selected and sortOrder matches it.
        useNumSort.setSelected(true);
        sortOrder = "used";
        useNumSort.setOnClickListener(this);
        likeNumSort = contentView.findViewById(R.id.like_num_sort);
        likeNumSort.setOnClickListener(this);
        latestNumSort = contentView.findViewById(R.id.latest_num_sort);
        latestNumSort.setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        doSearchView = contentView.findViewById(R.id.do_search_view);
        doSearchView.setOnClickListener(this);
        searchView = contentView.findViewById(R.id.search_view);
        searchText = contentView.findViewById(R.id.search_text);
        searchText.setOnEditorActionListener(this);
        emptyView = contentView.findViewById(R.id.empty_view);
        searchViewEmpty = contentView.findViewById(R.id.search_view_empty);
        ImageView imageView = contentView.findViewById(R.id.game_pad_img);
        setGameImage(imageView);
        keyboardTypeRecyclerView = contentView.findViewById(R.id.rv_keyboard_type);
        ptrFrameLayout = contentView.findViewById(R.id.ptrFrameLayout);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        loadingView = contentView.findViewById(R.id.ll_loading);
        List<GameOperationInfo> data = new ArrayList<>();
        gameOperationAdapter = new GameKeyboardAdapter(getContext(), data);
        gameOperationAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(gameOperationAdapter);
        // Two-column grid with 4 dp spacing between cards.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(4, getContext()), true));
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(9);
        // The list's own pull refresh is off because ptrFrameLayout handles pulling; the list
        // keeps only its load-more footer.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        // Reaching the footer fetches the following page; onRefresh stays empty because pull
        // refresh never comes from the list.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        CustomBizPtrHeader ptrHeader = new CustomBizPtrHeader(getContext());
        ptrHeader.setPadding(0, 0, 0, 0);
        ptrFrameLayout.addPtrUIHandler(ptrHeader);
        ptrFrameLayout.setHeaderView(ptrHeader);
        ptrFrameLayout.setEnabledNextPtrAtOnce(true);
        // The header stays for at least 350 ms, the same delay showTabData waits before triggering
        // a refresh.
        ptrFrameLayout.setLoadingMinTime(350);
        ptrFrameLayout.setDurationToClose(100);
        ptrFrameLayout.setDurationToCloseHeader(250);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        // A pull always reloads page 1 of the current tab, or of the current search keyword.
        ptrFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed when the list is hidden, meaning the empty view is showing,
                // or when the list is scrolled to its top.
                return recyclerView.getVisibility() != View.VISIBLE || in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
    }

    @Override
    public void showAtAnchor(View anchorView) {
        // Padding is recomputed on every show because the popup can be shown in either
        // orientation.
        updateNavigationPadding();
        closing = false;
        // First show opens tab 1, and switchType loads its data.
        if (currentType < 0) {
            switchType(1);
        }
        // On later shows the tab is reloaded only if an event since the last visit marked it
        // dirty.
        if (needsRefresh(currentType)) {
            showTabData(operationInfos.get(currentType));
        }
        // The screen view is recorded, and it is tagged as a trial when the logged-in account does
        // not have the game keyboard enabled.
        if (AccountManager.getInstance().isGameKeyboardEnabled(AccountManager.loginInfo)) {
            AnalyticsHelper.recordKeyValue("游戏键盘", "游戏键盘_界面");
        } else {
            AnalyticsHelper.recordEventWithParams("游戏键盘", "游戏键盘_界面", "试用");
        }
        setAnimationStyle(R.style.anim_popup_dir);
        // The guide dialog is requested before the popup appears; it only shows when owner
        // keyboards exist and it has not been offered yet.
        showGuideDialog();
        this.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the editor with its last state when KeyBoardSyncManager.adjustOrientation returns
     * true. The popup is closed through closeWindow first, so dismiss sends no callback. Otherwise
     * only the landscape-only toast appears.
     */
    private void openEditor() {
        if (KeyBoardSyncManager.adjustOrientation(activity)) {
            closeWindow();
            getEditor().restoreEditor();
        } else {
            showLandscapeOnlyTip();
        }
    }

    /**
     * Same orientation check as openEditor, but resets the editor for a new layout; reached from
     * the create tile that mergeOperationList puts first on tab 4.
     */
    private void createOperation() {
        if (KeyBoardSyncManager.adjustOrientation(activity)) {
            closeWindow();
            getEditor().reset();
        } else {
            showLandscapeOnlyTip();
        }
    }

    /**
     * Built lazily and shared by deleteOperation and cancelCollect; its timeout reports through
     * onTimeOut.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setTimeoutSeconds(30000);
            loadingDialog.setTipTextRes(R.string.deleting);
            loadingDialog.setOnTimeoutListener(this);
        }
        loadingDialog.show();
    }

    private void showMessage(int resId) {
        ToastUtils.showShortToastResource(resId, getContext());
    }

    /**
     * Does nothing if no loading dialog was ever created.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    public void setCallback(GamePadCallback callback) {
        this.callback = callback;
    }

    public void refreshEditor() {
        getEditor().hideEditorPopups();
    }

    /**
     * Proceeds when the tab changes, while a search is open, or when the tab being left is dirty;
     * numbers outside 1 to 4 are ignored.
     */
    public void switchType(int pageType) {
        if (currentType != pageType || searching || needsRefresh(currentType)) {
            if (KeyBoardSyncManager.isInRange1To4(pageType)) {
                currentType = pageType;
                // Tabs 3 and 4 get the category list and sort bar, and the newest button is shown
                // only on tab 3.
                if (KeyBoardSyncManager.isType3(currentType) || KeyBoardSyncManager.isType4(currentType)) {
                    initTypeList();
                    keyboardTypeLayout.setVisibility(View.VISIBLE);
                    latestNumSort.setVisibility(KeyBoardSyncManager.isType3(currentType) ? View.VISIBLE : View.GONE);
                    sortLayout.setVisibility(View.VISIBLE);
                    // sortOrder is rebuilt from the selected button. If newest is still selected
                    // but the tab is 4, where that button is hidden, an empty sort is sent; for
                    // example, moving from tab 3 with newest selected to tab 4 drops the sort.
                    if (latestNumSort.isSelected()) {
                        sortOrder = KeyBoardSyncManager.isType3(currentType) ? "newest" : "";
                    } else if (useNumSort.isSelected()) {
                        sortOrder = "used";
                    } else if (likeNumSort.isSelected()) {
                        sortOrder = "likes";
                    } else {
                        sortOrder = "";
                    }
                } else {
                    keyboardTypeLayout.setVisibility(View.GONE);
                    sortLayout.setVisibility(View.GONE);
                }
                // Only the tab matching pageType gets the selected color.
                recentUse.setTextColor(getContext().getResources().getColor(KeyBoardSyncManager.isType1(pageType) ? R.color.text_orayred_tab_select : R.color.enable_text_color));
                officeRecommendation.setTextColor(getContext().getResources().getColor(KeyBoardSyncManager.isType2(pageType) ? R.color.text_orayred_tab_select : R.color.enable_text_color));
                myGamePad.setTextColor(getContext().getResources().getColor(KeyBoardSyncManager.isType4(pageType) ? R.color.text_orayred_tab_select : R.color.enable_text_color));
                netFriendShare.setTextColor(getContext().getResources().getColor(KeyBoardSyncManager.isType3(pageType) ? R.color.text_orayred_tab_select : R.color.enable_text_color));
                // Shows the cache for the current key, which is the search key 1002 while
                // searching.
                showTabData(operationInfos.get(currentTabType()));
            }
        }
    }

    /**
     * The editor is cleared only if it was ever built, but release goes through getEditor, which
     * builds a panel when none exists. closeWindow sets closing, so the dismiss inside it neither
     * notifies the callback nor disposes requests.
     */
    public void cleanup() {
        if (editorPanel != null) {
            getEditor().clearEditor();
        }
        closeWindow();
        getEditor().release();
        dismissLoadingDialog();
        dismissTipDialog();
        dismissOperationDialog();
        dismissGuideDialog();
    }

    /**
     * Full teardown: cleanup, then the pending list, delete and cancel-collect requests are
     * disposed and any running keyboard sync is cancelled.
     */
    public void destroy() {
        cleanup();
        RxUtils.disposeAll(refreshDisposable, deleteDisposable, cancelCollectDisposable);
        KeyBoardSyncManager.cancelSync();
    }

    public void showLandscapeOnlyTip() {
        ToastUtils.showShortToastResource(R.string.game_pad_only_use_landscape, activity);
    }

    public int getNavigationHeight() {
        return activity != null ? ScreenUtils.getNavigationBarHeight(activity) : 0;
    }

    /**
     * Marks the dismissal as intentional before calling dismiss, which checks closing.
     */
    public final void closeWindow() {
        closing = true;
        dismiss();
    }

    public final void dismissGuideDialog() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
    }

    /**
     * Stops every progress indicator that may have started the request: the pull header, the
     * load-more footer and the list's own refresh.
     */
    public final void finishRefresh() {
        ptrFrameLayout.refreshComplete();
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
    }

    /**
     * Builds the panel on first use, on the shared container with the remote desktop bridge. A new
     * listener is set on every call. It forwards editor events to callback when one is set, and it
     * updates the dirty flags and cached lists directly.
     */
    public final GameEditorPanel getEditor() {
        if (editorPanel == null) {
            editorPanel = new GameEditorPanel(container, remoteDesktopJni);
        }
        editorPanel.setOnEditorListener(new GameEditorPanel.EditorListener() {
            @Override
            public void onEditorEntered() {
                if (callback != null) {
                    callback.onEditorDismissed();
                }
            }

            @Override
            public void onEditorExited() {
                if (callback != null) {
                    callback.onEditorHidden();
                }
            }

            @Override
            public void onKeyboardMode() {
                if (callback != null) {
                    callback.onEditorLoginRequired();
                }
            }

            @Override
            public void onKeyCommand(int keyCode, boolean pressed) {
                if (callback != null) {
                    callback.onEditorPageChanged(keyCode, pressed);
                }
            }

            @Override
            public void onInfoChanged(GameOperationInfo info) {
                // An edited layout goes into the tab 4, 1 and 3 caches, and the visible list is
                // redrawn.
                removeOperation(info);
            }

            @Override
            public void onInputModeOpened() {
                if (callback != null) {
                    callback.onEditorPanelOpened();
                }
            }

            @Override
            public void onEditModeChanged(boolean editing) {
                // Both branches mark tab 4 dirty; entering edit mode also marks tab 3 dirty.
                if (editing) {
                    needRefreshUsed = true;
                    needRefreshMine = true;
                } else {
                    needRefreshMine = true;
                }
            }

            @Override
            public void onEditorReset() {
                if (callback != null) {
                    callback.onEditorSaved();
                }
            }

            @Override
            public void onSettingsOpened() {
                if (callback != null) {
                    callback.onEditorCleared();
                }
            }

            @Override
            public void onSettingsChanged(boolean visible, int width, int height, int padding) {
                if (callback != null) {
                    callback.onEditorLayoutChanged(visible, width, height, padding);
                }
            }
        });
        return editorPanel;
    }

    // Search results are cached under their own key, apart from the tabs.
    public final int currentTabType() {
        return searching ? 1002 : currentType;
    }

    /**
     * Queries one page of layouts for currentType with the given keyword. Only tab 3 sends the
     * category filter and only tab 4 the collect filter; both send sortOrder, and other tabs send
     * neither. The dialog flag shows the inline loading view for tabs 3 and 4. updateLoadMore
     * adjusts paging before the result is merged.
     */
    public final void refreshData(int page, String keyword, boolean dialog) {
        AppLog.info(AppLog.tag, "refreshData>>>" + page + "type" + currentType);
        String type = "";
        String isCollect = "";
        String sort = "";
        if (KeyBoardSyncManager.isType3(currentType)) {
            if (dialog) {
                loadingView.setVisibility(View.VISIBLE);
            }
            type = typeFilter;
            sort = sortOrder;
        } else if (KeyBoardSyncManager.isType4(currentType)) {
            if (dialog) {
                loadingView.setVisibility(View.VISIBLE);
            }
            isCollect = mineCollectFilter ? "1" : "";
            sort = sortOrder;
        } else {
            // Other tabs never show the inline loading view, even when dialog is true.
            loadingView.setVisibility(View.GONE);
        }
        // Any earlier query is cancelled, so a slow response for an old page or filter is not
        // delivered after a newer one.
        RxUtils.disposeAll(refreshDisposable);
        // Every page asks for the same number of items, so the pages do not overlap.
        final int requestTab = currentTabType();
        refreshDisposable = SunloginApi.queryKeyboardList(currentType, keyword, type, isCollect, sort, String.valueOf(page), PAGE_SIZE_DEFAULT)
                .flatMap(KeyBoardConfigUtils::parseGamePadList)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::updateLoadMore)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(list -> {
                    // The key was captured when the request started. If the user switched tab or
                    // entered or left search meanwhile, the result is dropped and only the
                    // spinners stop. Load-more state was already set by doOnNext.
                    if (requestTab == currentTabType()) {
                        onDataLoaded(list);
                    } else {
                        finishRefresh();
                        loadingView.setVisibility(View.GONE);
                    }
                }, throwable -> onRefreshError(keyword, throwable));
    }

    public final void refreshPage(int page, String keyword) {
        refreshData(page, keyword, false);
    }

    /**
     * The create tile starts a new layout, an item marked cancelled asks whether to delete or
     * uncollect it, and any other item opens its detail dialog.
     */
    @Override
    public void onItemClick(ViewGroup parent, View view, GameOperationInfo info, int position) {
        if (info.isCreate()) {
            createOperation();
        } else if (info.isCancel()) {
            showDeleteTip(info);
        } else {
            showOperationDialog(info);
        }
    }

    /**
     * One dialog instance is reused; each show passes the current tab number along with the
     * layout.
     */
    public void showOperationDialog(GameOperationInfo packageInfo) {
        if (operationDialog == null) {
            operationDialog = new GamePadDisplayDialog(activity);
        }
        operationDialog.setGameInfo(packageInfo, currentType);
        operationDialog.setOnOperationListener(this);
        operationDialog.show();
    }

    @Override
    public void onInfoUpdated(GameOperationInfo info) {
        removeOperation(info);
    }

    /**
     * Applies the chosen layout in the editor if the orientation check passes. The layout is first
     * updated in the tab 4, 1 and 3 caches. Search is then left so currentTabType falls back to
     * the tab, and that cache is redrawn. Using a layout from any tab other than 1 marks tab 1
     * dirty so its list reloads on the next visit.
     */
    @Override
    public void onUse(GameOperationInfo info) {
        if (KeyBoardSyncManager.adjustOrientation(activity)) {
            KeyBoardSyncManager.replaceOrRemoveInfo(operationInfos.get(4), info, false);
            KeyBoardSyncManager.replaceOrRemoveInfo(operationInfos.get(1), info, false);
            KeyBoardSyncManager.replaceOrRemoveInfo(operationInfos.get(3), info, false);
            getEditor().showGameOperation(info);
            closeWindow();
            exitSearch();
            updateOperationList(operationInfos.get(currentTabType()));
            if (!KeyBoardSyncManager.isType1(currentType)) {
                needRefreshCollect = true;
            }
        } else {
            showLandscapeOnlyTip();
        }
    }

    /**
     * Codes go through the same tab checks: 4 marks tab 4 dirty, 3 marks tab 3 dirty, and other
     * codes change nothing.
     */
    @Override
    public void onOperationCode(int code) {
        if (KeyBoardSyncManager.isType4(code)) {
            needRefreshMine = true;
        } else if (KeyBoardSyncManager.isType3(code)) {
            needRefreshUsed = true;
        }
    }

    /**
     * Search is left first so the redraw below uses the tab's own cache. On tab 4 the layout is
     * removed from that cache, then flagged as cancelled and updated in tab 1's cache, so tapping
     * it there leads to showDeleteTip. On tab 1 it is removed from tab 1's cache.
     */
    @Override
    public void onDelete(GameOperationInfo info) {
        exitSearch();
        if (KeyBoardSyncManager.isType4(currentType)) {
            KeyBoardSyncManager.replaceOrRemoveInfo(operationInfos.get(4), info, true);
            info.setCancel(true);
            KeyBoardSyncManager.replaceOrRemoveInfo(operationInfos.get(1), info, false);
        }
        if (KeyBoardSyncManager.isType1(currentType)) {
            KeyBoardSyncManager.replaceOrRemoveInfo(operationInfos.get(1), info, true);
        }
        updateOperationList(operationInfos.get(currentTabType()));
    }

    /**
     * Drops the layout from tab 4's cache only, then redraws the current list.
     */
    @Override
    public void onCollectCancel(GameOperationInfo info) {
        KeyBoardSyncManager.replaceOrRemoveInfo(operationInfos.get(4), info, true);
        updateOperationList(operationInfos.get(currentTabType()));
    }

    /**
     * Dialogs opened from the detail dialog are closed before the dialog itself.
     */
    public void dismissOperationDialog() {
        if (operationDialog != null && operationDialog.isShowing()) {
            operationDialog.dismissAllDialogs();
            operationDialog.dismiss();
        }
    }

    public void hideEditorPanel() {
        getEditor().setOperationsHidden(false);
    }

    /**
     * In landscape with a navigation bar, the right padding equals the bar height in pixels so
     * content stays clear of it; otherwise the right side gets 16 dp like the left. For example, a
     * 126 px bar in landscape gives 126 px of right padding instead of 16 dp. With no activity,
     * portrait is assumed.
     */
    public final void updateNavigationPadding() {
        int orientation = activity == null ? Configuration.ORIENTATION_PORTRAIT : activity.getResources().getConfiguration().orientation;
        int navigationHeight = getNavigationHeight();
        AppLog.info(AppLog.tag, "navigationHeight>>>" + navigationHeight);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && navigationHeight > 0) {
            contentView2.setPadding(ScreenUtils.dpToPx(16, getContext()), ScreenUtils.dpToPx(10, getContext()), navigationHeight, 0);
        } else {
            contentView2.setPadding(ScreenUtils.dpToPx(16, getContext()), ScreenUtils.dpToPx(10, getContext()), ScreenUtils.dpToPx(16, getContext()), 0);
        }
    }

    /**
     * Offers once per content view to sync existing owner keyboards: cancel discards them through
     * removeOwnerKeyBoards, and confirm runs startSync. The listeners are set again on each show.
     */
    public void showGuideDialog() {
        if (KeyBoardSyncManager.hasOwnerKeyBoards() && !guideShown) {
            guideShown = true;
            if (guideDialog == null) {
                guideDialog = new ConfirmDialog2(getContext());
            }
            guideDialog.setCancelListener((dialog, id) -> {
                KeyBoardSyncManager.removeOwnerKeyBoards();
                SensorsDataAutoTrackHelper.trackDialog(dialog, id);
            });
            guideDialog.setConfirmListener((dialog, id) -> {
                startSync();
                SensorsDataAutoTrackHelper.trackDialog(dialog, id);
            });
            guideDialog.show();
        }
    }

    /**
     * The expected count is read and the counter reset before syncing starts. Every onStart and
     * every onStop callback counts one step through onSyncProgress. The success toast shows when
     * the steps reach that count; with a count of 2 it shows after the second callback. If fewer
     * callbacks arrive, no success toast appears.
     */
    public final void startSync() {
        int count = KeyBoardSyncManager.ownerKeyBoardCount();
        syncCount = 0;
        showMessage(R.string.sync_tips);
        KeyBoardSyncManager.startSync("GameKeyboard", getContext(), new DurationListener() {
            @Override
            public void onStart(long duration) {
                onSyncProgress(count);
            }

            @Override
            public void onStop(long duration) {
                onSyncProgress(count);
            }
        });
    }

    public final void onSyncProgress(int count) {
        syncCount += 1;
        // Equality rather than a greater-or-equal test means the success toast fires once even if
        // more callbacks follow.
        if (syncCount == count) {
            showMessage(R.string.sync_success_tips);
        }
    }

    /**
     * Opens search once; the guard makes repeat taps change nothing. The field is cleared and
     * focused and the soft keyboard shown. No query runs until the search key is pressed in
     * onEditorAction.
     */
    public final void enterSearch() {
        if (!searching) {
            searching = true;
            doSearchView.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchText.setCursorVisible(true);
            searchText.requestFocus();
            searchText.setText("");
            ViewUtils.showKeyboard(searchText);
        }
    }

    /**
     * Does nothing when not searching, so callers invoke it unconditionally. Afterwards
     * currentTabType reports the tab again and the keyword is empty.
     */
    public final void exitSearch() {
        if (searching) {
            searching = false;
            doSearchView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            searchText.setCursorVisible(false);
            searchText.setText("");
            searchKeyword = "";
            searchText.clearFocus();
            ViewUtils.hideKeyboard(searchText);
        }
    }

    /**
     * The adapter and its click handler are built on the first call only. Every call then refills
     * the list with the category entries on tab 3, or with the mine and collect entries otherwise.
     */
    public final void initTypeList() {
        if (typeAdapter == null) {
            allTypes = getAllTypes();
            mineTypes = getMineTypes();
            currentTypes = new ArrayList<>();
            typeAdapter = new KeyboardTypeAdapter(getContext(), R.layout.keyboard_type_item, null);
            keyboardTypeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            keyboardTypeRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(2, getContext()), true));
            keyboardTypeRecyclerView.setAdapter(typeAdapter);
            // Tapping the already selected entry does nothing. A category entry sets typeFilter,
            // for example code 1 becomes "1", while the All entry with code -1 clears it. A mine
            // entry turns the collect filter on only for code 6. Either choice leaves search and
            // reloads page 1 with the loading view.
            typeAdapter.setOnItemClickListener((parent, view, bean, position) -> {
                if (!bean.isSelect()) {
                    exitSearch();
                    if (!bean.isMine()) {
                        typeAdapter.setSelectedPosition(position);
                        typeFilter = bean.getType() > -1 ? String.valueOf(bean.getType()) : "";
                    } else {
                        typeAdapter.setSelectedMinePosition(position);
                        mineCollectFilter = 6 == bean.getType();
                    }
                    refreshData(1, "", true);
                }
            });
        }

        if (typeAdapter != null && currentTypes != null) {
            currentTypes.clear();
            currentTypes.addAll(KeyBoardSyncManager.isType3(currentType) ? allTypes : mineTypes);
            typeAdapter.updateItems(currentTypes);
        }
    }

    /**
     * Tab 2 has no flag, so it is never reported dirty.
     */
    public final boolean needsRefresh(int pageType) {
        return KeyBoardSyncManager.isType1(pageType) && needRefreshCollect
                || KeyBoardSyncManager.isType4(pageType) && needRefreshMine
                || KeyBoardSyncManager.isType3(pageType) && needRefreshUsed;
    }

    /**
     * Reloads page 1 with whatever keyword the search field holds; exitSearch clears the field, so
     * outside search it is normally empty.
     */
    public final void reloadFirstPage() {
        refreshPage(1, getSearchKeyword());
    }

    public final boolean isSearchingWithKeyword() {
        return searching && !TextUtils.isEmpty(getSearchKeyword());
    }

    /**
     * Also stores the trimmed field text in searchKeyword, which loadNextPage and onEditorAction
     * read afterwards.
     */
    public final String getSearchKeyword() {
        searchKeyword = searchText != null ? searchText.getText().toString().trim() : "";
        return searchKeyword;
    }

    /**
     * Category entries for tab 3, built once. All, with code -1, starts selected. The codes do not
     * follow display order: the fourth entry carries code 0.
     */
    public final List<GameKeyBoardTypeBean> getAllTypes() {
        if (allTypes == null) {
            allTypes = new ArrayList<>();
            GameKeyBoardTypeBean bean0 = new GameKeyBoardTypeBean(-1, getContext().getString(R.string.game_pad_type_all));
            bean0.setSelect(true);
            GameKeyBoardTypeBean bean1 = new GameKeyBoardTypeBean(1, getContext().getString(R.string.game_pad_title_action));
            GameKeyBoardTypeBean bean2 = new GameKeyBoardTypeBean(2, getContext().getString(R.string.game_pad_title_shoot));
            GameKeyBoardTypeBean bean3 = new GameKeyBoardTypeBean(0, getContext().getString(R.string.game_pad_title_cosplay));
            GameKeyBoardTypeBean bean4 = new GameKeyBoardTypeBean(3, getContext().getString(R.string.game_pad_title_strategy));
            GameKeyBoardTypeBean bean5 = new GameKeyBoardTypeBean(4, getContext().getString(R.string.game_pad_title_car));
            GameKeyBoardTypeBean bean6 = new GameKeyBoardTypeBean(5, getContext().getString(R.string.game_pad_title_other));
            allTypes.add(bean0);
            allTypes.add(bean1);
            allTypes.add(bean2);
            allTypes.add(bean3);
            allTypes.add(bean4);
            allTypes.add(bean5);
            allTypes.add(bean6);
        }
        return allTypes;
    }

    /**
     * The two entries for tab 4: code 5 starts selected, and code 6 turns on the collect filter in
     * initTypeList. Both are marked as mine so the click handler can tell them from category
     * entries.
     */
    public final List<GameKeyBoardTypeBean> getMineTypes() {
        if (mineTypes == null) {
            mineTypes = new ArrayList<>();
            GameKeyBoardTypeBean bean0 = new GameKeyBoardTypeBean(5, getContext().getString(R.string.game_pad_type_mine));
            bean0.setSelect(true);
            bean0.setMine(true);
            GameKeyBoardTypeBean bean1 = new GameKeyBoardTypeBean(6, getContext().getString(R.string.game_pad_type_collect));
            bean1.setMine(true);
            mineTypes.add(bean0);
            mineTypes.add(bean1);
        }
        return mineTypes;
    }

    /**
     * Null and empty lists both count as empty. firstLoad is cleared only after showEmptyView
     * runs, so its jump from tab 1 to tab 2 can happen only on the first display.
     */
    public final void updateOperationList(List<GameOperationInfo> infos) {
        if (gameOperationAdapter != null) {
            gameOperationAdapter.updateItems(infos);
        }
        if (infos == null || infos.isEmpty()) {
            showEmptyView();
        } else {
            showListView();
        }
        firstLoad = false;
    }

    /**
     * Shows the tab's cache at once, then decides whether to fetch. A missing cache, a dirty tab
     * or an open search triggers a refresh 350 ms later; otherwise the cache is shown with empty
     * handling.
     */
    public final void showTabData(List<GameOperationInfo> dialog) {
        AppLog.info(AppLog.tag, "switchTab>>>>");
        showListView();
        if (gameOperationAdapter != null) {
            gameOperationAdapter.updateItems(dialog);
        }
        if (dialog == null || needsRefresh(currentType) || searching) {
            AppLog.info(AppLog.tag, "switchTab>>>> autoRefresh");
            // A dirty flag is cleared now because the coming refresh replaces the tab's data.
            // While a keyword is typed the refresh fetches search results instead, so the tab
            // keeps its flag.
            if (KeyBoardSyncManager.isType1(currentType) && !isSearchingWithKeyword()) {
                needRefreshCollect = false;
            }
            if (KeyBoardSyncManager.isType4(currentType) && !isSearchingWithKeyword()) {
                needRefreshMine = false;
            }
            if (KeyBoardSyncManager.isType3(currentType) && !isSearchingWithKeyword()) {
                needRefreshUsed = false;
            }
            ptrFrameLayout.postDelayed(this::onPullRefreshTriggered, 350);
        } else {
            updateOperationList(dialog);
        }
    }

    /**
     * The very first load calls reloadFirstPage directly; later loads animate the pull header,
     * whose handler then calls reloadFirstPage.
     */
    private void onPullRefreshTriggered() {
        if (firstLoad) {
            reloadFirstPage();
        } else {
            ptrFrameLayout.autoRefresh(true);
        }
    }

    /**
     * Confirm deletes the record on tab 1 and cancels the collection on other tabs; currentType is
     * read when the button is pressed.
     */
    public final void showDeleteTip(GameOperationInfo info) {
        if (tipDialog == null) {
            tipDialog = new ConfirmDialog(getContext());
        }
        tipDialog.setMessage(getContext().getString(R.string.game_pad_invalid_tip));
        tipDialog.setConfirmText(KeyBoardSyncManager.isType1(currentType) ? getContext().getString(R.string.game_pad_delete_record) : getContext().getString(R.string.game_pad_type_cancel_collect));
        tipDialog.setCancelText(getContext().getString(R.string.i_know));
        tipDialog.setConfirmListener((dialog, which) -> {
            if (KeyBoardSyncManager.isType1(currentType)) {
                deleteOperation(info);
            } else {
                cancelCollect(info);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        tipDialog.show();
    }

    /**
     * Sends update code 2 for the layout's primary key. On success, an item with a keyboard id is
     * removed from tab 1's cache locally, while one without an id triggers a pull refresh instead.
     * In both outcomes the loading dialog closes and a toast reports the result.
     */
    public final void deleteOperation(GameOperationInfo info) {
        showLoadingDialog();
        deleteDisposable = SunloginApi.updateCloudSetting(info.getPrimaryKey(), 2, "1")
                .flatMap(KeyBoardConfigUtils::parseCodeResult)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(integer -> {
                    if (!TextUtils.isEmpty(info.getKeyBoardId())) {
                        KeyBoardSyncManager.removeInfoByPrimaryKey(operationInfos.get(1), info);
                        updateOperationList(operationInfos.get(currentTabType()));
                    } else {
                        if (ptrFrameLayout != null) {
                            ptrFrameLayout.autoRefresh(true);
                        }
                    }
                    dismissLoadingDialog();
                    showMessage(R.string.game_pad_delete_success);
                }, throwable -> {
                    dismissLoadingDialog();
                    showMessage(R.string.game_pad_delete_fail);
                });
    }

    /**
     * Same flow as deleteOperation with update code 4; on success the layout is dropped from tab
     * 4's cache.
     */
    public final void cancelCollect(GameOperationInfo info) {
        showLoadingDialog();
        cancelCollectDisposable = SunloginApi.updateCloudSetting(info.getPrimaryKey(), 4, "1")
                .flatMap(KeyBoardConfigUtils::parseCodeResult)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(integer -> {
                    KeyBoardSyncManager.replaceOrRemoveInfo(operationInfos.get(4), info, true);
                    updateOperationList(operationInfos.get(currentTabType()));
                    dismissLoadingDialog();
                    showMessage(R.string.game_pad_type_cancel_collect_success);
                }, throwable -> {
                    dismissLoadingDialog();
                    showMessage(R.string.game_pad_type_cancel_collect_failed);
                });
    }

    public final void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * For example, page 2 of 3 gives true, page 3 of 3 gives false, and a list reporting 0 pages
     * gives false; a null list also disables load more.
     */
    public final boolean hasNextPage(GamePadList list) {
        if (list != null) {
            int currentPage = list.getCurrentPage();
            int totalPage = list.getTotalPage();
            return currentPage < totalPage && totalPage >= 1;
        }
        return false;
    }

    public final void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        // The message depends on whether a search is open.
        searchViewEmpty.setText(searching ? R.string.search_empty : R.string.game_pad_empty);
        emptyView.setVisibility(View.VISIBLE);

        // An empty tab 1 on the first load moves the user to tab 2 instead of leaving an empty
        // screen.
        if (currentType == 1 && firstLoad) {
            switchType(2);
        }
    }

    public final void showListView() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void updateForConfiguration(Configuration newConfig) {
        // Only padding is updated, and only while visible; showAtAnchor recomputes it on the next
        // show.
        if (isShowing()) {
            updateNavigationPadding();
        }
    }

    /**
     * Updates the layout in the tab 4, 1 and 3 caches with the same calls onUse makes, then
     * redraws the current list.
     */
    public final void removeOperation(GameOperationInfo info) {
        KeyBoardSyncManager.replaceOrRemoveInfo(operationInfos.get(4), info, false);
        KeyBoardSyncManager.replaceOrRemoveInfo(operationInfos.get(1), info, false);
        KeyBoardSyncManager.replaceOrRemoveInfo(operationInfos.get(3), info, false);
        updateOperationList(operationInfos.get(currentTabType()));
    }

    /**
     * Tab buttons go through switchType. Each sort button selects one of the three buttons, sets
     * sortOrder and reloads page 1 with the loading view. Exit runs cleanup, whose closeWindow
     * stops dismiss from calling back, so the explicit onEditorDismissed call here is the only
     * one.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.guide) {
            openEditor();
        } else if (v.getId() == R.id.setting_exit) {
            cleanup();
            if (callback != null) {
                callback.onEditorDismissed();
            }
        } else if (v.getId() == R.id.office_recommendation) {
            switchType(2);
        } else if (v.getId() == R.id.my_game_pad) {
            switchType(4);
        } else if (v.getId() == R.id.recent_use) {
            switchType(1);
        } else if (v.getId() == R.id.net_friend_share) {
            switchType(3);
        } else if (v.getId() == R.id.cancel) {
            // Leaving search redisplays the tab's own cache without a new request.
            exitSearch();
            updateOperationList(operationInfos.get(currentTabType()));
        } else if (v.getId() == R.id.do_search_view) {
            enterSearch();
        } else if (v.getId() == R.id.use_num_sort) {
            sortOrder = "used";
            useNumSort.setSelected(true);
            likeNumSort.setSelected(false);
            latestNumSort.setSelected(false);
            refreshData(1, "", true);
        } else if (v.getId() == R.id.like_num_sort) {
            sortOrder = "likes";
            useNumSort.setSelected(false);
            likeNumSort.setSelected(true);
            latestNumSort.setSelected(false);
            refreshData(1, "", true);
        } else if (v.getId() == R.id.latest_num_sort) {
            sortOrder = "newest";
            useNumSort.setSelected(false);
            likeNumSort.setSelected(false);
            latestNumSort.setSelected(true);
            refreshData(1, "", true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void setGameImage(ImageView imageView) {
        imageView.setImageResource(LocaleUtils.isChineseLanguage() ? R.drawable.game_keyboard_cn : R.drawable.game_keyboard_en);
    }

    /**
     * Runs for every dismissal. Only when the popup was not closed through closeWindow, and a
     * callback is set, does it notify, leave search and cancel the pending requests.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null && !closing) {
            callback.onEditorDismissed();
            exitSearch();
            RxUtils.disposeAll(refreshDisposable, deleteDisposable, cancelCollectDisposable);
        }
    }

    /**
     * Handles the keyboard's search action. A non-empty keyword drops the stored paging info for
     * the search key so paging restarts, then page 1 is fetched. Returning true consumes the
     * action whether or not a query runs; other actions pass through.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(getSearchKeyword())) {
                ViewUtils.hideKeyboard(searchText);
                gamePadLists.remove(1002);
                refreshPage(1, searchKeyword);
            } else {
                showMessage(R.string.game_pad_search_empty_tip);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onTimeOut() {
        showMessage(R.string.request_time_out);
    }

    /**
     * Asks for the page after the one last stored for the current key. Without stored info, page 1
     * is assumed, so page 2 is requested. An open search with no keyword only stops the footer
     * spinner.
     */
    public final void loadNextPage() {
        if (searching) {
            // 搜索的话
            if (!TextUtils.isEmpty(searchKeyword)) {
                GamePadList gamePadList = gamePadLists.get(1002);
                int page = gamePadList != null ? gamePadList.getCurrentPage() : 1;
                refreshPage(page + 1, searchKeyword);
            } else {
                finishRefresh();
            }
        } else {
            GamePadList gamePadList = gamePadLists.get(currentType);
            int page = gamePadList != null ? gamePadList.getCurrentPage() : 1;
            refreshPage(page + 1, "");
        }
    }

    /**
     * Merges a fetched page into the cached list, changing it in place when one exists. Page 1
     * clears it first and, on tab 4 without the collect filter, starts it with a create tile. The
     * items are appended, the spinners stopped, the grid redrawn and the list stored under the
     * current key.
     */
    public final void mergeOperationList(List<GameOperationInfo> cachedList, boolean resetFirstPage, GamePadList gamePadList) {
        List<GameOperationInfo> old;
        if (cachedList == null) {
            old = new ArrayList<>();
        } else {
            old = cachedList;
        }
        if (resetFirstPage) {
            old.clear();
            if (KeyBoardSyncManager.isType4(currentTabType()) && !mineCollectFilter) {
                GameOperationInfo create = new GameOperationInfo();
                create.setCreate(true);
                old.add(create);
            }
        }
        if (gamePadList != null && gamePadList.getmDatas() != null) {
            old.addAll(gamePadList.getmDatas());
        }
        finishRefresh();
        updateOperationList(old);
        operationInfos.put(currentTabType(), old);
    }

    /**
     * Runs on the main thread before the result reaches subscribe, so load more is already
     * adjusted even when the result is later dropped.
     */
    private void updateLoadMore(GamePadList pack) throws Exception {
        recyclerView.setLoadingMoreEnabled(hasNextPage(pack));
    }

    /**
     * Passes currentType, which onTypeDataLoaded only logs; storage uses currentTabType.
     */
    private void onDataLoaded(GamePadList list) throws Exception {
        onTypeDataLoaded(list, currentType);
    }

    /**
     * On tab 4 with nothing cached, an empty page 1 is merged, so the create tile still appears
     * unless the collect filter is on. During a search the keyword is restored and the empty view
     * shows the search message. Otherwise only the spinners stop. The inline loading view is
     * hidden in every case.
     */
    private void onRefreshError(String keyword, Throwable throwable) throws Exception {
        AppLog.info(AppLog.tag, "请求失败 refreshData>>>>" + throwable.getMessage());
        if (!searching && KeyBoardSyncManager.isType4(currentType)
                && KeyBoardSyncManager.isEmptyList(operationInfos.get(currentType))) {
            mergeOperationList(operationInfos.get(currentType), true, null);
        } else if (searching) {
            searchKeyword = keyword;
            finishRefresh();
            showEmptyView();
        } else {
            finishRefresh();
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * A null result or page 1 resets the cached list, and later pages append to it. The page info
     * is stored before merging so loadNextPage can continue from it.
     */
    public final void onTypeDataLoaded(GamePadList pack, int pageType) {
        AppLog.info(AppLog.tag, "currentType>>>" + pageType + "currentGamePad" + currentType);
        boolean resetFirstPage = pack == null || pack.getCurrentPage() == 1;
        gamePadLists.put(currentTabType(), pack);
        mergeOperationList(operationInfos.get(currentTabType()), resetFirstPage, pack);
        loadingView.setVisibility(View.GONE);
    }
}
