package com.brivatia.sunlogin;

import android.util.Log;

import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

class ResponseListener implements  OnResponseListener<String>
{
    final RequestListener outer;
    ResponseListener(RequestListener o)
    {
        outer=o;
    }

    @Override
    public void onStart(int what) {

    }


    @Override
    public void onSucceed(int what, Response<String> response)
    {
        Log.i(MainActivity.TAG,"onSucceed:"+response.get());
    }

    @Override
    public void onFailed(int what, Response<String> response)
    {
        Log.i(MainActivity.TAG,"onFailed:"+response.getException().getLocalizedMessage());
    }

    @Override
    public void onFinish(int what) {

    }
}
