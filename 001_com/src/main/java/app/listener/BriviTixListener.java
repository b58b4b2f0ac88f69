/*
 * Receives events about a status wrapper. Status updates and switch-off also carry the remote
 * device, switch-on and refresh carry only the status, and commands pass a command string along
 * with the status.
 */
package app.listener;

import com.brivatia.sunlogin.bean.BriviTixStatusWrap;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

public interface BriviTixListener {
    void onStatusUpdate(BriviTixStatusWrap briviTixStatusWrap, RemoteDevice remoteDevice);
    void onSwitchOn(BriviTixStatusWrap briviTixStatusWrap);
    void onSwitchOff(BriviTixStatusWrap briviTixStatusWrap, RemoteDevice remoteDevice);
    void onRefresh(BriviTixStatusWrap briviTixStatusWrap);
    void onCommand(String command, BriviTixStatusWrap briviTixStatusWrap);
}
