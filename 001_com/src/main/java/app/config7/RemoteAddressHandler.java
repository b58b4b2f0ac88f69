package app.config7;

import android.util.Log;

import app.callback.StringEventListener;

import com.brivatia.sunlogin.MainActivity;
import com.brivatia.sunlogin.util.SSLContextUtils;

import http.r_2;

import javax.net.ssl.SSLContext;

import jj.h_2;
import jj.i_2;
import jj.m_2;

public class RemoteAddressHandler implements StringEventListener {

    public final MainActivity activity;

    public RemoteAddressHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each new address starts one HTTPS request; the outcome is only logged and the activity is
     * not updated.
     */
    @Override
    public void onTextChanged(String s) {
        Log.i(MainActivity.TAG, "remoteAddress:" + s);

        i_2 request = r_2.o(s);
        SSLContext defaultSLLContext = SSLContextUtils.getDefaultSLLContext();
        // The custom socket factory is set only when a default context exists; the hostname
        // verifier is always set.
        if (defaultSLLContext != null) {
            request.A0(defaultSLLContext.getSocketFactory());
        }
        request.s0(SSLContextUtils.HOSTNAME_VERIFIER);
        r_2.x().b(0, request, new h_2<String>() {
            @Override
            public void a(int what, m_2<String> response) {
                Log.i(MainActivity.TAG, "onSucceed:" + response.get());
            }

            @Override
            public void b(int what) {

            }

            @Override
            public void c(int what) {

            }

            @Override
            public void d(int what, m_2<String> response) {
                Log.i(MainActivity.TAG, "onFailed:" + response.getException().getLocalizedMessage());
            }
        });
    }
}
