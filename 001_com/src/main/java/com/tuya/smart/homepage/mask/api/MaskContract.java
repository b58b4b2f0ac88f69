package com.tuya.smart.homepage.mask.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tuya.smart.homepage.mask.GuideMaskLayer;
import com.tuya.smart.homepage.mask.GuideView;
import com.tuya.smart.homepage.mask.Priority;

import java.util.Map;

/** The home page's guide masks: the presenter decides when they show, the view (the home fragment) names their anchors. */
public interface MaskContract {
    interface Presenter {
        void start();

        void requestShowGuideMaskLayer();
    }

    interface View<P> {
        Activity activity();

        Fragment fragment();

        Context context();

        /** The guides the page wants, each with its priority. */
        Map<GuideView.Builder, Priority> anchorViewMap();

        void onShowGuideMaskLayer(GuideMaskLayer guideMaskLayer);

        void onGuideClicked(android.view.View clickedView);

        void setPresenter(P presenter);
    }
}
