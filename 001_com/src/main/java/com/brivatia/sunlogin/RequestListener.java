package com.brivatia.sunlogin;

import android.util.Log;

import com.brivatia.sunlogin.callback.OnRequestListener;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import javax.net.ssl.SSLContext;

//请求
class RequestListener implements OnRequestListener
{
    final  MainActivity activity;
    //这里的activity是MainActivity
    RequestListener(MainActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void request(String remoteAddress)
    {
        Log.i(MainActivity.TAG,"remoteAddress:"+remoteAddress);
        Request<String> request = NoHttp.createStringRequest(remoteAddress);
        SSLContext sSLContext = SSLContextUtil.getDefaultSLLContext();
        if (sSLContext != null) {
            request.setSSLSocketFactory(sSLContext.getSocketFactory());
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        RequestQueue requestQueue = NoHttp.newRequestQueue();
        requestQueue.add(0, request, new ResponseListener(this));
    }
}
