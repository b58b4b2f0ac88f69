/*
 * Full-screen popup built from the motionsetting layout with a repeating background, shown over a
 * parent view. The constructor inflates the view and creates the popup; show wires the close
 * button to hide and places the popup at the top-left of the parent view; isShowing reports
 * whether it is on screen.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

public class MotionSettingUI
{
    private FragmentUI mParent;
    private Activity mActivity;
    private View mParentView;
    private View mView;
    private PopupWindow mPopupWindow;

    public MotionSettingUI(Activity activity, View v, FragmentUI parent)
    {
        mParentView = v;
        mActivity = activity;
        mParent = parent;
        mView = mActivity.getLayoutInflater().inflate(R.layout.motionsetting, null);

        // The popup fills the parent in both directions, so it covers the whole screen area of the
        // parent view.
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_repeat));
    }

    public void hide()
    {
        if (mPopupWindow != null)
        {
            mPopupWindow.dismiss();
        }
    }
    
    /**
     * The activity argument is not read; the close listener is set again on every call, replacing
     * the earlier one, and nothing is shown when the parent view given to the constructor was
     * null.
     */
    public void show(Activity activity)
    {
        Button btnClose = (Button) mView.findViewById(R.id.btnClose);
        
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hide();
            }
        });
        mParent.getConfig().IsShowMotion();
        if (mParentView != null && mPopupWindow != null)
        {
            mPopupWindow.showAtLocation(mParentView, Gravity.LEFT|Gravity.TOP,0,0);
        }
    }
    
    public boolean isShowing()
    {
        if(mPopupWindow != null)
            return mPopupWindow.isShowing();
        return false;
    }
}
