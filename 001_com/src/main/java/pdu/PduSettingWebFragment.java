/*
 * Loads a temperature and humidity web page for the device whose serial arrives in the arguments.
 * onCreate reads the serial and the connect flag, and that flag picks both the title and the page
 * route. loadWebView then waits for the token login URL request. On success it builds the page URL
 * from the serial and the account credentials; on failure it shows the expiry dialog.
 */
package pdu;

import android.os.Bundle;

import com.brivatia.sunlogin.R;

import app.util.WebViewUtils;
import app.util.LoadingView;

import app.mvp.SimpleWebFragment;

import app.socket.SmartPlugJsonParser;

import io.reactivex.disposables.Disposable;

public class PduSettingWebFragment extends SimpleWebFragment {
    public String sn;
    public boolean isConnect;
    public static final String CONNECT_KEY = "is_connect";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sn = getArguments().getString("KEY_SN");
        isConnect = getArguments().getBoolean(CONNECT_KEY);
        setTitle(isConnect? getString(R.string.str_pdu_sensor_setting_web_title) : getString(R.string.str_pdu_temperature_humidity_web_title));
    }

    @Override
    public void loadWebView() {
        LoadingView.showLoadingView(rootView);
        // The subscription goes into the shared disposable list, which onDestroy disposes, so a
        // response that arrives after the page is gone does not touch the web view.
        Disposable disposable = WebViewUtils.getTokenLoginUrl()
                .subscribe(this::loadUrl, this::onUrlError);
        getDisposableList().add(disposable);
    }

    private void loadUrl(String tokenLoginUrl) throws Exception {
        // Connected devices open the settings route of the page; all others open the root route.
        String url = isConnect? "https://console.service.example/subs/mobile-web/temperature-humidity.html#/setting"
                : "https://console.service.example/subs/mobile-web/temperature-humidity.html#/";
        setUrl(SmartPlugJsonParser.buildSmartUrl(url, sn, getUserName(), getPassword()));
        setJumpLogin(true);
        setWebView(webView, rootView);
    }

    private void onUrlError(Throwable throwable) throws Exception {
        WebViewUtils.showExpireDialog(getMainActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDisposableList().dispose();
    }
}
