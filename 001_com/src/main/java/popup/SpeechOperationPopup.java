/*
 * Shows a small in-call popup for muting voice, hanging up, and displaying the connected time.
 * showWithQuiet records the current mute state and sets the icon and tip text before showing the
 * popup. The mute and hang-up actions each notify the optional listener, and all three buttons
 * close the popup.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SpeechOperationPopup extends BasePopup implements View.OnClickListener
{
    public TextView connectedTimeText;
    
    public TextView quietTipsText;
    
    public ImageView quietIcon;
    
    /**
     * Written only by showWithQuiet; a mute tap sends the opposite value without storing it, and
     * the popup closes right after, so the next showing must pass the state again.
     */
    public boolean quiet;
    
    public SpeechActionListener listener;
    
    public SpeechOperationPopup(Context context)
    {
        super(context, R.layout.speech_operation_popup, -2, -2);
    }
    
    @Override
    public void onContentViewCreated(View view)
    {
        super.onContentViewCreated(view);
        view.findViewById(R.id.close).setOnClickListener(this);
        connectedTimeText = (TextView)view.findViewById(R.id.connected_time);
        quietTipsText = (TextView)view.findViewById(R.id.speech_quiet_tips);
        quietIcon = (ImageView)view.findViewById(R.id.speech_quiet_icon);
        view.findViewById(R.id.speech_quiet_operation).setOnClickListener(this);
        view.findViewById(R.id.speech_hang_up_operation).setOnClickListener(this);
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.close)
        {
            dismiss();
        }
        else if (id == R.id.speech_hang_up_operation)
        {
            if (listener != null)
            {
                listener.onHangUp();
            }
            dismiss();
        }
        else if (id == R.id.speech_quiet_operation)
        {
            // For example, when shown with quiet=false, a tap updates the icon and text to the
            // quiet state and reports true to the listener.
            boolean isQuiet = !quiet;
            updateQuietState(isQuiet);
            if (listener != null)
            {
                listener.onQuietChanged(isQuiet);
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    public void setListener(SpeechActionListener listener)
    {
        this.listener = listener;
    }
    
    public void updateQuietState(boolean isQuiet)
    {
        quietIcon.setImageResource(isQuiet ? R.drawable.speech_stop_quiet : R.drawable.speech_open_quiet);
        quietTipsText.setText(isQuiet ? R.string.speech_close_quiet : R.string.speech_open_quiet);
    }
    
    public void showWithQuiet(View anchor, boolean quiet)
    {
        this.quiet = quiet;
        updateQuietState(quiet);
        // CENTER_HORIZONTAL centers the popup across the window, with a 20 px vertical offset.
        showAtLocation(anchor, Gravity.CENTER_HORIZONTAL, 0, 20);
    }
    
    public void setConnectedTime(String time)
    {
        // Ignored while the popup is hidden or its views are not yet bound, so only updates made
        // during a showing appear.
        if (connectedTimeText != null && isShowing())
        {
            connectedTimeText.setText(time);
        }
    }
    
    public interface SpeechActionListener
    {
        void onQuietChanged(boolean quiet);
        
        void onHangUp();
    }
    
}
