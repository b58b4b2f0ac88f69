/*
 * Shows the Android install tip screen as a fragment, and tapping the install area opens the
 * Android login guide. The inflated view is kept in rootView and reused on later onCreateView
 * calls, while the click listener is attached again each time.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

public class GuideAndroidInstallUI extends FragmentUI implements View.OnClickListener {
    private View rootView;
    private LinearLayout layout_install;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once keeps the same view across view recreations; attachToRoot false
        // leaves adding it to the container to the fragment machinery.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.guide_android_install_tips, container, false);
        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        layout_install = (LinearLayout) rootView.findViewById(R.id.layout_install);
        layout_install.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        startFragment(GuideAndroidLoginUI.class,null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
