/*
 * Opens a web page of the user's benefits, titled my_welfare. Its address carries the user id, and
 * the name and password are added through WebPackageManager before it is passed to the parent.
 */
package app.ui;

import android.os.Bundle;

import com.brivatia.sunlogin.R;

import app.util.WebPackageManager;

import app.mvp.SimpleWebFragment;

public class MyBenefitsFragment extends SimpleWebFragment {

    public final String getBenefitsUrl() {

        String mUrl = "https://cc.vendor.example/appclient.html#/my-benefits/?theme=light&platform=mobile&userid=" + getUserId();
        mUrl = WebPackageManager.buildFullUrl(mUrl, getUserName(), getPassword(),"",false, false, null);
        return mUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL is built before setTitleAndUrl is called, so the user name, id and password must
        // already be available in onCreate.
        setJumpLogin(true);
        setTitleAndUrl(getBenefitsUrl(), R.string.my_welfare);
    }
}
