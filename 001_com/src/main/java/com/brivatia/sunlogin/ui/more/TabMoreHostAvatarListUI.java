/*
 * Shows the host icon styles available to the current account and lets the user pick one. initData
 * first tries a HostAvatar cached in SPUtils under a per-account key, and only requests one
 * through ParseHostAvatarUtils, then caches it, when the cached object is missing, has no style or
 * has no entries. ParseData builds the adapter, preselects the row matching the current style and
 * only then attaches the click listener, so clicks only move the adapter's selected index. The
 * choice is committed in onBackPressed, which compares the selected type with the loaded style
 * and, when they differ, notifies the server, rewrites the cache and returns a flag to the
 * previous screen.
 */
package com.brivatia.sunlogin.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.CommonAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.HostAvatar;
import com.brivatia.sunlogin.bean.HostAvatarInfo;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.NotificationUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.ParseHostAvatarUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ViewHolder;
import com.brivatia.sunlogin.util.hostconfig.DeviceStoreManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class TabMoreHostAvatarListUI extends FragmentUI {
    private View mView;
    private ListView hostListView;
    private CommonAdapter<HostAvatarInfo> mCommonAdapter;
    /**
     * Backing list shared with the adapter; the adapter's selected index is used directly as an
     * index into it when leaving the screen.
     */
    private ArrayList<HostAvatarInfo> hostAvatarInfo;
    private Activity mActivity;
    private ImageView mAvatarSelector;
    /**
     * Account and password are read once in onCreate and reused for the cache key, the avatar
     * request and the notification call.
     */
    private String account;
    private String password;
    private Disposable disposable;
    /**
     * Kept so onBackPressed can change its style and write the same object back to the cache.
     */
    private HostAvatar hostAvatar;
    /**
     * Style chosen when leaving, compared against avatarType, which holds the style as loaded.
     */
    private String type;
    private String avatarType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        account = getUserName();
        password = getPassword();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated, so initView
        // and initData, and with them the network request, run only the first time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.tabmore_host_avatar_list, null);
            initView(mView);
            initData();
        }
        return mView;
    }

    private void initView(View view) {
        TextView tv_title = view.findViewById(R.id.g_headtitle_title_textview);
        tv_title.setText(R.string.host_edit_info_icon);
        view.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);
        hostListView = view.findViewById(R.id.host_avatar_list);
    }

    private void initData() {

        // Cache key is "host_avatar_style_tabs_" plus the account, so each account keeps its own
        // style list.
        hostAvatar = (HostAvatar) SPUtils.getObject("host_avatar_style_tabs_" + account, getActivity());
        // A cached object is used only if it has a non-empty style and at least one entry;
        // otherwise the list is fetched.
        if (hostAvatar != null && !TextUtils.isEmpty(hostAvatar.getAvatarStyle()) && hostAvatar.getInfos().size() > 0) {
            ParseData(hostAvatar);
        } else {
            // The animation is stopped in both the success and the error callback.
            LoadingAnimUtil.startAnim(mView);
            disposable = ParseHostAvatarUtils.getAvatar(account, password)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(avatar -> {
                        // The fetched object is cached before it is checked, so the check below
                        // decides whether to show the list or the server error dialog.
                        SPUtils.putObject("host_avatar_style_tabs_" + getUserName(), avatar, getActivity());
                        hostAvatar = avatar;
                        LoadingAnimUtil.stopAnim();
                        if (avatar != null && !TextUtils.isEmpty(avatar.getAvatarStyle()) && avatar.getInfos().size() > 0) {
                            ParseData(avatar);
                        } else {
                            showDialogConfirm(getString(R.string.ServerError));
                        }
                    }, throwable -> {
                        LoadingAnimUtil.stopAnim();
                        showDialogConfirm(getString(R.string.ServerError));
                    });
        }
    }

    private void ParseData(HostAvatar avatar) {
        hostAvatarInfo = avatar.getInfos();
        avatarType = avatar.getAvatarStyle();
        // Each row shows the style name, a rounded image with a 4dp corner radius and a check mark
        // that is visible only for the selected row.
        mCommonAdapter = new CommonAdapter<HostAvatarInfo>(mActivity, hostAvatarInfo, R.layout.host_avatar_list_item) {
            @Override
            public void convert(ViewHolder holder, HostAvatarInfo item) {
                //头像选择样式的名称
                holder.setText(R.id.host_avatar_text, item.getAvatarText());
                //头像
                ImageLoadUtils.loadRectImage((ImageView) holder.getView(R.id.host_icon), item.getImageURL(), DisplayUtils.dp2px(4, TabMoreHostAvatarListUI.this.getActivity()), R.drawable.icon_host_online);
                //是否被选中
                mAvatarSelector = (ImageView) holder.getView(R.id.item_selector);
                //记录当前选中条目项
                int selectItemPosition = getSelectItem();
                // A selected index of -1 means no row is selected, so every row hides its check
                // mark.
                if (selectItemPosition != -1 && getItem(selectItemPosition).equals(item)) {
                    mAvatarSelector.setVisibility(View.VISIBLE);
                } else {
                    mAvatarSelector.setVisibility(View.INVISIBLE);
                }

            }
        };
        // Selects the first entry whose avatar type equals the loaded style; for entry types a, b,
        // c and style b, index 1 is selected. If none matches, the adapter keeps its default
        // selection.
        for (int i = 0; i < hostAvatarInfo.size(); i++) {
            String avatarType1 = hostAvatarInfo.get(i).getAvatarType();
            if (avatarType1.equals(avatarType)){
                //把当前的头像样式设置为选中
                mCommonAdapter.setSelectItem(i);
                break;
            }
        }
        hostListView.setAdapter(mCommonAdapter);
        // Attached only after the adapter is set, so the click handler always has an adapter to
        // update.
        initListener();
    }

    private void initListener(){
        hostListView.setOnItemClickListener((parent, view, position, id)->{
            // Clicking the row that is already selected neither logs the switch event nor redraws;
            // click tracking still runs for every click.
            if (mCommonAdapter.getSelectItem() != position) {
                StatisticUtil.onEvent(getActivity(), "_more_setting_switch_icon_style");
                mCommonAdapter.setSelectItem(position);
                mCommonAdapter.notifyDataSetChanged();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }

    /**
     * The header's left button goes through the same commit logic as the back key.
     */
    @Override
    protected boolean onLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Without an adapter (data never loaded) or without a selection there is nothing to
        // commit, so the screen just goes back.
        if(null != mCommonAdapter && mCommonAdapter.getSelectItem() != -1){
            int itempos = mCommonAdapter.getSelectItem();
            type = hostAvatarInfo.get(itempos).getAvatarType();
            // Only a changed style is sent and saved; choosing the style that was already active
            // returns without the result flag.
            if (!avatarType.equals(type)){
                DeviceStoreManager.getInstance().setRefreshAvatar(true);
                // Sends the new style as the last argument, with the other notification fields
                // passed as null.
                NotificationUtil.setOneNotificationState(account, password, PackageManagerUtils.getAppVersionName(), null, null, null, null, type);
                if(null == hostAvatar){
                    hostAvatar = new HostAvatar();
                }
                hostAvatar.setAvatarStyle(type);
                SPUtils.putObject("host_avatar_style_tabs_" + account, hostAvatar, getActivity());
                Bundle bundle = new Bundle();
                // "avatartype" set to true tells the previous screen that the style changed.
                bundle.putBoolean("avatartype", true);
                backFragment(bundle);
            }else {
                backFragment();
            }
        }else {
            backFragment();
        }
        // Returning true marks the back event as consumed.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the request keeps its callbacks from running against a destroyed screen.
        Subscribe.disposable(disposable);
    }
}
