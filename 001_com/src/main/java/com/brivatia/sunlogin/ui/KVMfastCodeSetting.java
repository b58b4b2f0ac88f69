/*
 * Shows a host's quick-access code together with a verification code read from the KVM device, and
 * lets the user share both. onResume sends an HTTPS GET for the device's current code, and
 * processData puts it on screen and records it in oldPassord. The refresh area swaps in a random
 * 4-character code, and the copy button opens an options menu to copy, email or text both codes.
 * On back, if the shown code is non-empty and differs from the last fetched one, savePassword
 * sends it to the device. oldPassord is the state shared between the fetch, the display and that
 * back-press check.
 */
package com.brivatia.sunlogin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.SunloginApplicationLike;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.nohttp.CallServer;
import com.brivatia.sunlogin.nohttp.HttpListener;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.TinkerManager;
import com.brivatia.sunlogin.utils.UIUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class KVMfastCodeSetting extends FragmentUI implements View.OnClickListener {

    private View mView;
    private TextView miteBex;
    private TextView verfyCode;
    private Host mHost;
    private Activity mActivity;
    /**
     * Holds the last code read from the device and stays empty until a fetch succeeds; comparing
     * against it tells a user-generated code apart from the device's own.
     */
    private String oldPassord = "";
    private AnalyticsManager mAnalyticsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mActivity = getActivity();
        mAnalyticsManager = getAnalyticsManager();
        if (bundle != null) {
            mHost = (Host) bundle.getSerializable("host");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.kvm_mitebex_setting, null);
            initView(mView);
            // Started only on first inflation; both callbacks of the fetch in getVerfy stop it.
            LoadingAnimUtil.startAnim(mView);
        }
        return mView;
    }

    public void initView(View rootView) {
        TextView textTitle = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        textTitle.setText(getString(R.string.mitebex));
        miteBex = (TextView) rootView.findViewById(R.id.fast_code);
        verfyCode = (TextView) rootView.findViewById(R.id.verfy_code);
        if (mHost != null) {
            // The quick-access code comes from the Host object and is passed through
            // UIUtils.getSpaceString before display; it is not refetched.
            miteBex.setText(UIUtils.getSpaceString(mHost.getMiteBex()));
        }
        RelativeLayout refersh = (RelativeLayout) rootView.findViewById(R.id.refersh);
        Button copy = (Button) rootView.findViewById(R.id.copy);
        copy.setOnClickListener(this);
        refersh.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refersh:
                refershMitebex();
                break;
            case R.id.copy:
                // This button does not copy directly; it opens the options menu, whose items
                // handle copy, email and SMS.
                openOptionsMenu();
                break;
            default:
                break;
        }
    }

    public void refershMitebex() {
        // Replaces the shown code only; nothing is sent to the device until the user presses back.
        String verfy = UIUtils.generRamdom(4);
        verfyCode.setText(verfy);
    }

    @Override
    protected boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(mActivity);
        menuInflater.inflate(R.menu.host_keycode_menu, menu);
        return true;
    }

    @Override
    protected boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.copy:
                // Each action is followed by an analytics click event.
                CopyClip();
                mAnalyticsManager.sendClickEvent("快访码操作", "复制", "快访码");
                break;
            case R.id.sendEmail:
                SendEmail();
                mAnalyticsManager.sendClickEvent("快访码操作", "发送email", "快访码");
                break;
            case R.id.sendSms:
                SendSms();
                mAnalyticsManager.sendClickEvent("快访码码操作", "发短信", "快访码");
                break;
        }
        // After handling an item, the result of the superclass is returned rather than true.
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi")
    private void CopyClip() {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // All three share actions build the same text: intro line, quick-access label and code,
        // then verification label and code, separated by newlines.
        String copyText = getString(R.string.kvm_mitebex_share_text) + "\n" + getString(R.string.mitebex) + ":"
                + miteBex.getText().toString() + "\n" + getString(R.string.forget_password_codes) + ":"
                + verfyCode.getText().toString();
        clipboard.setText(copyText);
        Toast.makeText(mActivity, R.string.CopySuccess, Toast.LENGTH_SHORT).show();
    }

    private void SendEmail() {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // A bare mailto URI leaves the recipient to the user; if no mail app handles it, the
            // catch shows the NoEmail toast.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            String copyText = getString(R.string.kvm_mitebex_share_text) + "\n" + getString(R.string.mitebex) + ":"
                    + miteBex.getText().toString() + "\n" + getString(R.string.forget_password_codes) + ":"
                    + verfyCode.getText().toString();
            intent.putExtra(Intent.EXTRA_TEXT, copyText);
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, mActivity.getString(R.string.NoEmail), Toast.LENGTH_SHORT).show();
        }
    }

    private void SendSms() {
        try {
            // A bare smsto URI leaves the recipient to the user; if no app handles it, the
            // exception is only printed and no toast is shown.
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            String copyText = getString(R.string.kvm_mitebex_share_text) + "\n" + getString(R.string.mitebex) + ":"
                    + miteBex.getText().toString() + "\n" + getString(R.string.forget_password_codes) + ":"
                    + verfyCode.getText().toString();
            intent.putExtra("sms_body", copyText);
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The code is fetched on every resume, so coming back to this screen rereads the device's
        // current code.
        getVerfy();

    }

    private void getVerfy() {
        // mHost is dereferenced here without a null check, so this fragment must be opened with a
        // host in its arguments.
        mHost.getAddr();
        String url = UIUtils.getDomainUrl(mHost) + "kvm_misc?action=get_identify";
        SunloginApplicationLike app = (SunloginApplicationLike) TinkerManager.getTinkerApplicationLike();
        // The URL built from the host's domain and the get_identify action is passed through
        // ReplaceSlapi before the request is made.
        String newurl = app.ReplaceSlapi(url);
        Request<String> request = NoHttp.createStringRequest(newurl, RequestMethod.GET);
        request.setHeader("User-Agent", UIUtils.getUserAgent());
        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        // The default SSL context's socket factory is used only when one exists; the hostname
        // verifier is set either way.
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        CallServer.getRequestInstance().add(1, request, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.i("response", response.get().toString());
                // The raw body goes to processData before the animation stops; a parse failure
                // there shows its own toast.
                processData(response.get().toString());
                LoadingAnimUtil.stopAnim();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                LoadingAnimUtil.stopAnim();
                Toast.makeText(mActivity, getString(R.string.get_mitebex_pwd_fail), Toast.LENGTH_SHORT).show();
            }

        }, true);
    }

    public void processData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json != null) {
                // A missing "identify" key or invalid JSON throws and is caught below, so the code
                // shown is left as it was.
                if (json.get("identify") != null) {
                    String vertyPassword = json.getString("identify");
                    String current = verfyCode.getText().toString().trim();
                    // The shown code is kept only when it is non-empty and differs from the
                    // previous fetch. For example, a fetch of 1234 on an empty field shows 1234;
                    // after a refresh to 5678, a later fetch of 1234 leaves 5678 on screen. In
                    // both cases oldPassord becomes 1234.
                    boolean keepCurrent = !TextUtils.isEmpty(current) && !current.equals(oldPassord);
                    oldPassord = vertyPassword;
                    if (!keepCurrent) {
                        verfyCode.setText(vertyPassword);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, getString(R.string.get_mitebex_pwd_fail), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public boolean onBackPressed() {
        // backFragment runs first, but the view fields are still held, so the shown code can still
        // be read and compared.
        backFragment();
        String newPassword = verfyCode.getText().toString().trim();
        // A code equal to the last fetched value, or an empty one, sends nothing; only a refreshed
        // code is written back to the device.
        if (!TextUtils.isEmpty(newPassword) && !newPassword.equals(oldPassord)) {
            savePassword();
        }
        return super.onBackPressed();
    }

    public void savePassword() {
        String domain = mHost.getAddr();
        UIUtils.getDomainAddress(domain);
        String password = verfyCode.getText().toString().trim();
        // The new code is put into the set_identify query string as it is, without encoding.
        String url = UIUtils.getDomainUrl(mHost) + "kvm_misc?action=set_identify&password=" + password;

        SunloginApplicationLike app = (SunloginApplicationLike) TinkerManager.getTinkerApplicationLike();
        String newurl = app.ReplaceSlapi(url);
        Request<String> request = NoHttp.createStringRequest(newurl, RequestMethod.GET);
        request.setHeader("User-Agent", UIUtils.getUserAgent());
        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        // This request is sent as the fragment is being left, and neither callback updates the
        // screen, so the user sees no outcome.
        CallServer.getRequestInstance().add(1, request, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.get());
                    if (json != null) {
                        if (json.get("err_no") != null) {
                            ((Integer) json.get("err_no")).intValue();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

        }, true);

    }

}
