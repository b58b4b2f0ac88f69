package com.tuya.smart.homepage.mask;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One guide of a mask layer: an arrow image shown next to its anchor view (shifted by the
 * offset); a click on it is told to the positive click callback.
 */
public class GuideView {

    /** Told when the user clicks the guide. */
    public interface OnPositiveClickCallback {
        void onGuideViewClicked(View clickedView);
    }

    private final Builder builder;

    private GuideView(Builder builder) {
        this.builder = builder;
    }

    public View getAnchorView() {
        return builder.anchorView;
    }

    /** The arrow of this guide, placed on the layer where the anchor is; after a click on it, then runs. */
    View createView(Context context, int[] layerOrigin, Runnable then) {
        ImageView arrow = new ImageView(context);
        if (builder.arrowSrc != 0) {
            arrow.setImageResource(builder.arrowSrc);
        }
        int[] anchor = new int[2];
        builder.anchorView.getLocationOnScreen(anchor);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = anchor[0] - layerOrigin[0] + builder.offsetX;
        params.topMargin = anchor[1] - layerOrigin[1] + builder.anchorView.getHeight() + builder.offsetY;
        arrow.setLayoutParams(params);
        arrow.setOnClickListener(v -> {
            if (builder.onPositiveClickListener != null) {
                builder.onPositiveClickListener.onGuideViewClicked(builder.anchorView);
            }
            then.run();
        });
        return arrow;
    }

    public static class Builder {
        private final View anchorView;
        private int arrowSrc;
        private int offsetX;
        private int offsetY;
        private OnPositiveClickCallback onPositiveClickListener;

        public Builder(View anchorView) {
            this.anchorView = anchorView;
        }

        public View getAnchorView() {
            return anchorView;
        }

        public OnPositiveClickCallback getOnPositiveClickListener() {
            return onPositiveClickListener;
        }

        public Builder setArrowSrc(int arrowSrc) {
            this.arrowSrc = arrowSrc;
            return this;
        }

        public Builder setOffset(int x, int y) {
            this.offsetX = x;
            this.offsetY = y;
            return this;
        }

        public Builder setOnPositiveClickListener(OnPositiveClickCallback listener) {
            this.onPositiveClickListener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
