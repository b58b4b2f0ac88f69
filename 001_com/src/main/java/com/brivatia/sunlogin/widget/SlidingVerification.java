/*
 * Shows a slide-to-verify control: the user drags a seek bar thumb to its far end to pass. Texts
 * and thumb images come from XML attributes, with built-in resources as fallbacks. Reaching the
 * maximum switches the view to its completed look and notifies an optional OnSlidingListener,
 * while releasing early snaps the thumb back to zero. resetSliding returns the view to its
 * starting look and can be called again after a completion.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

import com.brivatia.sunlogin.wrapper.SeekBarChangeListenerWrapper;

public class SlidingVerification extends RelativeLayout {

    private View contentView;
    private SlidingVerificationSeekBar slidingVerificationSeekBar;
    private TextView checkCompleteView;
    private OnSlidingListener onSlidingListener;
    private View mView;
    /**
     * Resource ids for the tip text, completion text, normal thumb and completed thumb, read once
     * from the XML attributes at construction.
     */
    private int checkTip;
    private int completeText;
    private int checkImg;
    private int checkCompleteImg;

    public SlidingVerification(Context context) {
        this(context, null);
    }

    public SlidingVerification(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SlidingVerification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as parent attaches the layout to this view, so mView is the root
        // that initView searches for its children.
        mView = LayoutInflater.from(context).inflate(R.layout.slideing_verification_view, this);
        // Attributes must be read before initView, because initView sets texts and thumbs from
        // these ids.
        initTypeAttr(attrs);
        initView();
    }


    private void initTypeAttr(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SlidingVerification);
        // Each attribute missing from the XML falls back to the second argument; for example, with
        // no check_tips the tip shows R.string.slide_right_check.
        checkTip = typedArray.getResourceId(R.styleable.SlidingVerification_check_tips, R.string.slide_right_check);
        completeText = typedArray.getResourceId(R.styleable.SlidingVerification_check_complete_tips, R.string.check_complete);
        checkImg = typedArray.getResourceId(R.styleable.SlidingVerification_check_seekbar_img, R.drawable.seekbar_thumb);
        checkCompleteImg = typedArray.getResourceId(R.styleable.SlidingVerification_check_complete_img, R.drawable.check_pass);
        typedArray.recycle();
    }


    private void initView() {
        TextView tvTips = mView.findViewById(R.id.check_tips);
        contentView = mView.findViewById(R.id.content_view);
        checkCompleteView = mView.findViewById(R.id.check_complete);
        slidingVerificationSeekBar = mView.findViewById(R.id.sb_progress);
        tvTips.setText(checkTip);
        checkCompleteView.setText(completeText);
        // Puts the seek bar into its starting state, which needs the views found above, so this
        // call cannot move earlier.
        resetSliding();
        slidingVerificationSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListenerWrapper() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                // Completes as soon as the thumb reaches the maximum during the drag, without
                // waiting for release.
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    slidingComplete();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                // A release short of the end throws the progress back to zero, so the user must
                // slide all the way in one gesture.
                if (seekBar.getProgress() < seekBar.getMax()) {
                    seekBar.setProgress(0);
                } else {
                    slidingComplete();
                }
            }
        });

    }

    private void slidingComplete() {
        contentView.setBackgroundResource(R.drawable.item_background_check_complete);
        // Disabling the seek bar stops further dragging until resetSliding enables it again.
        slidingVerificationSeekBar.setEnabled(false);
        slidingVerificationSeekBar.setThumb(getResources().getDrawable(checkCompleteImg));
        slidingVerificationSeekBar.setProgress(slidingVerificationSeekBar.getMax());
        checkCompleteView.setVisibility(VISIBLE);
        if (onSlidingListener != null) {
            onSlidingListener.onSlidingComplete();
        }
    }

    public void resetSliding() {
        contentView.setBackgroundResource(R.drawable.item_background_check);
        slidingVerificationSeekBar.setEnabled(true);
        slidingVerificationSeekBar.setThumb(getResources().getDrawable(checkImg));
        // Sets the thumb offset and progress to zero and hides the completion text, undoing what
        // slidingComplete changed.
        slidingVerificationSeekBar.setThumbOffset(0);
        slidingVerificationSeekBar.setProgress(0);
        checkCompleteView.setVisibility(GONE);
    }

    public void setOnSlidingListener(OnSlidingListener onSlidingListener) {
        this.onSlidingListener = onSlidingListener;
    }

    public interface OnSlidingListener {

        /**
         * 滑动完成
         */
        void onSlidingComplete();
    }
}
