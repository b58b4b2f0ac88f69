/*
 * Hosts a web page for adding a boot stick device, pre-filling the serial from a scan result when
 * one was passed, and lets the page report success back to the app.
 */
package app.host;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;

import app.device2.HostSettings;
import app.mvp.SimpleWebFragment;
import app.parser.JsonRequests;
import app.util.WebViewUtils;

public class AddStickFragment extends SimpleWebFragment {


    public boolean scanSucceeded;
    public String scanResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getArguments();
        if (params != null){
            this.scanResult = params.getString("TAB_MORE_SCAN_RESULT");
        }
        String pageUrl = "https://app.example/mc/device/add?" +WebViewUtils.getLangQuery();
        // The scanned value is added as the sn parameter only when present; without it the page
        // loads with just the language query.
        if(!TextUtils.isEmpty(this.scanResult)){
            pageUrl += "&sn="+ this.scanResult;
        }

        setTitleAndUrl(pageUrl,this.getString(R.string.boot_stick_add));

    }

    @Override
    public void handleWebOperation(String operation) {
        if(!TextUtils.isEmpty(operation)) {
            // The operation string is read for a boolean success field, and on success the host
            // settings singleton is set to guest. An empty operation leaves the previous result in
            // place.
            boolean success = JsonRequests.getBooleanField(operation, "success");
            this.scanSucceeded = success;
            if (success) {
                HostSettings.getInstance().setGuest(true);
            }
        }
    }

    @Override
    public void onDialogConfirm() {
        // Confirming the dialog leaves the page only after a successful add.
        if(this.scanSucceeded) {
            backFragment();
        }
    }
}
