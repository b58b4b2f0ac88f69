/*
 * Supplies the view and fixed placement values for a guide overlay about the game keyboard. Taps
 * on its acknowledge button are passed to a listener set by the caller.
 */
package guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.guideview.Component;

/**
 *
 * DESC 游戏提示layout
 */
public class GameKeyboardGuide implements Component {

    public OnGuideClickListener guideClickListener;

    @Override
    public View getView(LayoutInflater inflater) {

        LinearLayout ll = (LinearLayout) inflater
                .inflate(R.layout.guide_game_keyboard_layout, null);
        View knowButton = ll.findViewById(R.id.btn_know);
        knowButton.setOnClickListener(v -> GameKeyboardGuide.this.onKnowClick(v));
        return ll;
    }

    /**
     * Does nothing when no listener is set, so the guide can be shown before
     * setOnGuideClickListener is called.
     */
    public final void onKnowClick(View v) {

        if (guideClickListener != null) {
            guideClickListener.onGuideClick();
        }
    }

    /**
     * Fixed placement values read by the guide view; they do not depend on the inflated layout.
     */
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

    public void setOnGuideClickListener(OnGuideClickListener guideClickListener) {
        this.guideClickListener = guideClickListener;
    }

    public interface OnGuideClickListener {
        void onGuideClick();
    }
}
