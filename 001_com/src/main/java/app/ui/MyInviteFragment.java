/*
 * Loads the packaged web page found under the index path "myinvite".
 */
package app.ui;

import android.os.Bundle;

import app.mvp.WebViewFragment;

public class MyInviteFragment extends WebViewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIndexPath("myinvite");
    }
}
