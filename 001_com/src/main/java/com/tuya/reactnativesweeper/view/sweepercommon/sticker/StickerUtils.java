/*
 * Configures a StickerView and its Sticker from one MapAreaData. It creates corner action icons
 * from drawables, hands the area's points to the sticker, and then sets box and text styling,
 * falling back to defaults for fields that are missing, empty or not positive. The public entry
 * builds the edit layout. The two other builders install other icon sets around the same points,
 * box and content steps.
 */
package com.tuya.reactnativesweeper.view.sweepercommon.sticker;

import android.text.TextUtils;

import com.tuya.react_sweeper_common.R;
import com.tuya.reactnativesweeper.bean.MapAreaBoxBean;
import com.tuya.reactnativesweeper.bean.MapAreaContentBean;
import com.tuya.reactnativesweeper.bean.MapAreaData;
import com.tuya.reactnativesweeper.util.BitmapUtil;

/**
 * 1 绘制选中状态的Icon
 */
public class StickerUtils {

    /**
     * Default fill colours, picked by area type in buildBox.
     */
    private static final String DEFAULT_VIRTUAL_COLOR = "#80F53D23";
    private static final String DEFAULT_SWEEP_COLOR = "#3DFFFFFF";

    /**
     * Always builds the edit layout: a remove icon top right and a resize icon bottom right.
     */
    public static void buildAreaView(MapAreaData mapAreaData, StickerView stickerView) {
        buildEditView(mapAreaData, stickerView);
    }

    private static void buildEditView(MapAreaData mapAreaData, StickerView stickerView) {

        ActionIcon topRightIcon = new ActionIcon(stickerView.getContext());
        topRightIcon.setSrcIcon(R.drawable.panel_sticker_remove);
        stickerView.setRightTopIcon(topRightIcon);

        ActionIcon bottomRightIcon = new ActionIcon(stickerView.getContext());
        bottomRightIcon.setSrcIcon(R.drawable.panel_sticker_resize);
        stickerView.setRightBottomIcon(bottomRightIcon);

        // Points go in first, and any starting tilt is detected there; box and text styling
        // follow.
        stickerView.getSticker().setPointList(mapAreaData.getPoints());
        buildBox(mapAreaData.getType(), mapAreaData.getBox(), stickerView.getSticker());
        buildContent(mapAreaData.getContent(), stickerView.getSticker());
    }


    private static void buildActiveView(MapAreaData mapAreaData, StickerView stickerView) {
        // Icon set with a centre icon and a top-right icon drawn from a background bitmap,
        // followed by the same point, box and content steps.
        ActionIcon centerIcon = new ActionIcon(stickerView.getContext());
        centerIcon.setSrcIcon(R.drawable.panel_sticker_acitve);
        stickerView.setCenterIcon(centerIcon);

        ActionIcon topRightIcon = new ActionIcon(stickerView.getContext());
        topRightIcon.setSrcIcon(BitmapUtil.getBitmap(stickerView.getContext().getResources(), R.drawable.panel_action_icon_bg));
        stickerView.setRightTopIcon(topRightIcon);

        stickerView.getSticker().setPointList(mapAreaData.getPoints());
        buildBox(mapAreaData.getType(), mapAreaData.getBox(), stickerView.getSticker());
        buildContent(mapAreaData.getContent(), stickerView.getSticker());
    }


    private static void buildEditAndActiveIcon(MapAreaData mapAreaData, StickerView stickerView) {
        // Combines both icon sets: remove top right, resize bottom right and the centre icon.
        ActionIcon topRightIcon = new ActionIcon(stickerView.getContext());
        topRightIcon.setSrcIcon(R.drawable.panel_sticker_remove);
        stickerView.setRightTopIcon(topRightIcon);

        ActionIcon bottomRightIcon = new ActionIcon(stickerView.getContext());
        bottomRightIcon.setSrcIcon(R.drawable.panel_sticker_resize);
        stickerView.setRightBottomIcon(bottomRightIcon);

        ActionIcon centerIcon = new ActionIcon(stickerView.getContext());
        centerIcon.setSrcIcon(R.drawable.panel_sticker_acitve);
        stickerView.setCenterIcon(centerIcon);

        stickerView.getSticker().setPointList(mapAreaData.getPoints());
        buildBox(mapAreaData.getType(), mapAreaData.getBox(), stickerView.getSticker());
        buildContent(mapAreaData.getContent(), stickerView.getSticker());
    }


    private static void buildBox(int type, MapAreaBoxBean mapAreaBoxBean, Sticker sticker) {
        // Type 3 takes the virtual default and every other type the sweep default; non-empty box
        // colours override either one.
        String boxBgColor = type == 3 ? DEFAULT_VIRTUAL_COLOR : DEFAULT_SWEEP_COLOR;
        String boxBorderColor = "#FFFFFF";

        if (mapAreaBoxBean != null) {
            if (!TextUtils.isEmpty(mapAreaBoxBean.getBgColor())) {
                boxBgColor = mapAreaBoxBean.getBgColor();
            }
            if (!TextUtils.isEmpty(mapAreaBoxBean.getBorderColor())) {
                boxBorderColor = mapAreaBoxBean.getBorderColor();
            }
        }
        sticker.setBoxColor(boxBgColor, boxBorderColor);
    }

    private static void buildContent(MapAreaContentBean mapAreaContentBean, Sticker sticker) {
        // With no content, or empty text, the text stays empty and Sticker.draw skips the label; a
        // size of zero or below keeps 12 sp.
        String text = "";
        String textColor = "#000000";
        int textSize = 12;

        if (mapAreaContentBean != null) {
            if (!TextUtils.isEmpty(mapAreaContentBean.getText())) {
                text = mapAreaContentBean.getText();
            }
            if (!TextUtils.isEmpty(mapAreaContentBean.getTextColor())) {
                textColor = mapAreaContentBean.getTextColor();
            }
            if (mapAreaContentBean.getTextSize() > 0) {
                textSize = mapAreaContentBean.getTextSize();
            }
        }

        sticker.setContent(text, textColor, textSize);
    }
}
