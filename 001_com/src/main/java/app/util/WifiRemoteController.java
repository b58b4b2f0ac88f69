package app.util;

import com.brivatia.sunlogin.R;

import net.ixsavo.BooleanCallback;

/**
 * While started, prompts once each time the connection drops from Wi-Fi to another network.
 */
public class WifiRemoteController {

    /**
     * Wi-Fi 状态标记
     * <p>
     * 保存当前是否处于 Wi-Fi 环境，用于状态变化判断（如 Wi-Fi → 非 Wi-Fi 时提示）。
     */
    public boolean isWifiConnected = false;

    /**
     * Wi-Fi 网络状态回调
     * <p>
     * 当设备连接状态由 Wi-Fi 切换到其他网络时给用户提示。
     */
    public final BooleanCallback networkListener = this::onWifiStateChanged;

    // 单例模式（延迟加载）
    public static final class InstanceHolder {
        public static final WifiRemoteController INSTANCE = new WifiRemoteController();

        public static WifiRemoteController getInstance() {
            return INSTANCE;
        }
    }

    public static WifiRemoteController getInstance() {
        return InstanceHolder.getInstance();
    }


    public WifiRemoteController() {
    }

    /**
     * 当 Wi-Fi 状态发生变化时触发
     * <p>
     * 逻辑说明：
     * <ul>
     *     <li>当前连接成功 → 仅更新状态，不提示；</li>
     *     <li>从 Wi-Fi 切换为非 Wi-Fi → 弹出 Toast 提醒；</li>
     *     <li>非 Wi-Fi 断开或初始时 → 不提示，仅更新状态。</li>
     * </ul>
     *
     * @param isConnected 当前 Wi-Fi 是否已连接
     */
    public final void onWifiStateChanged(boolean isConnected) {
        // Only a change from Wi-Fi to non-Wi-Fi prompts. Repeated false calls stay silent because
        // the flag is updated below.
        if (!isConnected && isWifiConnected) {
            ToastUtils.showCustomToastById(AppContext.getContext(), R.string.not_wifi_remote_prompt);
        }

        isWifiConnected = isConnected;
    }

    /**
     * 启动 Wi-Fi 监听
     */
    public void start() {
        // Set from the current state before listening, so the first callback compares with reality
        // and not with the default false.
        isWifiConnected = NetworkUtils.isWifiConnected(AppContext.getContext());
        NetworkMonitor.getInstance().addListener(networkListener);
        NetworkMonitor.getInstance().register();

    }

    /**
     * 停止 Wi-Fi 监听
     */
    public void stop() {
        // Removes the same listener instance that start added.
        NetworkMonitor.getInstance().removeListener(networkListener);
        NetworkMonitor.getInstance().unregister();
    }


}
