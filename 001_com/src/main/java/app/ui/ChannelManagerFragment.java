/*
 * Lists the user's remote channels, shows how many are open against a limit, and lets the user
 * close one. loadChannels fetches the online status, parses it into a ChannelInfo and hands it to
 * onChannelsLoaded, which replaces the list and the count text. A status listener registered with
 * ChannelManager reloads the whole list on any channel message and drops a single entry when one
 * is removed. Closing a channel needs confirmation in a dialog; it then sends a kill request and
 * removes the row at once, and the request's result is only logged. Subscriptions go into the base
 * fragment's disposable list, which onDestroy disposes after unregistering the listener.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ChannelInfo;
import com.brivatia.sunlogin.bean.ChannelInfo.Channel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.channel.listener.ChannelListeners;
import app.dialog.ActionDialog;
import app.fragment.BaseFragment;
import app.base.BaseListAdapter;
import app.base.BaseViewHolder;
import app.util.AppLog;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.websocket.DeviceInfo;

import io.reactivex.disposables.Disposable;

import oray.sunlogin.channel.service.dto.ChannelOperationCpp;

import remote.channel.ChannelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChannelManagerFragment extends BaseFragment {

    private BaseListAdapter<Channel> channelAdapter;
    private TextView percentText;
    /**
     * Limit taken from the server response, or -1 when the response has no count.
     */
    private int channelCount;
    /**
     * Backing list shared with the adapter's setItems calls; after the first load it is the list
     * taken from the response.
     */
    private List<Channel> channels;
    private View rootView;

    private void initViews() {
        // 标题设置
        TextView textView = rootView.findViewById(R.id.g_headtitle_title_textview);
        textView.setText(R.string.channel_manager);
        percentText = rootView.findViewById(R.id.current_channel_percent);
        // Shows 0 of -1 until the first load replaces it.
        percentText.setText(getString(R.string.current_channel_percent, "0", "-1"));
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // 创建垂直的列表布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        channels = new ArrayList<>();
        channelAdapter = new BaseListAdapter<ChannelInfo.Channel>(getActivity(), R.layout.channel_item, channels) {
            @Override
            public void bindItem(BaseViewHolder holder, Channel data) {
                // Missing terminal info gives an empty name, and missing connection info gives an
                // empty platform string, which maps to the generic icon.
                holder.setText(R.id.channel_name, data.getTerminalInfo() != null
                        ? data.getTerminalInfo().getPcName() : "");
                holder.setImageResource(R.id.platform_icon, getPlatformIconRes(data.getConnection() != null
                        ? data.getConnection().getOs() : ""));
                holder.setOnClickListener(R.id.close_channel, v -> onCloseChannel(data, v));
            }

            @SensorsDataInstrumented
            private void onCloseChannel(Channel channel, View view) {
                showKillChannelDialog(channel);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        // 设置适配器
        recyclerView.setAdapter(channelAdapter);
        showLoading();
        loadChannels();
        ChannelManager.getInstance().registerStatusListener(new ChannelListeners.OnChannelMessageListener() {
            @Override
            public void onChannelMessage(String clientId, ChannelOperationCpp.Channel channelInfo) {
                // Any channel message triggers a full reload rather than an update of one row.
                loadChannels();
            }

            @Override
            public void onChannelRemoved(String clientId) {
                // Nothing to do when the list is empty or the removed client id is blank.
                if (channels == null || channels.size() <= 0 || TextUtils.isEmpty(clientId)) {
                    return;
                }
                Channel delChannel =  null;
                for (Channel channel : channels) {
                    // Objects.equals is null-safe, and only the first channel with a matching
                    // client id is removed.
                    if (Objects.equals(channel.getClientId(),clientId)) {
                        delChannel = channel;
                        break;
                    }
                }
                if (delChannel != null) {
                    removeChannel(delChannel);
                }

            }
        });
    }

    private void showLoading() {
        LoadingView.showLoadingView(rootView);
    }

    /**
     * 显示关闭通道的确定弹窗
     *
     * @param channel 通道信息
     */
    private void showKillChannelDialog(Channel channel) {
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.setTitleText(channel.getTerminalInfo() != null
                ? channel.getTerminalInfo().getPcName() : "");
        actionDialog.setMessage(getString(R.string.channel_kill_message));
        actionDialog.setPositiveButton(getString(R.string.channel_close_confirm), (dialog, which) -> onKillConfirmed(channel,dialog,which));
        actionDialog.setNegativeButton(getString(R.string.Cancel));
        actionDialog.show();
    }

    private static void onKillChannelSuccess(String result) throws Exception {
        // 关闭通道成功
        AppLog.info(ChannelManagerFragment.class.getSimpleName(), "killChannel result  " + result);
    }

    private static void onKillChannelError(Throwable throwable) throws Exception {
        //关闭通道失败
        AppLog.info(ChannelManagerFragment.class.getSimpleName(), "killChannel fail   " + throwable.getMessage());
    }

    private void killChannel(String clientId) {
        Disposable disposable = SunloginApi.postClientIdRequest(DeviceInfo.getUserId(), clientId)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> onKillChannelSuccess(result), throwable -> onKillChannelError(throwable));
        // Added to the shared disposable list so that a request still running is disposed in
        // onDestroy.
        getDisposableList().add(disposable);
    }

    private void onChannelsLoaded(ChannelInfo data) throws Exception {
        hideLoading();
        channels = data.getChannels();
        ChannelInfo.ChannelCount channelChannelCount = data.getChannelCount();
        // A missing count becomes -1, which the count text shows as the limit.
        channelCount = channelChannelCount == null ? -1 : channelChannelCount.getQuantity();
        updateChannelCountText();
        channelAdapter.setItems(channels);
    }

    private void onChannelsLoadFailed(Throwable throwable) throws Exception {
        hideLoading();
        AppLog.info(ChannelManagerFragment.class.getSimpleName(), "Channels fail " + throwable.getMessage());
    }

    @SensorsDataInstrumented
    private void onKillConfirmed(Channel channel,DialogInterface dialog, int which) {
        killChannel(channel.getClientId());
        // The row is removed right after the request is sent without waiting for the server;
        // onKillChannelError only logs, so a failed kill is not shown in the list until a later
        // reload brings the channel back.
        removeChannel(channel);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void removeChannel(Channel channel) {
        channels.remove(channel);
        updateChannelCountText();
        channelAdapter.setItems(channels);
    }

    private void updateChannelCountText() {
        // A null list counts as 0 open channels; for example, 3 channels with a quantity of 5
        // gives the arguments 3 and "5".
        percentText.setText(getString(R.string.current_channel_percent,
                channels == null ? 0 : channels.size(),
                String.valueOf(channelCount)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.channel_manager_ui, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChannelManager.getInstance().unregisterStatusListener();
        getDisposableList().dispose();
    }

    private int getPlatformIconRes(String platform) {
        // Lower-cases the value before the checks; a null or empty platform fails every test and
        // gets the generic icon.
        if (!TextUtils.isEmpty(platform)) {
            platform = platform.toLowerCase();
        }
        if ("ios".equalsIgnoreCase(platform)) {
            return R.drawable.channel_item_ios;
        } else if ("android".equalsIgnoreCase(platform)) {
            return R.drawable.channel_item_android;
        } else if ("linux".equalsIgnoreCase(platform) || "OrayKvm".equalsIgnoreCase(platform)) {
            return R.drawable.channel_item_linux;
        } else if ("mac".equalsIgnoreCase(platform) || !TextUtils.isEmpty(platform)
                && platform.contains("mac")) {
            return R.drawable.channel_item_mac;
        } else if ("window".equalsIgnoreCase(platform) || !TextUtils.isEmpty(platform)
                && platform.contains("window")) {
            return R.drawable.channel_item_windows;
        } else {
            return R.drawable.channel_item_normal;
        }
    }

    private void loadChannels() {
        // The parsing in map runs on the fetch result before it reaches onChannelsLoaded; an error
        // at either step goes to onChannelsLoadFailed, which only hides the loading view and logs.
        Disposable disposable = SunloginApi.fetchOnlineStatus()
                .map(ChannelManager::parseChannelInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onChannelsLoaded, this::onChannelsLoadFailed);
        getDisposableList().add(disposable);
    }

    private void hideLoading() {
        LoadingView.hideLoading();
    }
}
