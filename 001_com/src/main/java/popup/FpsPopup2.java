/*
 * Bottom popup offering three frame rate choices and reporting the pick to an FpsListener: a
 * recommended setting, a fixed 60, and the remote's maximum. showWithMaxFps stores the maximum in
 * fps and sets up the max row before showing. onClick reads that stored value, so the max choice
 * reports whatever value was passed on the last show.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FpsPopup2 extends PopupWindow implements View.OnClickListener {

    public final Context context ;
    public FpsListener fpsListener ;
    /**
     * Set only by showWithMaxFps; the max option reports this value.
     */
    public int fps;
    public TextView maxFpsText;
    public FpsPopup2(Context context) {
        super(context) ;
        this.context = context ;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));

        initView();
    }

    public final void initView() {
        // Inflated once from the constructor with no parent. The listeners attached here stay for
        // the popup's lifetime.
        View view = LayoutInflater.from(context).inflate(R.layout.change_fps_view, null);
        setContentView(view);

        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.recommend_fps).setOnClickListener(this);
        view.findViewById(R.id.balance_fps).setOnClickListener(this);
        maxFpsText = view.findViewById(R.id.max_fps);
        maxFpsText.setOnClickListener(this);

    }

    public void setFpsListener(FpsListener fpsListener) {
        this.fpsListener = fpsListener;
    }

    public void showWithMaxFps(View anchor, int maxFps) {
        // The max row is hidden unless its value exceeds the fixed 60 option. Example: maxFps 120
        // shows a row labelled with 120, while maxFps 60 or 30 hides it.
        maxFpsText.setVisibility(maxFps <= 60 ? View.GONE : View.VISIBLE);
        maxFpsText.setText("最大"+maxFps);
        this.fps = maxFps;
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every choice dismisses the popup, even with no listener set; a null listener just drops
        // the choice.
        if (v.getId() == R.id.cancel){
            dismiss();
        }else if (v.getId() == R.id.recommend_fps){
            if (fpsListener!=null) {
                fpsListener.onRecommendSelected();
            }
            dismiss();
        }else if (v.getId() == R.id.balance_fps){
            if (fpsListener!=null) {
                fpsListener.onFpsSelected(60);
            }
            dismiss();
        }else if (v.getId() == R.id.max_fps){
            if (fpsListener!=null) {
                fpsListener.onFpsSelected(fps);
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface FpsListener {
        void onRecommendSelected();
        void onFpsSelected(int fps);
    }
}
