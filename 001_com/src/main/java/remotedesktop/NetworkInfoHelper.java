/*
 * Fills a diagnostic record with the current remote connection's quality as read from the JNI. The
 * network state selects the small and big icons and the tip text, and bandwidth, delay and frame
 * rate are formatted through unit string resources. A null record is replaced by a new one;
 * otherwise the given record is updated in place and returned. A null JNI yields the fluent state
 * with zero readings.
 */
package remotedesktop;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.desktop.DiagnosticNetWorkInfoRes;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

/**
 * 功能描述：收集远程桌面连接的网络信息
 */
public class NetworkInfoHelper {

    /**
     * 填充网络信息到传入的对象中
     * @param newTopInfo 要填充的数据对象（如果为null则创建新对象）
     * @param jni        RemoteDesktopJni 实例
     * @param context    用于获取字符串资源的上下文
     * @return 填充好数据的对象
     */
    public static DiagnosticNetWorkInfoRes fillNetworkInfo(DiagnosticNetWorkInfoRes newTopInfo,
                                                           RemoteDesktopJni jni,
                                                           Context context) {
        // 如果传入null，就自己创建一个
        if (newTopInfo == null) {
            newTopInfo = new DiagnosticNetWorkInfoRes();
        }

        if (jni != null) {
            // 正常采集逻辑
            int networkState = jni.getNetworkState();
            // State 0 is fluent and 1 is slow. Every other value, including negatives, falls to
            // very slow, and the raw value is still stored.
            if (networkState == 0) {
                newTopInfo.setSmallImageResId(R.drawable.icon_small_remote_fluency);
                newTopInfo.setBigImageResId(R.drawable.icon_big_remote_fluency);
                newTopInfo.setStateTip(context.getString(R.string.remote_network_fluency));
            } else if (1 == networkState) {
                newTopInfo.setSmallImageResId(R.drawable.icon_small_remote_slow);
                newTopInfo.setBigImageResId(R.drawable.icon_big_remote_slow);
                newTopInfo.setStateTip(context.getString(R.string.remote_network_slow));
            } else {
                newTopInfo.setSmallImageResId(R.drawable.icon_small_remote_very_slow);
                newTopInfo.setBigImageResId(R.drawable.icon_big_remote_very_slow);
                newTopInfo.setStateTip(context.getString(R.string.remote_network_very_slow));
            }

            newTopInfo.setNetworkState(networkState);
            newTopInfo.setBandWidth(context.getString(
                    R.string.remote_bandwidth_unit, jni.getBandwidth()));
            // The delay text is filled whether or not latency is reported as available.
            newTopInfo.setSupportDelay(jni.isNetworkLatencyAvailable());
            newTopInfo.setDelay(context.getString(
                    R.string.remote_delay_unit, jni.getNetWorkLatencyFormat()));
            newTopInfo.setFps(context.getString(
                    R.string.remote_frame_rate_unit, jni.getFps()));
            newTopInfo.setConnectType(jni.getConnectedType());
        } else {
            // 空处理，设置默认“流畅”状态
            newTopInfo.setSmallImageResId(R.drawable.icon_small_remote_fluency);
            newTopInfo.setBigImageResId(R.drawable.icon_big_remote_fluency);
            newTopInfo.setStateTip(context.getString(R.string.remote_network_fluency));
            // These defaults mirror the state-0 branch, with zero readings, latency marked
            // unsupported and a connect type of -1.
            newTopInfo.setNetworkState(0);
            newTopInfo.setBandWidth(context.getString(R.string.remote_bandwidth_unit, 0));
            newTopInfo.setSupportDelay(false);
            newTopInfo.setDelay(context.getString(R.string.remote_delay_unit, "0"));
            newTopInfo.setFps(context.getString(R.string.remote_frame_rate_unit, 0));
            newTopInfo.setConnectType(-1);
        }

        return newTopInfo;
    }
}
