/*
 * Runs a full-screen, five-page guide for the game pad. onContentViewCreated binds the pages,
 * chooses Chinese or English images based on the locale, and wires the next and complete buttons.
 * Each next button hides its own page and reveals the following one, and complete closes the
 * popup. showAtAnchor returns to page one before every showing and posts the horizontal placement
 * of the first and last images until after layout.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.LocaleUtils;
import app.ads2.ScreenUtils;

public class GamePadGuidePopup extends BasePopup implements View.OnClickListener
{
    public View guidePage1;
    
    public View guidePage2;
    
    public View guidePage3;
    
    public View guidePage4;
    
    public View guidePage5;
    
    public ImageView guideImage1;
    
    public ImageView guideImage5;
    
    public GamePadGuidePopup(Context context)
    {
        super(context, R.layout.game_pad_guide_view);
        // -1 is MATCH_PARENT in both directions, so the guide covers the whole window.
        setWidth(-1);
        setHeight(-1);
    }
    
    @Override
    public void onContentViewCreated(View contentView)
    {
        super.onContentViewCreated(contentView);
        setClippingEnabled(false);
        int[] imageIds;
        guidePage1 = contentView.findViewById(R.id.guide_game_pad_1);
        guidePage2 = contentView.findViewById(R.id.guide_game_pad_2);
        guidePage3 = contentView.findViewById(R.id.guide_game_pad_3);
        guidePage4 = contentView.findViewById(R.id.guide_game_pad_4);
        guidePage5 = contentView.findViewById(R.id.guide_game_pad_5);
        if (LocaleUtils.isChineseLanguage())
        {
            // Both arrays list five images in page order; indexes 0 to 4 go to images 1 to 5
            // below.
            imageIds = new int[] {R.drawable.guide_game_pad_1, R.drawable.guide_game_pad_2, R.drawable.guide_game_pad_3,
                R.drawable.guide_game_pad_4, R.drawable.guide_game_pad_5};
        }
        else
        {
            imageIds = new int[] {R.drawable.guide_game_pad_1_en, R.drawable.guide_game_pad_2_en,
                R.drawable.guide_game_pad_3_en, R.drawable.guide_game_pad_4_en, R.drawable.guide_game_pad_5_en};
        }
        guideImage1 = (ImageView)contentView.findViewById(R.id.guide_game_pad_img_1);
        guideImage1.setImageResource(imageIds[0]);
        ((ImageView)contentView.findViewById(R.id.guide_game_pad_img_2)).setImageResource(imageIds[1]);
        ((ImageView)contentView.findViewById(R.id.guide_game_pad_img_3)).setImageResource(imageIds[2]);
        ((ImageView)contentView.findViewById(R.id.guide_game_pad_img_4)).setImageResource(imageIds[3]);
        guideImage5 = (ImageView)contentView.findViewById(R.id.guide_game_pad_img_5);
        guideImage5.setImageResource(imageIds[4]);
        contentView.findViewById(R.id.next_btn_1).setOnClickListener(this);
        contentView.findViewById(R.id.next_btn_2).setOnClickListener(this);
        contentView.findViewById(R.id.next_btn_3).setOnClickListener(this);
        contentView.findViewById(R.id.next_btn_4).setOnClickListener(this);
        contentView.findViewById(R.id.complete).setOnClickListener(this);
    }
    
    @Override
    public void showAtAnchor(View anchor)
    {
        resetGuideSteps();
        super.showAtAnchor(anchor);
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        int id = v.getId();
        // Pages only move forward, one step per button, and there is no way back; every showing
        // starts again from page one through resetGuideSteps.
        if (id == R.id.next_btn_1)
        {
            guidePage1.setVisibility(View.GONE);
            guidePage2.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.next_btn_2)
        {
            guidePage2.setVisibility(View.GONE);
            guidePage3.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.next_btn_3)
        {
            guidePage3.setVisibility(View.GONE);
            guidePage4.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.next_btn_4)
        {
            guidePage4.setVisibility(View.GONE);
            guidePage5.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.complete)
        {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void updateImage1Position()
    {
        // The measured width is valid only after layout, which is why resetGuideSteps runs this
        // through post.
        int imageContainerWidth = getContentView().getMeasuredWidth();
        // Offsets the image from the container's horizontal center; for example, a 1080 px
        // container and a dpToPx result of 492 give 540 - 492 = 48 px.
        guideImage1.setTranslationX((float)imageContainerWidth / 2.0f - ScreenUtils.dpToPx(164, getContext()));
    }

    public final void updateImage5Position()
    {
        int imageContainerWidth = getContentView().getMeasuredWidth();
        guideImage5.setTranslationX((float)imageContainerWidth / 2.0f - ScreenUtils.dpToPx(164, getContext()));
    }

    public final void resetGuideSteps()
    {
        guidePage1.setVisibility(View.VISIBLE);
        guidePage2.setVisibility(View.GONE);
        guidePage3.setVisibility(View.GONE);
        guidePage4.setVisibility(View.GONE);
        guidePage5.setVisibility(View.GONE);

        // Posted so the width is read after the freshly shown popup has been measured.
        guidePage1.post(this::updateImage1Position);
        guideImage5.post(this::updateImage5Position);
    }
}
