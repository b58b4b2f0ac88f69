/*
 * Opens the feedback page in a local web view with source set to rpa as a file parameter, and
 * keeps the activity in portrait while this screen is shown: the earlier requested orientation is
 * saved in onCreate, portrait is set again on every resume, and the saved orientation is restored
 * on pause.
 */
package com.brivatia.sunlogin.rpa;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.brivatia.sunlogin.base.BaseLocalWebView;

import java.util.HashMap;

public class RpaFeedBackUI extends BaseLocalWebView {

    private static final String SOURCE_KEY = "source";
    private static final String SOURCE_VALUE = "rpa";
    /**
     * Orientation the activity requested before this screen, restored in onPause.
     */
    private int mScreenOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenOrientation = getActivity().getRequestedOrientation();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        HashMap<String, String> fileParams = new HashMap<>();
        fileParams.put(SOURCE_KEY, SOURCE_VALUE);
        setFileParams(fileParams);
        setFileIndex("feedback");
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().setRequestedOrientation(mScreenOrientation);
    }
}
