/*
 * Fills a sticker from map area data in three steps: outline points, then fill and border colors,
 * then label text, color and size, substituting fixed defaults for any missing or empty value.
 * buildAreaView goes through the edit variant, which attaches no icons; the other two variants
 * also attach a center action icon from a drawable before running the same three steps.
 */
package com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker;

import android.text.TextUtils;

import com.tuya.react_sweeper_common.R;
import com.tuya.reactnativesweeper.bean.MapAreaBoxBean;
import com.tuya.reactnativesweeper.bean.MapAreaContentBean;
import com.tuya.reactnativesweeper.bean.MapAreaData;
import com.tuya.reactnativesweeper.util.BitmapUtil;

public class StickerUtils {
    /**
     * Default fill colors as ARGB hex strings; only type 3 areas get the second one, every other
     * type gets the first.
     */
    private static final String DEFAULT_SWEEP_COLOR = "#3DFFFFFF";
    private static final String DEFAULT_VIRTUAL_COLOR = "#80F53D23";

    public static void buildAreaView(MapAreaData data, StickerView stickerView) {
        buildEditView(data, stickerView);
    }

    private static void buildEditView(MapAreaData data, StickerView stickerView) {
        stickerView.getSticker().setPointList(data.getPoints());
        buildBox(data.getType(), data.getBox(), stickerView.getSticker());
        buildContent(data.getContent(), stickerView.getSticker());
    }

    /**
     * Same three steps as the edit variant, preceded by attaching a center icon decoded from a
     * drawable resource.
     */
    private static void buildActiveView(MapAreaData data, StickerView stickerView) {
        ActionIcon centerIcon = new ActionIcon(stickerView.getContext());
        centerIcon.setSrcIcon(R.drawable.panel_sticker_acitve);
        stickerView.setCenterIcon(centerIcon);
        ActionIcon rightBottomIcon = new ActionIcon(stickerView.getContext());
        rightBottomIcon.setSrcIcon(BitmapUtil.getBitmap(stickerView.getContext().getResources(),R.drawable.panel_action_icon_bg));
        stickerView.getSticker().setPointList(data.getPoints());
        buildBox(data.getType(), data.getBox(), stickerView.getSticker());
        buildContent(data.getContent(), stickerView.getSticker());
    }

    private static void buildEditAndActiveIcon(MapAreaData data, StickerView stickerView) {
        //只显示中心图标，其他图标不显示
        ActionIcon centerIcon = new ActionIcon(stickerView.getContext());
        centerIcon.setSrcIcon(R.drawable.panel_sticker_acitve);
        stickerView.setCenterIcon(centerIcon);

        stickerView.getSticker().setPointList(data.getPoints());
        buildBox(data.getType(), data.getBox(), stickerView.getSticker());
        buildContent(data.getContent(), stickerView.getSticker());
    }

    private static void buildBox(int type, MapAreaBoxBean box, Sticker sticker) {
        // The type-dependent default is used only when box is null or its background color is
        // empty; otherwise the box's own color wins whatever the type.
        String defaultBgColor = type == 3 ? DEFAULT_VIRTUAL_COLOR : DEFAULT_SWEEP_COLOR;
        // Border falls back to opaque white when box is null or gives no border color,
        // independently of the fill check below.
        String borderColor = "#FFFFFF";
        if (box != null && !TextUtils.isEmpty(box.getBorderColor())) {
            borderColor = box.getBorderColor();
        }
        String bgColor = null;
        if (box == null || TextUtils.isEmpty(box.getBgColor())) {
            bgColor = defaultBgColor;
        } else {
            bgColor = box.getBgColor();
        }
        sticker.setBoxColor(bgColor, borderColor);
    }

    private static void buildContent(MapAreaContentBean contentBean, Sticker sticker) {
        // Defaults are black text, an empty label and size 12, applied field by field, so a
        // content bean with only a text color still gets the other two defaults.
        String textColor = "#000000";
        if (contentBean != null && !TextUtils.isEmpty(contentBean.getTextColor())) {
            textColor = contentBean.getTextColor();
        }
        String text = "";
        if (contentBean != null && !TextUtils.isEmpty(contentBean.getText())) {
            text = contentBean.getText();
        }
        // A size of zero or below counts as unset: a size of -4 becomes 12, while 16 is passed
        // through unchanged.
        int textSize = 12;
        if (contentBean == null || contentBean.getTextSize() <= 0) {
            textSize = 12;
        } else {
            textSize = contentBean.getTextSize();
        }
        // text is never null here; an absent label reaches the sticker as an empty string.
        sticker.setContent(text, textColor, textSize);
    }
}
