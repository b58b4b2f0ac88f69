/*
 * Base class for the landscape pages. It leaves the status bar untouched and shows the floating
 * holder's top group and main view only in portrait. It re-checks the orientation on every
 * configuration change and again on resume, when it also forces the bottom group visible.
 */
package app.devicelist;

import android.content.res.Configuration;
import android.view.View;

import app.util.DeviceInfo2;

import app.ixrolin.FloatingViewHolder;

import app.fragment.BaseFragment;

public class LandFragment extends BaseFragment {

    @Override
    public void setStatusBar(View statusBar) {

    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The same portrait flag drives both the top group and the main view, so they always
        // change together here.
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        FloatingViewHolder.setTopGroupVisible(portrait);
        FloatingViewHolder.setMainViewVisible(portrait);
    }

    @Override
    public void onResume() {
        super.onResume();
        FloatingViewHolder.setTopGroupVisible(!DeviceInfo2.isLandscape(getMainActivity()));
		FloatingViewHolder.setMainViewVisible(!DeviceInfo2.isLandscape(getMainActivity()));
        FloatingViewHolder.setBottomGroupVisible(true,getActivity());
    }
}
