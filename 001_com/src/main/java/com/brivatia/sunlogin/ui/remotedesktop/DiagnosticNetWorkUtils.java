/*
 * Fills a DiagnosticNetWorkInfoRes with the icons, tip text and readings shown for remote desktop
 * network quality. The object passed in is reused, or a new one is created when it is null, and
 * that same object is returned. Readings come from the given RemoteDesktopJni; without one, fixed
 * defaults are written instead.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.desktop.DiagnosticNetWorkInfoRes;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

/**
 * <p>Description:远程桌面，网络检测处理 </p>
 */
public class DiagnosticNetWorkUtils {

    public static DiagnosticNetWorkInfoRes getNetworkStateRes(DiagnosticNetWorkInfoRes diagnosticNetWorkInfoRes, RemoteDesktopJni remoteDesktopJni, Context context) {
        if (diagnosticNetWorkInfoRes == null) {
            diagnosticNetWorkInfoRes = new DiagnosticNetWorkInfoRes();
        }
        if (remoteDesktopJni != null) {
            // State 0 maps to the fluency resources, 1 to the slow ones, and any other value,
            // negative included, to very slow; for example both 2 and -1 pick the very slow icons
            // and tip.
            int state = remoteDesktopJni.getNetworkState();
            if (0 == state) {
                diagnosticNetWorkInfoRes.setSmallImageResId(R.drawable.icon_small_remote_fluency);
                diagnosticNetWorkInfoRes.setBigImageResId(R.drawable.icon_big_remote_fluency);
                diagnosticNetWorkInfoRes.setStateTip(context.getString(R.string.remote_network_fluency));
            } else if (1 == state) {
                diagnosticNetWorkInfoRes.setSmallImageResId(R.drawable.icon_small_remote_slow);
                diagnosticNetWorkInfoRes.setBigImageResId(R.drawable.icon_big_remote_slow);
                diagnosticNetWorkInfoRes.setStateTip(context.getString(R.string.remote_network_slow));
            } else {
                diagnosticNetWorkInfoRes.setSmallImageResId(R.drawable.icon_small_remote_very_slow);
                diagnosticNetWorkInfoRes.setBigImageResId(R.drawable.icon_big_remote_very_slow);
                diagnosticNetWorkInfoRes.setStateTip(context.getString(R.string.remote_network_very_slow));
            }
            // The raw state is stored as well as the resources picked from it.
            diagnosticNetWorkInfoRes.setNetworkState(state);
            //带宽
            diagnosticNetWorkInfoRes.setBandWidth(context.getString(R.string.remote_bandwidth_unit, remoteDesktopJni.getBandwidth()));
            //延迟
            diagnosticNetWorkInfoRes.setSupportDelay(remoteDesktopJni.isNetworkLatencyAvailable());
            // The delay text is filled even when latency is reported as unavailable; the support
            // flag set just before is kept as a separate field.
            diagnosticNetWorkInfoRes.setDelay(context.getString(R.string.remote_delay_unit, remoteDesktopJni.getNetWorkLatencyFormat()));
            //帧率
            diagnosticNetWorkInfoRes.setFps(context.getString(R.string.remote_frame_rate_unit, remoteDesktopJni.getFps()));
            //连接方式
            diagnosticNetWorkInfoRes.setConnectType(remoteDesktopJni.getConnectedType());
        } else {
            // With no connection object, every field is reset to the fluency look with zero
            // readings, so a reused object keeps no values from an earlier call.
            diagnosticNetWorkInfoRes.setSmallImageResId(R.drawable.icon_small_remote_fluency);
            diagnosticNetWorkInfoRes.setBigImageResId(R.drawable.icon_big_remote_fluency);
            diagnosticNetWorkInfoRes.setStateTip(context.getString(R.string.remote_network_fluency));

            diagnosticNetWorkInfoRes.setNetworkState(0);
            diagnosticNetWorkInfoRes.setBandWidth(context.getString(R.string.remote_bandwidth_unit, 0));
            diagnosticNetWorkInfoRes.setSupportDelay(false);
            diagnosticNetWorkInfoRes.setDelay(context.getString(R.string.remote_delay_unit, "0"));
            diagnosticNetWorkInfoRes.setFps(context.getString(R.string.remote_frame_rate_unit, 0));
            // -1 is written as the connection type here, a value not read from any connection.
            diagnosticNetWorkInfoRes.setConnectType(-1);
        }
        return diagnosticNetWorkInfoRes;
    }
}
