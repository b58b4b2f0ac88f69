/*
 * Fragment that lists the channels returned by RequestServerUtils.getChannels, as parsed by
 * ChannelManagerUtils, and lets the user close them. A channel-change listener removes a channel
 * when the server reports it gone, and refetches the whole list when one opens. channelInfos is
 * the list shared by the adapter, both removal paths and the "used / quota" label, so every change
 * to it is followed by updateChannelUsing and setDataAndRefresh. onDestroy detaches the listener
 * and disposes pending requests.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ChannelInfo;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.channel.ChannelManagerUtils;
import com.brivatia.sunlogin.websocket.WebSocketUtils;
import com.brivatia.sunlogin.websocket.interfaces.IHandleMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import oray.sunlogin.channel.service.dto.ChannelOperationCpp;

public class ChannelManagerUI extends FragmentUI {
    private View mView;

    private TextView channelPercent;

    /**
     * Channel quota from the server, or -1 when the response has no count object.
     */
    private int channelQuantity;

    /**
     * Each fetch replaces this with the newly parsed list, and removeChannel trims it in place.
     */
    private List<ChannelInfo.Channel> channelInfos;

    private CommonAdapter<ChannelInfo.Channel> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.channel_manager_ui, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.channel_manager);
        channelPercent = mView.findViewById(R.id.current_channel_percent);
        // Placeholder label before the first fetch: 0 used and -1 as quota, the same -1 used later
        // when the quota is unknown.
        channelPercent.setText(getString(R.string.current_channel_percent, "0", "-1"));

        RecyclerView recyclerView = mView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        channelInfos = new ArrayList<>();
        // The adapter is built on the empty list here; later updates go through setDataAndRefresh
        // with the current channelInfos.
        mAdapter = new CommonAdapter<ChannelInfo.Channel>(getActivity(), R.layout.channel_item, channelInfos) {
            @Override
            public void convert(ViewHolder holder, ChannelInfo.Channel channel) {
                // Missing terminal or connection info falls back to an empty name and an empty OS,
                // and the empty OS gives the generic platform icon.
                String channelName = channel.getTerminalInfo() != null ? channel.getTerminalInfo().getPcName() : "";
                String os = channel.getConnection() != null ? channel.getConnection().getOs() : "";
                holder.setText(R.id.channel_name, channelName);
                holder.setImageResource(R.id.platform_icon, getChannelPlatform(os));
                // The close button only opens the confirmation dialog; nothing is sent until the
                // user confirms.
                holder.setOnClickListener(R.id.close_channel, (v) -> {
                    killChannel(channel);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        };
        recyclerView.setAdapter(mAdapter);

        showLoading();
        getChannels();
        // Registered after the first fetch starts. Until that fetch finishes the list is still
        // empty, so remove events are ignored, while an open event triggers another fetch.
        ChannelManagerUtils.getInstance().attachChannelChangeInfo(new IHandleMessage.IChannelChange() {
            @Override
            public void onChannelRemove(String clientId) {
                if (channelInfos == null || channelInfos.size() <= 0) {
                    return;
                }
                if (TextUtils.isEmpty(clientId)) {
                    return;
                }
                ChannelInfo.Channel channel = null;
                // Only the first channel whose client id equals the reported one is removed; an
                // unknown id changes nothing.
                for (ChannelInfo.Channel channel1 : channelInfos) {
                    if (Objects.equals(channel1.getClientId(), clientId)) {
                        channel = channel1;
                        break;
                    }
                }
                if (channel != null) {
                    removeChannel(channel);
                }
            }

            @Override
            public void onChannelOpen(String clientId, ChannelOperationCpp.Channel channel) {
                // An opened channel triggers a full refetch rather than inserting the given
                // channel.
                getChannels();
            }
        });
    }

    /**
     * The OS is lowercased first, so the substring checks match any case: "Mac OS X" becomes "mac
     * os x" and gets the mac icon, and "Windows 10" contains "window" and gets the windows icon.
     * Null or empty gets the generic icon. The exact ios, android and linux names are tested
     * before the substring checks.
     */
    private int getChannelPlatform(String os) {
        if (!TextUtils.isEmpty(os)) {
            os = os.toLowerCase();
        }
        if ("ios".equalsIgnoreCase(os)) {
            return R.drawable.channel_item_ios;
        } else if ("android".equalsIgnoreCase(os)) {
            return R.drawable.channel_item_android;
        } else if ("linux".equalsIgnoreCase(os) || "OrayKvm".equalsIgnoreCase(os)) {
            return R.drawable.channel_item_linux;
        } else if ("mac".equalsIgnoreCase(os) || (!TextUtils.isEmpty(os) && os.contains("mac"))) {
            return R.drawable.channel_item_mac;
        } else if ("window".equalsIgnoreCase(os) || (!TextUtils.isEmpty(os) && os.contains("window"))) {
            return R.drawable.channel_item_windows;
        } else {
            return R.drawable.channel_item_normal;
        }
    }

    private void getChannels() {
        // Parsing happens in the map step, so the success callback receives a ready ChannelInfo. A
        // failure only hides the loading animation and logs, leaving the previous list on screen.
        Disposable disposable = RequestServerUtils.getChannels()
                .map(ChannelManagerUtils::parseChannelInfo)
                .compose(Subscribe.switchSchedulers())
                .subscribe(channelInfo -> {
                    hideLoading();
                    channelInfos = channelInfo.getChannels();
                    ChannelInfo.ChannelCount channelCount = channelInfo.getChannelCount();
                    channelQuantity = channelCount == null ? -1 : channelCount.getQuantity();
                    updateChannelUsing();
                    mAdapter.setDataAndRefresh(channelInfos);
                }, e -> {
                    hideLoading();
                    LogUtil.i("ChannelManagerUI", "Channels fail " + e.getMessage());
                });
        // Added to the fragment's disposable list, which onDestroy disposes.
        getDisposableList().add(disposable);
    }

    private void updateChannelUsing() {
        // Shows the list size as the used count and channelQuantity as the quota, so 2 channels
        // and a quota of 5 give the arguments 2 and "5".
        channelPercent.setText(getString(R.string.current_channel_percent, channelInfos == null ? 0 : channelInfos.size(), String.valueOf(channelQuantity)));
    }

    private void showLoading() {
        LoadingAnimUtil.startAnim(mView);
    }

    private void hideLoading() {
        LoadingAnimUtil.stopAnim();
    }

    private void killChannel(ChannelInfo.Channel channel) {
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.setTitleText(channel.getTerminalInfo() != null
                ? channel.getTerminalInfo().getPcName() : "");
        customDialog.setMessageText(getString(R.string.channel_kill_message));
        // On confirm, the kill request is sent and the row is removed locally at once, without
        // waiting for the server. The request result is only logged.
        customDialog.setPositiveButton(getString(R.string.channel_close_confirm), (dialog, which) -> {
            killChannel(channel.getClientId());
            removeChannel(channel);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        customDialog.setNegativeButton(getString(R.string.Cancel));
        customDialog.show();
    }

    /**
     * Removes the channel by equals from the shared list, then refreshes both the count label and
     * the adapter.
     */
    private void removeChannel(ChannelInfo.Channel channel) {
        channelInfos.remove(channel);
        updateChannelUsing();
        mAdapter.setDataAndRefresh(channelInfos);
    }

    private void killChannel(String targetID) {
        // The request carries this client's own id from WebSocketUtils together with the target's
        // client id.
        Disposable disposable = RequestServerUtils.killChannels(WebSocketUtils.getClientId(), targetID)
                .compose(Subscribe.switchSchedulers())
                .subscribe(info -> {
                    LogUtil.i("ChannelManagerUI", "killChannel result  " + info);
                }, e -> {
                    LogUtil.i("ChannelManagerUI", "killChannel fail   " + e.getMessage());
                });
        getDisposableList().add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the channel-change listener, then disposes every request added to the
        // disposable list.
        ChannelManagerUtils.getInstance().detachChannelChangeInfo();
        getDisposableList().dispose();
    }
}
