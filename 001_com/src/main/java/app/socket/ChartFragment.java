/*
 * Shows a web chart page for a smart plug. onCreate reads the serial, model, chart URL, channel
 * index and title from the fragment arguments. loadWebView then waits for a token-login request:
 * on success it builds the final chart URL and hands it to the base class's web view, and on
 * failure it shows an expiry dialog. Arguments must be set before onCreate, because getArguments()
 * is used without a null check.
 */
package app.socket;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;

import app.mvp.SimpleWebFragment;

import app.util.LoadingView;
import app.util.SmartPlugApi;
import app.util.WebViewUtils;

public class ChartFragment extends SimpleWebFragment {
    public static final String MODEL_KEY = "MODEL";
    public static final String INDEX_KEY = "INDEX";
    public static final String CHART_URL_KEY = "CHARTURL";
    public static final String TITLE_KEY = "TITLE";

    public String chartUrl;
    public int index;
    public String snKey;
    public String model;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read under the literal KEY_SN rather than a constant. ElectricCensusFragment puts the
        // plug serial under the same literal.
        snKey = getArguments().getString("KEY_SN");
        model = getArguments().getString(MODEL_KEY);
        chartUrl = getArguments().getString(CHART_URL_KEY);
        // getInt returns 0 when INDEX is absent. Callers that never set it therefore get channel 0
        // in P8-family URLs.
        index = getArguments().getInt(INDEX_KEY);
        String title = getArguments().getString(TITLE_KEY);
        // A missing or empty TITLE falls back to the default electric-use title. The electric
        // chart opened from ElectricCensusFragment sets no TITLE, so it lands here.
        if (TextUtils.isEmpty(title)) {
            setTitle(getString(R.string.electric_use_census));
        } else {
            setTitle(title);
        }
    }

    @Override
    public void loadWebView() {
        LoadingView.showLoadingView(rootView);
        WebViewUtils.getTokenLoginUrl().subscribe(this::loadChartPage, this::onChartError);
    }

    private void loadChartPage(String loginUrl) throws Exception {
        setUrl(buildChartUrl());
        setJumpLogin(true);
        setWebView(webView, rootView);
    }

    public final String buildChartUrl() {
        // P8 and P8 Pro models get a page URL that also carries the channel index. Every other
        // model gets the plain smart URL without it.
        if (SmartPlugApi.isP8OrP8ProModel(model)) {
            return SmartPlugJsonParser.buildPageUrl(chartUrl, snKey, index, getUserName(), getPassword());
        }
        return SmartPlugJsonParser.buildSmartUrl(chartUrl, snKey, getUserName(), getPassword());
    }

    private void onChartError(Throwable error) throws Exception {
        WebViewUtils.showExpireDialog(getMainActivity());
    }

}
