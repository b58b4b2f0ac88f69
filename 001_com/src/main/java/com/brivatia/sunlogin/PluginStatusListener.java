package com.brivatia.sunlogin;

import android.view.View;
import android.widget.Toast;

import com.brivatia.sunlogin.bean.ConnectItem;
import com.brivatia.sunlogin.callback.OnPluginStatusListener;

import java.io.IOException;
import java.util.List;

//插件的状态监听器
class PluginStatusListener implements OnPluginStatusListener
{
    final MainActivity activity;
    //这里的activity是MainActivity
    PluginStatusListener(MainActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onConnected(List<ConnectItem> channels) {
        try {
            activity.llRemote.setVisibility(View.VISIBLE);
            activity.remoteAddress=channels.get(0).getConnectIP();
            activity.sunloginClient.startLocalSocketService(activity);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity,"异常",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDisconnected() {
        activity.llRemote.setVisibility(View.GONE);
    }
}
