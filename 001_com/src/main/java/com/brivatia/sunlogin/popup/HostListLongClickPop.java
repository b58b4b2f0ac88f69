/*
 * Shows a small move-to-top and delete menu beside a long-pressed list row, above the row when
 * there is room and below it otherwise. The content is inflated and measured once in the
 * constructor, so its height is known before placement. Each button dismisses the menu before
 * calling the listener.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 设备列表长按弹窗
 */
public class HostListLongClickPop extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private OnHostListLongClickPopListener mListener;
    private int popupHeight;
    private Button btn_to_top;

    public HostListLongClickPop(Context context) {
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hostlist_long_click_pop, null);
        setContentView(view);
        btn_to_top = view.findViewById(R.id.btn_list_pop_to_top);
        Button btn_delete = view.findViewById(R.id.btn_list_pop_delete);
        btn_to_top.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        // Measured without constraints so that popupHeight holds the content's natural height
        // before the window is laid out, letting show decide between above and below.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = view.getMeasuredHeight();
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int statusHeight = DisplayUtils.getStatusHeight(mContext);
        // Above only if the space between the status bar and the anchor's top fits the menu. For
        // example, with anchor top 300, status bar 60 and menu 200, 240 >= 200, so y = 100; a 260
        // px menu would go below, at the anchor's bottom.
        if (location[1] - statusHeight >= popupHeight) {
            // With NO_GRAVITY, x and y are the screen position of the popup's top-left corner; x
            // starts at the anchor's horizontal centre.
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2, location[1] - popupHeight);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2, location[1] + anchor.getHeight());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_list_pop_to_top:
                // Without a listener the click neither dismisses nor acts; with one, dismissal
                // happens before the callback runs.
                if (mListener != null) {
                    dismiss();
                    mListener.toTop();
                }
                break;
            case R.id.btn_list_pop_delete:
                if (mListener != null) {
                    dismiss();
                    mListener.delete();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setToTopText(int res) {
        // Guarded against a null button, though the constructor always sets it.
        if (btn_to_top != null)
            btn_to_top.setText(res);
    }

    public void setOnHostListLongClickPopListener(OnHostListLongClickPopListener listener) {
        mListener = listener;
    }

    public interface OnHostListLongClickPopListener {
        void toTop();

        void delete();
    }
}
