/*
 * Shows a popup for browsing, searching and picking game keyboard layouts during a remote desktop
 * session, with four tabs that each load pages of layouts from the server through
 * RequestServerUtils.keyBoardList and GamePadCloudUtils. Each page response and each accumulated
 * item list is cached per tab in two SparseArrays, and search results use their own slot, 1002.
 * Three refresh flags mark tab caches as stale, so the next switch to that tab reloads it instead
 * of reusing the cache. Tapping an item opens GamePadDisplayDialog, whose callbacks (use, delete,
 * cancel collect, modify) patch the cached lists in place. Using or creating a layout hands
 * control to a lazily built GamePadEditorView, whose events are forwarded to the host's
 * IOperationListener. The dismissSelf flag separates the popup closing itself to open the editor
 * from the user closing it, and only a user close reports an exit and cancels requests.
 */
package com.brivatia.sunlogin.ui.mapping;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.GameKeyBoardTypeAdapter;
import com.brivatia.sunlogin.adapter.GamePadAdapter;
import com.brivatia.sunlogin.bean.gamepad.GameKeyBoardTypeBean;
import com.brivatia.sunlogin.bean.gamepad.GameOperationInfo;
import com.brivatia.sunlogin.bean.gamepad.GamePadList;
import com.brivatia.sunlogin.dialog.GameEditorCustomDialog;
import com.brivatia.sunlogin.dialog.GamePadFunctionDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.interfaces.IUploadResultListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.popup.Popup;
import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;
import com.brivatia.sunlogin.recylerview.utils.FixedXRecyclerView;
import com.brivatia.sunlogin.recylerview.utils.OnItemClickListener;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.widget.CustomBizPtrHeader;
import com.brivatia.sunlogin.widget.FixRequestDisallowPtrFrameLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click handler, as the grid's item listener, as the operation listener of the
 * display dialog, as the search field's editor-action listener and as the loading dialog's timeout
 * listener.
 */
public class GamePadSwitchPopup extends Popup implements View.OnClickListener, OnItemClickListener<GameOperationInfo>, GamePadDisplayDialog.OnOperationListener,
        TextView.OnEditorActionListener, LoadingDialog.OnTimeoutListener {

    private TextView office_recommendation;

    private TextView my_game_pad;

    private TextView recent_use;

    private View keyboard_type_view;

    private GameKeyBoardTypeAdapter gameKeyBoardTypeAdapter;

    private GamePadAdapter gamePadAdapter;

    private IOperationListener listener;

    private FixedXRecyclerView mRecyclerView;

    private FixRequestDisallowPtrFrameLayout ptrFrameLayout;

    private GamePadDisplayDialog gamePadDisplayDialog;

    private List<GameKeyBoardTypeBean> keyBoardTypeList;

    private List<GameKeyBoardTypeBean> keyBoardMineList;

    private List<GameKeyBoardTypeBean> keyBoardTempList;

    private GamePadEditorView gamePadEditorView;

    private GamePadFunctionDialog gamePadFunctionDialog;

    private GameEditorCustomDialog cancelDialog;

    private TextView net_friend_share;

    /**
     * Accumulated list shown in the grid for each cache key (the tab number, or 1002 while
     * searching); later pages are appended to it, and on the owner tab it also holds the create
     * placeholder.
     */
    private SparseArray<List<GameOperationInfo>> mCacheOperationArray;

    /**
     * Last page response for each cache key; loadMore reads its current page to work out the next
     * page number.
     */
    private SparseArray<GamePadList> mCachePadListArray;

    private RemoteDesktopJni desktopJni;

    private final ViewGroup contentView;

    /**
     * Set after a layout is used from another tab, so the recent tab reloads on its next switch
     * instead of showing its cache.
     */
    private boolean isRefreshRecent;

    /**
     * Set when a layout is created or the display dialog asks for it, so the owner tab reloads on
     * its next switch.
     */
    private boolean isRefreshOwner;

    /**
     * Set when a shared layout is created or the display dialog asks for it, so the share tab
     * reloads on its next switch.
     */
    private boolean isRefreshNetShare;

    private View do_search_view;

    private View search_view;

    private EditText search_text;

    private TextView emptySearchView;

    /**
     * True while the search field is open; getCacheTab then routes results to slot 1002 instead of
     * the tab's slot.
     */
    private boolean isSearch;

    /**
     * Handles for the list request and the two item operations; all three are disposed when the
     * user closes the popup.
     */
    private Disposable disposable, deleteRecord, cancelCollectRecord;

    private final Activity activity;

    private View emptyView;

    private View loading_view;

    private View content_view;

    private LoadingDialog mLoadingDialog;

    /**
     * Once set, asyncLocalGamePadData no longer shows the upload prompt; onInitView resets it to
     * false.
     */
    private boolean isCloseSyncDialog;

    /**
     * Kept as a string because keyBoardList takes every paging argument as text.
     */
    private static final String DEFAULT_PAGE_SIZE = "30";

    /**
     * Stays true until the first list is shown. While true, refreshTab requests directly instead
     * of running the pull animation, and an empty recent tab redirects to tab 2.
     */
    private boolean isFirstLoad = true;

    /**
     * True when the popup closes itself, so the overridden dismiss skips the exit callback; show
     * resets it to false.
     */
    private boolean dismissSelf;

    /**
     * Last trimmed search text; getSearchText writes it as a side effect and loadMore reads it.
     */
    private String searchText;

    /**
     * Counts finished upload callbacks, both successes and failures, against the total taken at
     * upload start.
     */
    private int syncCount;

    /**
     * -1 means no tab has been chosen yet; show then switches to tab 1.
     */
    private int currentGamePadTab = -1;

    /**
     * Chosen category number as text for the share tab, or empty for the "all" entry, whose type
     * is -1.
     */
    private String selectKeyBoardType;

    /**
     * Sort key sent to the server: "used", "likes", "newest", or empty when none applies.
     */
    private String selectKeyBoardSort;

    /**
     * True when the mine filter entry with type 6 is selected; requests then ask for collected
     * layouts and the create placeholder is left out.
     */
    private boolean isCollectKeyBoard;

    private String account;

    /**
     * The superclass inflates the popup's own layout. contentView is the host container, kept
     * separately because GamePadEditorView is built on it rather than on the popup.
     */
    public GamePadSwitchPopup(Activity context, ViewGroup contentView, String account, RemoteDesktopJni desktopJni) {
        super(context, R.layout.game_pad_switch_view);
        this.activity = context;
        this.desktopJni = desktopJni;
        this.contentView = contentView;
        this.account = account;
    }


    /**
     * Wires the tabs, sort buttons and search controls, sets "used" as the default sort, and sets
     * up a two-column grid that has load-more paging inside a pull-to-refresh frame.
     */
    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        // Lets the popup window extend past the screen bounds.
        setClippingEnabled(false);
        // A focusable popup is needed for the search EditText to take keyboard input.
        setFocusable(true);
        contentView.findViewById(R.id.guide).setOnClickListener(this);
        contentView.findViewById(R.id.setting_exit).setOnClickListener(this);
        isCloseSyncDialog = false;
        mCacheOperationArray = new SparseArray<>();
        mCachePadListArray = new SparseArray<>();
        content_view = contentView.findViewById(R.id.content_view);
        office_recommendation = contentView.findViewById(R.id.office_recommendation);
        office_recommendation.setOnClickListener(this);
        my_game_pad = contentView.findViewById(R.id.my_game_pad);
        my_game_pad.setOnClickListener(this);
        recent_use = contentView.findViewById(R.id.recent_use);
        recent_use.setOnClickListener(this);
        net_friend_share = contentView.findViewById(R.id.net_friend_share);
        net_friend_share.setOnClickListener(this);
        keyboard_type_view = contentView.findViewById(R.id.ll_keyboard_type);
        keyboard_sort_view = contentView.findViewById(R.id.ll_sort);
        use_num_sort = contentView.findViewById(R.id.use_num_sort);
        // The selected button and selectKeyBoardSort must agree, because switchTab later rebuilds
        // the sort key from whichever button is selected.
        use_num_sort.setSelected(true);
        selectKeyBoardSort = "used";
        use_num_sort.setOnClickListener(this);
        like_num_sort = contentView.findViewById(R.id.like_num_sort);
        like_num_sort.setOnClickListener(this);
        latest_num_sort = contentView.findViewById(R.id.latest_num_sort);
        latest_num_sort.setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        do_search_view = contentView.findViewById(R.id.do_search_view);
        do_search_view.setOnClickListener(this);
        search_view = contentView.findViewById(R.id.search_view);
        search_text = contentView.findViewById(R.id.search_text);
        search_text.setOnEditorActionListener(this);
        emptyView = contentView.findViewById(R.id.empty_view);
        emptySearchView = contentView.findViewById(R.id.search_view_empty);
        ImageView gamePadImg = contentView.findViewById(R.id.game_pad_img);
        loadGamePadImg(gamePadImg);
        mRvKeyboardType = contentView.findViewById(R.id.rv_keyboard_type);
        ptrFrameLayout = contentView.findViewById(R.id.ptrFrameLayout);
        mRecyclerView = contentView.findViewById(R.id.recyclerView);
        loading_view = contentView.findViewById(R.id.ll_loading);
        List<GameOperationInfo> dataList = new ArrayList<>();
        gamePadAdapter = new GamePadAdapter(getContext(), dataList);
        gamePadAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(gamePadAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(4, getContext()), true));
        // XRecyclerView's own pull refresh is turned off because pulling is handled by
        // ptrFrameLayout around it; only the load-more footer is used.
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingMoreProgressStyle(9);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.isHeaderViewEmpty(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        CustomBizPtrHeader customheader = new CustomBizPtrHeader(getContext());
        customheader.setPadding(0, 0, 0, 0);
        ptrFrameLayout.addPtrUIHandler(customheader);
        ptrFrameLayout.setHeaderView(customheader);
        ptrFrameLayout.setEnabledNextPtrAtOnce(true);
        // 350 ms minimum spinner time, the same delay refreshTab waits before starting a reload.
        ptrFrameLayout.setLoadingMinTime(350);
        ptrFrameLayout.setDurationToClose(100);
        ptrFrameLayout.setDurationToCloseHeader(250);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed when the grid is hidden (the empty view is shown) or when the
                // grid is scrolled to its top.
                return mRecyclerView.getVisibility() != View.VISIBLE || PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull reloads page 1 with the current search box text, which is empty
                // outside search mode.
                refreshBegin();

            }
        });
    }

    /**
     * getSearchText also stores the trimmed text in the searchText field, which a later loadMore
     * depends on.
     */
    private void refreshBegin() {
        refreshAdapter(1, getSearchText());
    }

    /**
     * Requests the page after the one cached for the current key. For example, a cached
     * currentPage of 2 requests page 3, and with no cached response it requests page 2.
     */
    private void loadMore() {
        if (isSearch) {
            if (!TextUtils.isEmpty(searchText)) {
                GamePadList gamePadList = mCachePadListArray.get(1002);
                int page = gamePadList == null ? 1 : gamePadList.getCurrentPage();
                refreshAdapter(page + 1, searchText);
            } else {
                // Searching with no submitted text has nothing to page, so only the spinners are
                // stopped.
                endRefresh();
            }
        } else {
            GamePadList gamePadList = mCachePadListArray.get(currentGamePadTab);

            int page = gamePadList == null ? 1 : gamePadList.getCurrentPage();
            // Outside search mode, tab pages are always requested without search text.
            String seachText = "";
            refreshAdapter(page + 1, seachText);
        }

    }

    private void refreshAdapter(int pageNum, String searchText) {
        refreshAdapter(pageNum, searchText, false);
    }

    /**
     * Builds the filters for the current tab: the share tab sends category and sort, the owner tab
     * sends the collected flag and sort, and other tabs send neither and hide the loading overlay.
     */
    private void refreshAdapter(int pageNum, String searchText, boolean showLoadingView) {
        LogUtil.i(LogUtil.TAG, "refreshData>>>" + pageNum + "type" + currentGamePadTab);
        String keyBoardType = "";
        String keyboardSort = "";
        String isCollected = "";
        if (GamePadSwitchUtils.isShareTab(currentGamePadTab)) {
            if (showLoadingView) {
                loading_view.setVisibility(View.VISIBLE);
            }
            keyBoardType = selectKeyBoardType;
            keyboardSort = selectKeyBoardSort;
        } else if (GamePadSwitchUtils.isOwnerTab(currentGamePadTab)) {
            if (showLoadingView) {
                loading_view.setVisibility(View.VISIBLE);
            }
            // "1" asks for collected layouts; empty asks for the user's own layouts.
            isCollected = isCollectKeyBoard ? "1" : "";
            keyboardSort = selectKeyBoardSort;
        } else {
            loading_view.setVisibility(View.GONE);
        }
        // Disposing the previous request first means only the latest request's result reaches the
        // grid, even after a fast tab or sort change.
        Subscribe.disposable(disposable);
        // Every page asks for "30" items, so each page number maps to its own run of items.
        disposable = RequestServerUtils.keyBoardList(currentGamePadTab, searchText, keyBoardType, isCollected, keyboardSort, String.valueOf(pageNum), DEFAULT_PAGE_SIZE)
                .flatMap(GamePadCloudUtils::parseGamePadList)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(list -> mRecyclerView.setLoadingMoreEnabled(isSupportLoadMore(list)))
                .compose(Subscribe.switchSchedulers())
                .subscribe(list -> handleResult(list, currentGamePadTab), e -> {
                    LogUtil.i(LogUtil.TAG, "请求失败 refreshData>>>>" + e.getMessage());
                    // On the owner tab with no cached items, the cache is rebuilt as an empty
                    // first page, so the create placeholder still shows after a failed request.
                    if (!isSearch && GamePadSwitchUtils.isOwnerTab(currentGamePadTab) && GamePadSwitchUtils.isEmptyList(mCacheOperationArray.get(currentGamePadTab))) {
                        refreshAdapter(mCacheOperationArray.get(currentGamePadTab), true, null);
                    } else if (isSearch) {
                        // A failed search still records its text, so loadMore can retry paging
                        // from it.
                        this.searchText = searchText;
                        endRefresh();
                        showEmptyView();
                    } else {
                        endRefresh();
                    }
                    loading_view.setVisibility(View.GONE);
                });
    }

    /**
     * A null response or a response for page 1 counts as a first page, which replaces the cached
     * list; later pages are appended. For example, page 1 with 30 items on the owner tab without
     * the collect filter gives 31 entries: the create placeholder plus 30.
     */
    private void handleResult(GamePadList gamePadList, int currentType) {
        LogUtil.i(LogUtil.TAG, "currentType>>>" + currentType + "currentGamePad" + currentGamePadTab);
        boolean isFirstPage = gamePadList == null || gamePadList.getCurrentPage() == 1;
        // The raw response is cached for loadMore's page counting.
        mCachePadListArray.put(getCacheTab(), gamePadList);//装入，作为缓存使用
        refreshAdapter(mCacheOperationArray.get(getCacheTab()), isFirstPage, gamePadList);
        loading_view.setVisibility(View.GONE);
    }

    // 搜索结果使用单独的缓存位置 1002
    private int getCacheTab() {
        return isSearch ? 1002 : currentGamePadTab;
    }

    /**
     * Edits the cached list in place, or a new list when none exists, and writes it back at the
     * end, so the grid and the cache share one list per key.
     */
    private void refreshAdapter(List<GameOperationInfo> dataList, boolean isFirstPage, GamePadList gamePadList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (isFirstPage) {
            dataList.clear();
            if (GamePadSwitchUtils.isOwnerTab(getCacheTab()) && !isCollectKeyBoard) {
                // This placeholder entry goes first; onItemClick routes it to createGamePad
                // instead of the display dialog.
                dataList.add(new GameOperationInfo().setCreate(true));
            }
        }
        if (gamePadList != null && gamePadList.getmDatas() != null) {
            dataList.addAll(gamePadList.getmDatas());
        }
        // Stops both the pull header and the load-more footer before the data changes, so neither
        // spinner is left running.
        endRefresh();
        refreshAdapter(dataList);
        mCacheOperationArray.put(getCacheTab(), dataList);//装入，作为缓存使用
    }

    /**
     * Called on success and on every error path of the list request, because the pull header, the
     * load-more footer and the grid's refresh state are stopped separately.
     */
    private void endRefresh() {
        ptrFrameLayout.refreshComplete();
        mRecyclerView.loadMoreComplete();
        mRecyclerView.refreshComplete();
    }

    /**
     * Shows either the grid or the empty view depending on the list, and marks the first load done
     * after showEmptyView has had its chance to redirect.
     */
    private void refreshAdapter(List<GameOperationInfo> dataList) {
        if (gamePadAdapter != null) {
            gamePadAdapter.setDataAndRefresh(dataList);
        }
        boolean isEmpty = dataList == null || dataList.isEmpty();
        if (isEmpty) {
            showEmptyView();
        } else {
            showRecyclerView();
        }
        isFirstLoad = false;
    }

    private RecyclerView mRvKeyboardType;

    private View keyboard_sort_view;

    private TextView use_num_sort;

    private TextView like_num_sort;

    private TextView latest_num_sort;

    private void loadGamePadImg(ImageView gamePadImg) {
        // Picks the keyboard illustration that matches the app language.
        int src = LanguageUtils.isChinese() ? R.drawable.game_keyboard_cn : R.drawable.game_keyboard_en;
        gamePadImg.setImageResource(src);
    }

    @Override
    public void onClick(View v) {
        // The tab buttons map to numbers 2 (official), 4 (mine), 1 (recent) and 3 (share), which
        // are also the cache keys.
        int id = v.getId();
        if (id == R.id.guide) {
            showGuidePopup();
        } else if (id == R.id.setting_exit) {
            dismissPopup();
            if (listener != null) {
                listener.onGamePadExit();
            }
        } else if (id == R.id.office_recommendation) {//官方推荐tab
            switchTab(2);
        } else if (id == R.id.my_game_pad) {//个人tab
            switchTab(4);
        } else if (id == R.id.recent_use) {//最近使用tab
            switchTab(1);
        } else if (id == R.id.net_friend_share) {//网友分享
            switchTab(3);
        } else if (id == R.id.cancel) {
            // cancelSearch must run first so getCacheTab returns the tab slot instead of 1002, and
            // the tab's cached list is shown again.
            cancelSearch();
            refreshAdapter(mCacheOperationArray.get(getCacheTab()));
        }else if(id==R.id.do_search_view){
            startSearch();
        }else if(id==R.id.use_num_sort){
            selectKeyBoardSort="used";
            use_num_sort.setSelected(true);
            like_num_sort.setSelected(false);
            latest_num_sort.setSelected(false);
            // Changing the sort reloads page 1 without search text and shows the loading overlay
            // on the share and owner tabs.
            refreshAdapter(1,"",true);
        }else if(id==R.id.like_num_sort){
            selectKeyBoardSort="likes";
            use_num_sort.setSelected(false);
            like_num_sort.setSelected(true);
            latest_num_sort.setSelected(false);
            refreshAdapter(1,"",true);
        }else if(id==R.id.latest_num_sort){
            selectKeyBoardSort="newest";
            use_num_sort.setSelected(false);
            like_num_sort.setSelected(false);
            latest_num_sort.setSelected(true);
            refreshAdapter(1,"",true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only acts while searching: restores the search button, clears the field and the stored text,
     * and hides the keyboard; it does not reload the grid.
     */
    private void cancelSearch() {
        if (isSearch) {
            isSearch = false;
            do_search_view.setVisibility(View.VISIBLE);
            search_view.setVisibility(View.GONE);
            search_text.setCursorVisible(false);
            search_text.setText("");
            searchText = "";
            search_text.clearFocus();
            UIUtils.hideSoftInput(search_text);
        }
    }

    /**
     * Opens an empty search field with focus and keyboard; nothing is requested until the
     * keyboard's search action fires.
     */
    private void startSearch() {
        if(!isSearch){
            isSearch = true;
            do_search_view.setVisibility(View.GONE);
            search_view.setVisibility(View.VISIBLE);
            search_text.setCursorVisible(true);
            search_text.requestFocus();
            search_text.setText("");
            UIUtils.showSoftInput(search_text);
        }
        }

    /**
     * Returns an empty string when the field is not bound, and stores whatever it returns in
     * searchText.
     */
    private String getSearchText() {
        String searchText = "";
        if (search_text != null) {
            searchText = search_text.getText().toString().trim();
        }
        this.searchText = searchText;
        return this.searchText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Empty text only shows a hint. Returning true for the search action keeps the keyboard
        // from handling it further.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(getSearchText())) {
                UIUtils.hideSoftInput(search_text);
                // Dropping the old search page info makes a later loadMore count from this search
                // instead of from the previous one.
                mCachePadListArray.remove(1002);
                refreshAdapter(1, searchText);
            } else {
                showToast(R.string.game_pad_search_empty_tip);
            }
            return true;
        }
        return false;
    }


    /**
     * More pages exist only when the current page is below the total. For example, page 2 of 3
     * gives true, page 3 of 3 gives false, and a null response gives false.
     */
    private boolean isSupportLoadMore(GamePadList gamePadList) {
        boolean isSupport = false;
        if (gamePadList != null) {
            int pageNum = gamePadList.getCurrentPage();
            int totalPage = gamePadList.getTotalPage();
            if (pageNum < totalPage && totalPage >= 1) {
                isSupport = true;
            }
        }
        return isSupport;
    }

    /**
     * Builds the editor once on the host container, but replaces its listener on every call. Most
     * events are passed to the IOperationListener, and each one is skipped while no listener is
     * set.
     */
    private GamePadEditorView getGamePadEditorView() {
        if (gamePadEditorView == null) {
            gamePadEditorView = new GamePadEditorView(contentView, desktopJni);
        }
        gamePadEditorView.setOnEditorListener(new GamePadEditorView.OnEditorListener() {
            @Override
            public void onEdit() {
                if (listener != null) {
                    listener.onEditView();
                }
            }

            @Override
            public void onExit() {
                if (listener != null) {
                    listener.onGamePadExit();
                }
            }

            @Override
            public void onSwitch() {
                if (listener != null) {
                    listener.onSwitchGamePad();
                }
            }

            @Override
            public void onSetting() {
                if (listener != null) {
                    listener.onGamePadSetting();
                }
            }

            @Override
            public void onExistEditor() {
                if (listener != null) {
                    listener.onExistEditor();
                }
            }

            @Override
            public void onGameAngleChange(boolean isLandscape, int width, int height, int rotate) {
                if (listener != null) {
                    listener.onGameAngleChange(isLandscape, width, height, rotate);
                }
            }

            @Override
            public void onOperationKey(int operation, boolean isPress) {
                if (listener != null) {
                    listener.onOperationKey(operation, isPress);
                }
            }

            // Creating a layout marks the owner tab stale, and the share tab too when it was
            // shared, so those tabs reload on their next switch.
            @Override
            public void onGamePadCreate(boolean isShare) {
                if (isShare) {
                    isRefreshNetShare = true;
                    isRefreshOwner = true;
                } else {
                    isRefreshOwner = true;
                }
            }

            @Override
            public void onGamePadModify(GameOperationInfo gameOperationInfo) {
                modifyGamePad(gameOperationInfo);
            }

            @Override
            public void onInput() {
                if (listener != null) {
                    listener.onShowDefaultKeyboard();
                }
            }
        });
        return gamePadEditorView;
    }

    /**
     * Patches the mine, recent and share caches with the changed layout, then re-shows whichever
     * list is current, including the search slot.
     */
    private void modifyGamePad(GameOperationInfo gamePadSwitchItem) {
        GamePadSwitchUtils.updateData(mCacheOperationArray.get(4), gamePadSwitchItem, false);
        GamePadSwitchUtils.updateData(mCacheOperationArray.get(1), gamePadSwitchItem, false);
        GamePadSwitchUtils.updateData(mCacheOperationArray.get(3), gamePadSwitchItem, false);
        refreshAdapter(mCacheOperationArray.get(getCacheTab()));
    }

    private void showGuidePopup() {
        // isGamePadUse gates every editor entry point; when it fails, unSupportOrientation shows
        // the landscape-only toast instead.
        if (GamePadSwitchUtils.isGamePadUse(activity)) {
            // Closing through dismissSelf keeps the exit callback from firing while the editor
            // takes over.
            dismissSelf();
            getGamePadEditorView().showGuidePopup();
        } else {
            unSupportOrientation();
        }
    }

    private void showEmptyView() {
        mRecyclerView.setVisibility(View.GONE);
        emptySearchView.setText(isSearch ? R.string.search_empty : R.string.game_pad_empty);
        emptyView.setVisibility(View.VISIBLE);
        // During the first load an empty recent tab switches to tab 2. Because isFirstLoad turns
        // false right after this returns, the delayed reload queued by that switch runs as an
        // animated auto-refresh.
        if (currentGamePadTab == 1&&isFirstLoad) {
            switchTab(2);
        }
    }

    private void showRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Prompts once, if locally stored layouts exist: the cancel button deletes them and the
     * confirm button uploads them.
     */
    public void asyncLocalGamePadData() {
        if (GamePadSwitchUtils.haveLocalGamePad()) {
            if(!isCloseSyncDialog){
                isCloseSyncDialog = true;
                if (gamePadFunctionDialog == null) {
                    gamePadFunctionDialog = new GamePadFunctionDialog(getContext());
                }
                gamePadFunctionDialog.setCancelDialogListener((dialog, which) -> {
                    GamePadSwitchUtils.deleteLocalGamePad();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                gamePadFunctionDialog.setConfirmDialogListener((dialog, which) -> {
                    startUpload();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                gamePadFunctionDialog.show();
            }
        }
    }

    private void startUpload() {
        // The total is taken before uploading and compared against syncCount in each callback.
        int size = GamePadSwitchUtils.getTotalGamePadSize();
        syncCount = 0;
        showToast(R.string.sync_tips);
        GamePadSwitchUtils.asyncLocalGamePadData("GameKeyboard", getContext(), new IUploadResultListener() {
            @Override
            public void onUploadSuccess(long l) {
                handleUploadResult(size);
            }

            @Override
            public void onUploadFail(long l) {
                handleUploadResult(size);
            }
        });
    }

    private void showToast(int id) {
        ToastUtils.showSingleToast(id,getContext());
    }

    private void handleUploadResult(int size) {
        // Successes and failures both count, so with 3 layouts the success toast appears on the
        // third callback even if some uploads failed.
        syncCount++;
        boolean isC = syncCount == size;
        if (isC) {
            showToast(R.string.sync_success_tips);
        }
    }

    public void switchTab(int type) {
        int tempType = currentGamePadTab;
        // Runs only when the tab changes, while searching, or when the current tab is stale, and
        // only for tab numbers that isSwitchTabValid accepts.
        if ((tempType != type || isSearch || isCurrentTypeNeedRefresh(tempType))) {
            if (GamePadSwitchUtils.isSwitchTabValid(type)) {
                currentGamePadTab = type;

                if (GamePadSwitchUtils.isShareTab(currentGamePadTab) || GamePadSwitchUtils.isOwnerTab(currentGamePadTab)) {
                    showKeyBoardTypeList();
                    keyboard_type_view.setVisibility(View.VISIBLE);
                    // The newest-sort button is shown only on the share tab.
                    latest_num_sort.setVisibility(GamePadSwitchUtils.isShareTab(currentGamePadTab)?View.VISIBLE:View.GONE);
                    keyboard_sort_view.setVisibility(View.VISIBLE);
                    // The sort key is rebuilt from the selected button. For example, moving from
                    // the share tab with "newest" selected to the owner tab gives an empty sort,
                    // because that button is hidden there.
                    if(latest_num_sort.isSelected()){
                        selectKeyBoardSort=GamePadSwitchUtils.isShareTab(currentGamePadTab)?"newest":"";
                    }else if(use_num_sort.isSelected()){
                        selectKeyBoardSort="used";
                    }else if(like_num_sort.isSelected()){
                        selectKeyBoardSort="likes";
                    }else {
                        selectKeyBoardSort="";
                    }
                } else {
                    //其他tab不展示
                    keyboard_type_view.setVisibility(View.GONE);
                    keyboard_sort_view.setVisibility(View.GONE);
                }
                recent_use.setTextColor(getContext().getResources().getColor(GamePadSwitchUtils.isRecentTab(type) ? R.color.text_orayred_tab_select : R.color.enable_text_color));
                office_recommendation.setTextColor(getContext().getResources().getColor(GamePadSwitchUtils.isOfficialTab(type) ? R.color.text_orayred_tab_select : R.color.enable_text_color));
                my_game_pad.setTextColor(getContext().getResources().getColor(GamePadSwitchUtils.isOwnerTab(type) ? R.color.text_orayred_tab_select : R.color.enable_text_color));
                net_friend_share.setTextColor(getContext().getResources().getColor(GamePadSwitchUtils.isShareTab(type) ? R.color.text_orayred_tab_select : R.color.enable_text_color ));
                // While searching this shows the search slot 1002, not the new tab's cache.
                refreshTab(mCacheOperationArray.get(getCacheTab()));
            }
        }
    }

    /**
     * Shows the cached list at once. When there is no cache, the tab is stale or a search is open,
     * it schedules a reload after 350 ms.
     */
    private void refreshTab(List<GameOperationInfo> dataList) {
        LogUtil.i(LogUtil.TAG, "switchTab>>>>");
        showRecyclerView();
        if (gamePadAdapter != null) {
            gamePadAdapter.setDataAndRefresh(dataList);
        }

        if (dataList == null || isCurrentTypeNeedRefresh(currentGamePadTab) || isSearch) {
            LogUtil.i(LogUtil.TAG, "switchTab>>>> autoRefresh");
            // Stale flags are cleared only when no non-empty search is running, so a pending tab
            // reload is not spent on a search request.
            if (GamePadSwitchUtils.isRecentTab(currentGamePadTab) && !isRefreshSearch()) {
                isRefreshRecent = false;
            }
            if (GamePadSwitchUtils.isOwnerTab(currentGamePadTab) && !isRefreshSearch()) {
                isRefreshOwner = false;
            }
            if (GamePadSwitchUtils.isShareTab(currentGamePadTab) && !isRefreshSearch()) {
                isRefreshNetShare = false;
            }

            ptrFrameLayout.postDelayed(() -> {
                // The first load requests directly; later reloads use autoRefresh, whose
                // onRefreshBegin calls refreshBegin with the header animation.
                if (isFirstLoad) {
                    refreshBegin();
                } else {
                    ptrFrameLayout.autoRefresh(true);
                }
            }, 350);
        } else {
            refreshAdapter(dataList);
        }
    }

    /**
     * Also refreshes the stored searchText through getSearchText.
     */
    private boolean isRefreshSearch() {
        return isSearch && !TextUtils.isEmpty(getSearchText());
    }


    /**
     * Looks up the one stale flag that belongs to the given tab number; other tab numbers are
     * never stale.
     */
    private boolean isCurrentTypeNeedRefresh(int currentType) {
        return (GamePadSwitchUtils.isRecentTab(currentType) && isRefreshRecent) || (GamePadSwitchUtils.isOwnerTab(currentType) && isRefreshOwner)
                || (GamePadSwitchUtils.isShareTab(currentType) && isRefreshNetShare);
    }

    /**
     * Builds the filter list adapter once, then fills the shared list with the category entries on
     * the share tab or the mine entries on other tabs.
     */
    private void showKeyBoardTypeList() {
        if (gameKeyBoardTypeAdapter == null) {
            keyBoardTypeList = initKeyBoardTypeList();
            keyBoardMineList = initKeyBoardMineList();
            keyBoardTempList = new ArrayList<>();
            gameKeyBoardTypeAdapter = new GameKeyBoardTypeAdapter(getContext(), R.layout.keyboard_type_item, null);
            mRvKeyboardType.setLayoutManager(new LinearLayoutManager(getContext()));
            mRvKeyboardType.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(2, getContext()), true));
            mRvKeyboardType.setAdapter(gameKeyBoardTypeAdapter);
            gameKeyBoardTypeAdapter.setOnItemClickListener((viewGroup, view, item, position) -> {
                // Tapping the entry that is already selected does nothing. Any other entry closes
                // the search and reloads page 1 with the loading overlay.
                if (!item.isSelect()) {
                    cancelSearch();
                    if(!item.isMine()){
                        gameKeyBoardTypeAdapter.setSelectNetFriendPos(position);
                        // A type of -1 (all) is sent as an empty category.
                        selectKeyBoardType =item.getType()>-1?String.valueOf(item.getType()):"";
                    }else {
                        gameKeyBoardTypeAdapter.setSelectMinePos(position);
                        // Of the two mine entries, only type 6 turns on the collected filter.
                        isCollectKeyBoard=6==item.getType();
                    }
                    refreshAdapter(1,"",true);
                }
            });
        }
        if (gameKeyBoardTypeAdapter != null && keyBoardTempList != null) {
            keyBoardTempList.clear();
            keyBoardTempList.addAll(GamePadSwitchUtils.isShareTab(currentGamePadTab) ?keyBoardTypeList:keyBoardMineList);
            gameKeyBoardTypeAdapter.setDataAndRefresh(keyBoardTempList);
        }
    }

    private List<GameKeyBoardTypeBean> initKeyBoardTypeList() {
        if (keyBoardTypeList == null) {
            keyBoardTypeList = new ArrayList<>();
            //全部类型为 -1，其余类型为 0-5
            GameKeyBoardTypeBean typeAll = new GameKeyBoardTypeBean(-1, getContext().getString(R.string.game_pad_type_all));
            // "All" starts selected, in step with selectKeyBoardType starting out unset.
            typeAll.setSelect(true);
            GameKeyBoardTypeBean typeAction = new GameKeyBoardTypeBean(1, getContext().getString(R.string.game_pad_title_action));
            GameKeyBoardTypeBean typeShoot = new GameKeyBoardTypeBean(2, getContext().getString(R.string.game_pad_title_shoot));
            GameKeyBoardTypeBean typeCosPlay = new GameKeyBoardTypeBean(0, getContext().getString(R.string.game_pad_title_cosplay));
            GameKeyBoardTypeBean typeStrategy = new GameKeyBoardTypeBean(3, getContext().getString(R.string.game_pad_title_strategy));
            GameKeyBoardTypeBean typeCar = new GameKeyBoardTypeBean(4, getContext().getString(R.string.game_pad_title_car));
            GameKeyBoardTypeBean typeOther = new GameKeyBoardTypeBean(5, getContext().getString(R.string.game_pad_title_other));
            keyBoardTypeList.add(typeAll);
            keyBoardTypeList.add(typeAction);
            keyBoardTypeList.add(typeShoot);
            keyBoardTypeList.add(typeCosPlay);
            keyBoardTypeList.add(typeStrategy);
            keyBoardTypeList.add(typeCar);
            keyBoardTypeList.add(typeOther);
        }
        return keyBoardTypeList;
    }

    private List<GameKeyBoardTypeBean> initKeyBoardMineList() {
        if (keyBoardMineList == null) {
            keyBoardMineList = new ArrayList<>();
            //我创建的，5；我收藏的，6
            GameKeyBoardTypeBean typeAll = new GameKeyBoardTypeBean(5, getContext().getString(R.string.game_pad_type_mine));
            // "Created" starts selected, and both entries are marked mine so the item click takes
            // the mine branch.
            typeAll.setSelect(true);
            typeAll.setMine(true);
            GameKeyBoardTypeBean typeAction = new GameKeyBoardTypeBean(6, getContext().getString(R.string.game_pad_type_collect));
            typeAction.setMine(true);
            keyBoardMineList.add(typeAll);
            keyBoardMineList.add(typeAction);

        }
        return keyBoardMineList;
    }


    /**
     * Patches the mine, recent and share caches, opens the editor with the layout, closes itself,
     * and leaves search before re-showing the tab's list.
     */
    @Override
    public void onGamePadUse(GameOperationInfo gamePadSwitchItem) {
        if (GamePadSwitchUtils.isGamePadUse(activity)) {
            GamePadSwitchUtils.updateData(mCacheOperationArray.get(4), gamePadSwitchItem, false);
            GamePadSwitchUtils.updateData(mCacheOperationArray.get(1), gamePadSwitchItem, false);
            GamePadSwitchUtils.updateData(mCacheOperationArray.get(3), gamePadSwitchItem, false);
            getGamePadEditorView().useGamePad(gamePadSwitchItem);
            dismissSelf();
            cancelSearch();
            refreshAdapter(mCacheOperationArray.get(getCacheTab()));
            // Using a layout changes recent history, so the recent tab is marked stale unless it
            // is the tab being shown.
            if (!GamePadSwitchUtils.isRecentTab(currentGamePadTab)) {
                isRefreshRecent = true;
            }
        } else {
            unSupportOrientation();
        }
    }

    public void unSupportOrientation() {
        ToastUtils.showSingleToast(R.string.game_pad_only_use_landscape,activity);
    }

    /**
     * On the owner tab, updates the owner cache with flag true, then marks the layout cancelled
     * and updates the recent cache with it, so tapping it there opens the cancel dialog. On the
     * recent tab, only the recent cache is updated, with flag true.
     */
    @Override
    public void onGamePadDelete(GameOperationInfo gamePadSwitchItem) {
        cancelSearch();
        if (GamePadSwitchUtils.isOwnerTab(currentGamePadTab)) {
            GamePadSwitchUtils.updateData(mCacheOperationArray.get(4), gamePadSwitchItem, true);
            gamePadSwitchItem.setCancel(true);
            GamePadSwitchUtils.updateData(mCacheOperationArray.get(1), gamePadSwitchItem, false);
        }
        if (GamePadSwitchUtils.isRecentTab(currentGamePadTab)) {
            GamePadSwitchUtils.updateData(mCacheOperationArray.get(1), gamePadSwitchItem, true);
        }
        refreshAdapter(mCacheOperationArray.get(getCacheTab()));
    }

    /**
     * Updates only the owner cache with flag true, then re-shows the current list.
     */
    @Override
    public void onGamePadCancelCollect(GameOperationInfo gamePadSwitchItem) {
        GamePadSwitchUtils.updateData(mCacheOperationArray.get(4), gamePadSwitchItem, true);
        refreshAdapter(mCacheOperationArray.get(getCacheTab()));
    }

    @Override
    public void onGamePadModify(GameOperationInfo gamePadSwitchItem) {
        modifyGamePad(gamePadSwitchItem);
    }

    /**
     * Only the owner and share tabs can be marked stale here; other tab numbers are ignored.
     */
    @Override
    public void onGamePadRefreshTab(int type) {
        if (GamePadSwitchUtils.isOwnerTab(type)) {
            isRefreshOwner = true;
        } else if (GamePadSwitchUtils.isShareTab(type)) {
            isRefreshNetShare = true;
        }
    }

    /**
     * Same orientation gate and self-close as the guide; the editor then starts a new layout.
     */
    private void createGamePad() {
        if (GamePadSwitchUtils.isGamePadUse(activity)) {
            dismissSelf();
            getGamePadEditorView().createGamePad();
        } else {
            unSupportOrientation();
        }
    }

    public void setOnEditorListener(IOperationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    /**
     * The flag must be set before dismiss runs, because the overridden dismiss reads it.
     */
    private void dismissSelf() {
        dismissSelf = true;
        dismiss();
    }

    /**
     * 关闭弹窗并终止上传
     */
    public void dismissForce() {
        // Closes everything first, then stops any layout upload still in progress.
        dismissPopup();
        GamePadSwitchUtils.abortUploadGamePad();
    }

    /**
     * Note that getGamePadEditorView at the third step creates the editor if it does not yet
     * exist. The remaining steps close the loading, cancel, display and sync dialogs if present.
     */
    public void dismissPopup() {
        if (gamePadEditorView != null) {
            getGamePadEditorView().dismissPopup();
        }
        dismissSelf();
        getGamePadEditorView().dismissForceOperation();
        dismissLoadingDialog();
        dismissGamePadCancelDialog();
        dismissGameDisplayDialog();
        dismissSyncGamePadDialog();
    }

    private void dismissSyncGamePadDialog() {
        if (gamePadFunctionDialog != null && gamePadFunctionDialog.isShowing()) {
            gamePadFunctionDialog.dismiss();
        }
    }

    public void dismissOperation() {
        getGamePadEditorView().dismissOperation();
    }

    /**
     * Reuses one dialog and passes it the current tab number along with the layout; this popup
     * receives its use, delete, modify and refresh callbacks.
     */
    public void showGameDisplayDialog(GameOperationInfo gamePadSwitchItem) {
        if (gamePadDisplayDialog == null) {
            gamePadDisplayDialog = new GamePadDisplayDialog(activity);
        }
        gamePadDisplayDialog.setGameOperationItem(gamePadSwitchItem, currentGamePadTab);
        gamePadDisplayDialog.setOnOperationListener(this);
        gamePadDisplayDialog.show();

    }

    public void dismissGameDisplayDialog() {
        if (gamePadDisplayDialog != null && gamePadDisplayDialog.isShowing()) {
            gamePadDisplayDialog.dismissGamePadUseAndDeleteDialog();
            gamePadDisplayDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(ViewGroup viewGroup, View view, GameOperationInfo gamePadSwitchItem, int position) {
        if (gamePadSwitchItem.isCreate()) {
            createGamePad();
        } else if (gamePadSwitchItem.isCancel()) {
            showGamePadCancelDialog(gamePadSwitchItem);
        } else {
            showGameDisplayDialog(gamePadSwitchItem);
        }
    }

    private void showGamePadCancelDialog(GameOperationInfo gamePadSwitchItem) {
        if (cancelDialog == null) {
            cancelDialog = new GameEditorCustomDialog(getContext());
        }
        cancelDialog.setMessage(getContext().getString(R.string.game_pad_invalid_tip));

        // On the recent tab the confirm button deletes the history record; on other tabs it
        // removes the collection.
        cancelDialog.setConfirmTips(GamePadSwitchUtils.isRecentTab(currentGamePadTab) ? getContext().getString(R.string.game_pad_delete_record) :
                getContext().getString(R.string.game_pad_type_cancel_collect));
        cancelDialog.setCancelTips(getContext().getString(R.string.i_know));
        cancelDialog.setPositiveListener((dialog, which) -> {
            if (GamePadSwitchUtils.isRecentTab(currentGamePadTab)) {
                deleteGameOperation(gamePadSwitchItem);
            } else {
                cancelCollectOperation(gamePadSwitchItem);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        cancelDialog.show();

    }

    private void deleteGameOperation(GameOperationInfo gamePadSwitchItem) {
        showLoadingDialog();
        // Sends operation code 2 for the item's primary key behind a loading dialog. On success,
        // an entry with a keyboard id is marked invalid in the recent cache; otherwise the whole
        // list reloads through auto-refresh.
        deleteRecord = RequestServerUtils.keyBoardOperation(gamePadSwitchItem.getPrimaryKey(), 2, "1")
                .flatMap(GamePadCloudUtils::parseSensitiveFilter)
                .compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                    if (!TextUtils.isEmpty(gamePadSwitchItem.getKeyBoardId())) {
                        GamePadSwitchUtils.updateInvalidData(mCacheOperationArray.get(1), gamePadSwitchItem);
                        refreshAdapter(mCacheOperationArray.get(getCacheTab()));
                    } else {
                        if (ptrFrameLayout != null) {
                            ptrFrameLayout.autoRefresh(true);
                        }

                    }
                    dismissLoadingDialog();
                    showToast(R.string.game_pad_delete_success);
                }, e -> {
                    dismissLoadingDialog();
                    showToast(R.string.game_pad_delete_fail);
                });
    }

    private void cancelCollectOperation(GameOperationInfo gamePadSwitchItem) {
        showLoadingDialog();
        // Sends operation code 4, then updates the owner cache with flag true and re-shows the
        // current list.
        cancelCollectRecord = RequestServerUtils.keyBoardOperation(gamePadSwitchItem.getPrimaryKey(), 4, "1")
                .flatMap(GamePadCloudUtils::parseSensitiveFilter)
                .compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                    GamePadSwitchUtils.updateData(mCacheOperationArray.get(4), gamePadSwitchItem, true);
                    refreshAdapter(mCacheOperationArray.get(getCacheTab()));
                    dismissLoadingDialog();
                    showToast(R.string.game_pad_type_cancel_collect_success);
                }, e -> {
                    dismissLoadingDialog();
                    showToast(R.string.game_pad_type_cancel_collect_failed);
                });
    }

    private void dismissGamePadCancelDialog() {
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
    }

    /**
     * Built once with a 30-second timeout; if it runs out, onTimeOut shows the timeout toast.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.setTimeOut(30 * 1000);
            mLoadingDialog.setTips(R.string.deleting);
            mLoadingDialog.setOnTimeoutListener(this);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * Only a close not started by the popup itself, with a listener set, reports an exit, leaves
     * search and cancels the pending requests.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            if (!dismissSelf) {
                listener.onGamePadExit();
                cancelSearch();
                Subscribe.disposable(disposable, deleteRecord, cancelCollectRecord);
            }
        }
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        // Padding is only recomputed while the popup is on screen; show recomputes it otherwise.
        if (isShowing()) {
            handleInnerPadding();
        }
    }

    private void handleInnerPadding() {
        // Treats a missing activity as portrait.
        int orientation = activity == null ? Configuration.ORIENTATION_PORTRAIT : activity.getResources().getConfiguration().orientation;
        int navigationHeight = getNavigationBarHeight();
        LogUtil.i(LogUtil.TAG, "navigationHeight>>>" + navigationHeight);
        // In landscape with a navigation bar, the right padding equals the bar height so content
        // is not covered by it; otherwise both sides get 16 dp.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && navigationHeight > 0) {
            content_view.setPadding(DisplayUtils.dp2px(16, getContext()), DisplayUtils.dp2px(10, getContext()), navigationHeight, 0);
        } else {
            content_view.setPadding(DisplayUtils.dp2px(16, getContext()), DisplayUtils.dp2px(10, getContext()), DisplayUtils.dp2px(16, getContext()), 0);
        }
    }

    public int getNavigationBarHeight() {
        return activity != null ? DisplayUtils.getNavigationBarHeight(activity) : 0;
    }

    /**
     * Resets the self-close flag, picks the recent tab on the first show, reloads the current tab
     * if it is stale, offers the local upload, and then shows the popup at the bottom of the given
     * view.
     */
    @Override
    public void show(View view) {
        handleInnerPadding();
        dismissSelf = false;
        if (currentGamePadTab < 0) {
            //默认定位到最近使用页面
            switchTab(1);
        }
        if (isCurrentTypeNeedRefresh(currentGamePadTab)) {
            refreshTab(mCacheOperationArray.get(currentGamePadTab));
        }
        StatisticUtil.sendSensorEvent("游戏键盘", "游戏键盘_界面");
        setAnimationStyle(R.style.anim_popup_dir);
        asyncLocalGamePadData();
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void showGameKeyBoard() {
        // Shows the game keyboard by calling controlDisplayGameOperationView with false; this
        // builds the editor if it does not exist yet.
        getGamePadEditorView().controlDisplayGameOperationView(false);
    }

    /**
     * Implemented by the host to receive the editor events that getGamePadEditorView forwards, and
     * the exit reports from this popup.
     */
    public interface IOperationListener {

        void onGamePadSetting();

        void onSwitchGamePad();

        void onGameAngleChange(boolean isLandscape, int width, int height, int rotate);

        void onOperationKey(int operation, boolean isPress);

        void onEditView();

        void onGamePadExit();

        void onExistEditor();

        void onShowDefaultKeyboard();

    }
}
