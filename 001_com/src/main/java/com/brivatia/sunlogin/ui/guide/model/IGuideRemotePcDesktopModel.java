/*
 * Contract implemented by GuideRemotePcDesktopModelImpl for host lookup, login and desktop plugin
 * connection. That class also has loginExpressRemoteHost, getRemoteKvmHost and the VGA listener
 * setter, which are reachable only through the concrete type.
 */
package com.brivatia.sunlogin.ui.guide.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import io.reactivex.Flowable;

import java.util.ArrayList;

public interface IGuideRemotePcDesktopModel {

    public Flowable<Host> loginRemoteHost(@Nullable String username, @NonNull String password, @NonNull Host host);

    public Flowable<Integer> connectedRemoteDesktopPlugin(@NonNull RemoteDesktopJni desktopJni, @NonNull Host host);

    public Flowable<Host> getRemoteHost(@NonNull String keycode);

    public Flowable<ArrayList<Host>> getRemoteAndroidHost();

    public Flowable<Host> getAndroidRemoteHost(final Host host);

    public void cancelPlugin(JavaPlugin javaPlugin);
}
