/*
 * Shows a full-screen gamepad guide in five steps. Each next button hides the current step and
 * reveals the following one, and the last button closes the guide. Images come from a Chinese or
 * an English set, chosen once when the views are built and listed in the same order as the steps.
 * Each show resets the guide to the first step and re-positions the first and last images, so a
 * guide closed halfway starts over.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 游戏手柄引导提示
 */
public class GamePadGuidePopup extends Popup implements View.OnClickListener {

    private View firstView;
    private View secondView;
    private View thirdView;
    private View fourthView;
    private View completeView;
    private ImageView firstImg;
    private ImageView saveImg;

    public GamePadGuidePopup(Context context) {
        super(context, R.layout.game_pad_guide_view);
        // -1 is MATCH_PARENT, so the guide covers the whole window in both directions.
        setWidth(-1);
        setHeight(-1);
    }

    @Override
    protected void onInitView(View root) {
        super.onInitView(root);
        // Lets the popup window extend past the screen bounds, such as under the status bar, so
        // the full-screen overlay is not clipped.
        setClippingEnabled(false);
        firstView = root.findViewById(R.id.guide_game_pad_1);
        secondView = root.findViewById(R.id.guide_game_pad_2);
        thirdView = root.findViewById(R.id.guide_game_pad_3);
        fourthView = root.findViewById(R.id.guide_game_pad_4);
        completeView = root.findViewById(R.id.guide_game_pad_5);

        // Both arrays hold five entries, indexed 0..4 to match the five step views; adding a step
        // means growing both arrays and the step views alike.
        int[] imgRes;
        if (LanguageUtils.isChinese()) {
            imgRes = new int[]{
                    R.drawable.guide_game_pad_1,
                    R.drawable.guide_game_pad_2,
                    R.drawable.guide_game_pad_3,
                    R.drawable.guide_game_pad_4,
                    R.drawable.guide_game_pad_5};
        } else {
            imgRes = new int[]{
                    R.drawable.guide_game_pad_1_en,
                    R.drawable.guide_game_pad_2_en,
                    R.drawable.guide_game_pad_3_en,
                    R.drawable.guide_game_pad_4_en,
                    R.drawable.guide_game_pad_5_en};
        }
        firstImg = root.findViewById(R.id.guide_game_pad_img_1);
        firstImg.setImageResource(imgRes[0]);
        ImageView secondImg = root.findViewById(R.id.guide_game_pad_img_2);
        secondImg.setImageResource(imgRes[1]);
        ImageView thirdImg = root.findViewById(R.id.guide_game_pad_img_3);
        thirdImg.setImageResource(imgRes[2]);
        ImageView fourthImg = root.findViewById(R.id.guide_game_pad_img_4);
        fourthImg.setImageResource(imgRes[3]);
        saveImg = root.findViewById(R.id.guide_game_pad_img_5);
        saveImg.setImageResource(imgRes[4]);

        root.findViewById(R.id.next_btn_1).setOnClickListener(this);
        root.findViewById(R.id.next_btn_2).setOnClickListener(this);
        root.findViewById(R.id.next_btn_3).setOnClickListener(this);
        root.findViewById(R.id.next_btn_4).setOnClickListener(this);
        root.findViewById(R.id.complete).setOnClickListener(this);
    }

    private void resetView() {
        firstView.setVisibility(View.VISIBLE);
        secondView.setVisibility(View.GONE);
        thirdView.setVisibility(View.GONE);
        fourthView.setVisibility(View.GONE);
        completeView.setVisibility(View.GONE);

        // Posted so the width is read after layout, when the content view has been measured; read
        // directly here it may still be 0.
        firstView.post(() -> {
            int totalWidth = getContentView().getMeasuredWidth();
            // Shifts the image right by half the width minus 164 dp. For example, a 1080 px width
            // with 164 dp at 492 px gives 540 - 492 = 48 px; a narrower screen gives a negative
            // shift.
            firstImg.setTranslationX(totalWidth / 2f - DisplayUtils.dp2px(164, getContext()));
        });
        saveImg.post(() -> {
            int totalWidth = getContentView().getMeasuredWidth();
            saveImg.setTranslationX(totalWidth / 2f - DisplayUtils.dp2px(164, getContext()));
        });
    }

    @Override
    public void show(View parent) {
        // Reset comes before the base show so the window opens on step one rather than on the step
        // last seen.
        resetView();
        super.show(parent);
    }

    @Override
    public void onClick(View v) {
        // Each case hides the step that holds the clicked button and shows the next one. Steps
        // only move forward, and only the complete button closes the guide.
        switch (v.getId()) {
            case R.id.next_btn_1:
                firstView.setVisibility(View.GONE);
                secondView.setVisibility(View.VISIBLE);
                break;
            case R.id.next_btn_2:
                secondView.setVisibility(View.GONE);
                thirdView.setVisibility(View.VISIBLE);
                break;
            case R.id.next_btn_3:
                thirdView.setVisibility(View.GONE);
                fourthView.setVisibility(View.VISIBLE);
                break;
            case R.id.next_btn_4:
                fourthView.setVisibility(View.GONE);
                completeView.setVisibility(View.VISIBLE);
                break;
            case R.id.complete:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
