/*
 * Supplies one guide-overlay component. getView inflates a layout whose know button forwards taps
 * to an optional listener, and the four placement getters return fixed values.
 */
package com.brivatia.sunlogin.ui.guide.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.guideview.Component;

public class GameKeyboardComponent implements Component {

    private OnGuideClickListener mOnGuideClickListener;

    @Override
    public View getView(LayoutInflater inflater) {
        // Each call inflates a fresh view; with a null parent, the root's layout parameters are
        // not resolved against any container.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.guide_game_keyboard_layout, null);
        ll.findViewById(R.id.btn_know).setOnClickListener(view -> {
            // The listener is optional, and a tap does nothing until setOnGuideClickListener is
            // called. The listener is read at tap time, so setting it after getView still takes
            // effect.
            if (mOnGuideClickListener != null) {
                mOnGuideClickListener.onGuideClickListener();
            }
        });
        return ll;
    }

    @Override
    public int getAnchor() {
        return 1;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return -10;
    }

    @Override
    public int getYOffset() {
        return 30;
    }

    public void setOnGuideClickListener(OnGuideClickListener onGuideClickListener) {
        this.mOnGuideClickListener = onGuideClickListener;
    }

    public interface OnGuideClickListener {
        void onGuideClickListener();
    }
}
