/*
 * Web page for applying for a host, which loads the current service's apply URL under the
 * apply-host title when created.
 */
package me;

import android.os.Bundle;

import com.brivatia.sunlogin.R;

import app.ixrolin.SessionState;
import app.mvp.SimpleWebFragment;

public class ApplyHostFragment extends SimpleWebFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndUrl(SessionState.getServiceUsed().getApplyUrl(), getString(R.string.apply_host_title));
    }
}
