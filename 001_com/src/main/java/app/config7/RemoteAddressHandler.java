/*
 * Turns each text change into a NoHttp string request whose URL is the changed text itself, and
 * logs the result. The TLS socket factory comes from SSLContextUtil when it returns a context, and
 * its hostname verifier is set on every request. Results are only logged; nothing is stored or
 * passed back.
 */
package app.config7;

import android.util.Log;

import app.callback.StringEventListener;

import com.brivatia.sunlogin.plugin.test.MainActivity;
import com.brivatia.sunlogin.util.https.SSLContextUtil;

import com.yanzhenjie.nohttp.NoHttp;

import javax.net.ssl.SSLContext;

import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class RemoteAddressHandler implements StringEventListener {

    public static final String TAG = "MainActivity";

    public final MainActivity activity;

    public RemoteAddressHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String s) {
        Log.i(TAG, "remoteAddress:" + s);

        // The whole text is used as the URL as it stands, so each change sends its own request,
        // even for a partly typed address.
        Request request = NoHttp.createStringRequest(s);
        SSLContext defaultSLLContext = SSLContextUtil.getDefaultSLLContext();
        // Without a context the request keeps NoHttp's default socket factory; the hostname
        // verifier below is set either way.
        if (defaultSLLContext != null) {
            request.setSSLSocketFactory(defaultSLLContext.getSocketFactory());
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        // Queued with what = 0, which comes back in each callback; only success and failure do
        // anything, and both just log.
        NoHttp.getRequestQueueInstance().add(0, request, new OnResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.i(TAG, "onSucceed:" + response.get());
            }

            @Override
            public void onFinish(int what) {

            }

            @Override
            public void onStart(int what) {

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Log.i(TAG, "onFailed:" + response.getException().getLocalizedMessage());
            }
        });
    }
}
