/*
 * Plays a one-off upgrade animation in a full-width dialog pinned to the top of the screen, with a
 * tip built from the given service name. Three images rotate at once: the petal turns clockwise
 * twice in 2000 ms runs, the inner circle turns once counter-clockwise over 4000 ms, and the outer
 * circle turns once clockwise over 4000 ms. When the inner circle's animation ends, all three are
 * cleared and the dialog dismisses itself. Use showDialog instead of show, because only showDialog
 * starts the animations.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class LoadingUpgradeDialog extends Dialog {
    private View mView;
    private ImageView petal;
    private RotateAnimation rotate;
    private ImageView innerCircle;
    private RotateAnimation rotateInner;
    private ImageView outCircle;
    private RotateAnimation outerInner;
    private TextView upgradeTips;
    /**
     * Holds the raw name until initView, which overwrites it with the formatted tip text.
     */
    private String serviceName;

    public LoadingUpgradeDialog(Context context, String serviceName) {
        super(context, R.style.CustomDialogTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.animator_view, null);
        this.serviceName = serviceName;
        initView();
    }

    private void initView() {
        petal = (ImageView) mView.findViewById(R.id.petal);
        upgradeTips = (TextView) mView.findViewById(R.id.upgrade_tips);
        String format = getContext().getString(R.string.upgrade_animator_tips);
        // Uses plain text replacement rather than String.format: with a format like "Updating %s"
        // and the name "Remote", the tip reads "Updating Remote". Every %s in the string is
        // replaced.
        serviceName = format.replace("%s", serviceName);
        upgradeTips.setText(serviceName);
        rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // A repeat count of 1 means two runs, so 2 × 2000 ms matches the 4000 ms of the circle
        // animations.
        rotate.setRepeatCount(1);
        AccelerateDecelerateInterpolator decelerateInterpolator = new AccelerateDecelerateInterpolator();
        rotate.setInterpolator(decelerateInterpolator);
        rotate.setDuration(2000);
        // Fill-after keeps each image at its final angle once its run ends.
        rotate.setFillAfter(true);
        rotate.setStartOffset(0);
        innerCircle = (ImageView) mView.findViewById(R.id.inner_circle);
        rotateInner = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateInner.setInterpolator(decelerateInterpolator);
        rotateInner.setDuration(4000);
        rotateInner.setFillAfter(true);
        rotateInner.setStartOffset(0);
        rotateInner.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                petal.clearAnimation();
                innerCircle.clearAnimation();
                outCircle.clearAnimation();
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        outCircle = (ImageView) mView.findViewById(R.id.outer_circle);
        outerInner = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        outerInner.setInterpolator(decelerateInterpolator);
        outerInner.setDuration(4000);
        outerInner.setFillAfter(true);
        outerInner.setStartOffset(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.START);
            window.setWindowAnimations(R.style.anim_popup_upgrade);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Neither back press nor taps outside close it; within this class, only the end of the
        // animation closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        show();
        petal.startAnimation(rotate);
        innerCircle.startAnimation(rotateInner);
        outCircle.startAnimation(outerInner);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
