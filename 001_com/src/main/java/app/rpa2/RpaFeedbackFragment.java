/*
 * Shows a feedback web page in portrait, passing source=rpa as a file parameter and "feedback" as
 * the index path to WebViewFragment. The orientation the activity had when the fragment was
 * created is saved, portrait is forced on create and on each resume, and the saved orientation is
 * restored on each pause.
 */
package app.rpa2;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import app.mvp.WebViewFragment;

import java.util.HashMap;

public class RpaFeedbackFragment extends WebViewFragment {

    public static final String KEY_SOURCE = "source";
    public static final String VALUE_RPA = "rpa";

    public int originalOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before portrait is forced, so onPause can give the activity back its earlier
        // orientation.
        originalOrientation = getActivity().getRequestedOrientation();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_SOURCE, VALUE_RPA);
        setFileParams(params);
        setIndexPath("feedback");
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restored on every pause; portrait is set again in onResume.
        getActivity().setRequestedOrientation(originalOrientation);
    }

}
