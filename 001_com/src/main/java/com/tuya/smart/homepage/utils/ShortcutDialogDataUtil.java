/*
 * Turns a batch of data-point control requests into the pages of a shortcut dialog. Each request's
 * data point is looked up in the device's parse data, and its type picks a parser and a content
 * builder. Both the page list and the parser list belong to the caller and are filled in place.
 * Whenever a page is added, its parser is added at the same moment, so a parser and its page sit
 * at matching positions if both lists start empty. A lenient string-to-int helper is also
 * included.
 */
package com.tuya.smart.homepage.utils;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.commonbiz.bean.IBoolDpParseBean;
import com.tuya.smart.commonbiz.bean.IClientParseBean;
import com.tuya.smart.commonbiz.bean.IDpParseBean;
import com.tuya.smart.commonbiz.bean.IEnumDpParseBean;
import com.tuya.smart.commonbiz.bean.INumDpParseBean;
import com.tuya.smart.commonbiz.bean.IStringLightParseBean;
import com.tuya.smart.homepage.event.type.DpControlEventModel;
import com.tuya.smart.homepage.event.type.DpsControlEventModel;
import com.tuya.smart.homepage.model.DpStatusModel;
import com.tuya.smart.homepage.shortcut.BaseShortcutDataParser;
import com.tuya.smart.homepage.shortcut.BoolParser;
import com.tuya.smart.homepage.shortcut.EnumParser;
import com.tuya.smart.homepage.shortcut.NumParser;
import com.tuya.smart.homepage.shortcut.StringLightParser;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeCountDownBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSeekBarBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSingleChooseBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSwitchBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentViewPagerBean;

import java.util.ArrayList;
import java.util.List;

public final class ShortcutDialogDataUtil {
    private static final String TAG = "ShortcutDialogDataUtil";

    private ShortcutDialogDataUtil() {
    }

    /**
     * Handles the models in order and collects their pages in a new list. Parsers still go into
     * the caller's `dpParsers`, so that list must be mutable and should be empty when positions
     * are to line up with the returned pages.
     */
    public static List<ContentViewPagerBean> convertDialogData(DpStatusModel mDpStatusModel, DpsControlEventModel models, List<BaseShortcutDataParser> dpParsers) {
        List<ContentViewPagerBean> contentViewPagerBeans = new ArrayList<>();
        int size = models.getModels().size();
        for (int i = 0; i < size; i++) {
            ShortcutDialogDataUtil.convertDialogData(mDpStatusModel, dpParsers, contentViewPagerBeans, models.getModels().get(i));
        }
        return contentViewPagerBeans;
    }

    /**
     * Appends at most one page to `contentViewPagerBeans` and returns that same list, not a copy.
     * Types other than bool, enum, value and light strings add neither a page nor a parser.
     */
    public static List<ContentViewPagerBean> convertDialogData(DpStatusModel mDpStatusModel, List<BaseShortcutDataParser> dpParsers, List<ContentViewPagerBean> contentViewPagerBeans, DpControlEventModel model) {
        // The UI id picks the device's parse data, and the dp id then picks one data point inside
        // it by linear search.
        IDpParseBean dpParseBean = getDpParseBean(mDpStatusModel.getDeviceParseBean(model.getUiId()), model.getDpId());
        ContentViewPagerBean data = new ContentViewPagerBean();
        // The presence check uses the icon font name, but the icon font code is what gets stored
        // on the page.
        if (!TextUtils.isEmpty(model.getIconFont())) {
            data.setIconFont(model.getIconFontCode());
        }
        L.d(TAG, "convertDialogData :id:" + dpParseBean.getDpId() + ",type:" + dpParseBean.getType());
        // The data point's type string picks the concrete parse bean to cast to, the parser class
        // and the dialog content. An unrecognised type falls through to `default` and produces
        // nothing.
        switch (dpParseBean.getType()) {
            case "bool":
                IBoolDpParseBean boolDpParseBean = (IBoolDpParseBean) dpParseBean;
                BoolParser boolParser = new BoolParser(model.getUiId(), boolDpParseBean);
                dpParsers.add(boolParser);
                data.setTitle(boolParser.getTitle());
                generateSwitch(data, boolParser);
                contentViewPagerBeans.add(data);
                break;
            case "enum":
                IEnumDpParseBean enumDpParseBean = (IEnumDpParseBean) dpParseBean;
                EnumParser enumParser = new EnumParser(model.getUiId(), enumDpParseBean);
                dpParsers.add(enumParser);
                data.setTitle(enumParser.getTitle());
                generateEnumSingleChoose(data, enumParser);
                contentViewPagerBeans.add(data);
                break;
            case "value":
                INumDpParseBean numDpParseBean = (INumDpParseBean) dpParseBean;
                NumParser numParser = new NumParser(model.getUiId(), numDpParseBean);
                dpParsers.add(numParser);
                data.setTitle(numParser.getTitle());
                // the show type selects between countdown and seek bar presentation
                switch (numDpParseBean.getShowType()) {
                    // The "…1" variants differ only in presentation. "countdown1" sets the
                    // hours/minutes flag, "percent" maps to seek bar type 2, "percent1" maps to
                    // type 3, and any other show type maps to type 0.
                    case "countdown":
                        generateCountdownBean(data, numParser, false);
                        break;
                    case "countdown1":
                        generateCountdownBean(data, numParser, true);
                        break;
                    case "percent":
                        generateSeekBarBean(data, numParser, 2);
                        break;
                    case "percent1":
                        generateSeekBarBean(data, numParser, 3);
                        break;
                    default:
                        generateSeekBarBean(data, numParser, 0);
                        break;
                }
                contentViewPagerBeans.add(data);
                break;
            case "string":
                // Only string data points that carry light parse data become a color page. Any
                // other string data point is only logged.
                if (dpParseBean instanceof IStringLightParseBean) {
                    IStringLightParseBean stringSchemaBean = (IStringLightParseBean) dpParseBean;
                    StringLightParser stringParser = new StringLightParser(model.getUiId(), stringSchemaBean);
                    dpParsers.add(stringParser);
                    data.setTitle(stringParser.getTitle());
                    // The page is added even when the parser has no light data. In that case it
                    // carries only a title and an icon, with no content type set.
                    generateColorListSeekBarBean(data, stringParser);
                    contentViewPagerBeans.add(data);
                } else {
                    L.d(TAG, " convertDialogData StringSchemaBean :" + dpParseBean);
                }
                break;
            default:
                break;
        }
        return contentViewPagerBeans;
    }

    private static void generateColorListSeekBarBean(ContentViewPagerBean data, StringLightParser stringParser) {
        // Returns before any content bean is created, so the caller's page keeps no content view
        // and no content type.
        if(stringParser.getData() == null) {
            return;
        }
        ContentTypeLightBean model = new ContentTypeLightBean();
        model.setColorMax(stringParser.getData().getColorMax());
        model.setColorMin(stringParser.getData().getColorMin());
        model.setColorCurrent(stringParser.getData().getColorCurrent());
        data.setContentTypeViewBean(model);
        // The parser's data decides between the new and the old light-color layout. The min, max
        // and current colors are copied unchanged either way.
        data.setContentType(stringParser.getData().isNewColorData() ? ContentTypeEnum.TYPE_LIGHT_COLOR_NEW : ContentTypeEnum.TYPE_LIGHT_COLOR_OLD);
    }

    private static void generateEnumSingleChoose(ContentViewPagerBean data, EnumParser enumParser) {
        ContentTypeSingleChooseBean model = new ContentTypeSingleChooseBean();
        model.setItems(enumParser.getNames());
        // The selected row is the parser's current index into the name list passed to `setItems`.
        model.setChooseItem(enumParser.getIndex());
        data.setContentTypeViewBean(model);
        data.setContentType(ContentTypeEnum.TYPE_SINGLECHOOSE);
    }

    private static void generateSwitch(ContentViewPagerBean data, BoolParser boolParser) {
        ContentTypeSwitchBean model = new ContentTypeSwitchBean();
        model.setChooseStatus(boolParser.getValue());
        // The current value and the value-to-name pairs for the switch are both read from the same
        // parser.
        model.setSwitchStatus(boolParser.getBooleanAndNames());
        data.setContentTypeViewBean(model);
        data.setContentType(ContentTypeEnum.TYPE_SWITCH);
    }

    /**
     * `isHm` chooses between the hours/minutes countdown layout and the plain one. Maximum and
     * current time are copied straight from the parser.
     */
    private static void generateCountdownBean(ContentViewPagerBean data, NumParser model, boolean isHm) {
        ContentTypeCountDownBean countDownBean = new ContentTypeCountDownBean();
        countDownBean.setMaxTime(model.getMax());
        int curValue = model.getCurValue();
        // Only a strictly positive value counts as running. For example, 30 gives counting=true
        // with time 30, while 0 or -5 gives counting=false with that same value as the time.
        if (curValue > 0) {
            countDownBean.setIsCounting(true);
        } else {
            countDownBean.setIsCounting(false);
        }
        countDownBean.setTime(curValue);
        // Set for every countdown page, whether or not a countdown is already running.
        countDownBean.setNeedStartCounting(true);
        data.setContentTypeViewBean(countDownBean);
        data.setContentType(isHm ? ContentTypeEnum.TYPE_COUNT_DOWN_HM : ContentTypeEnum.TYPE_COUNT_DOWN);
    }

    /**
     * `seekbarType` comes from the show-type switch: 2, 3 or 0. The range, scale, step and unit
     * fields are all taken from the parser as they are.
     */
    private static void generateSeekBarBean(ContentViewPagerBean data, NumParser model, int seekbarType) {
        ContentTypeSeekBarBean seekBarBean = new ContentTypeSeekBarBean();
        seekBarBean.setCurrent(model.getCurValue());
        seekBarBean.setMax(model.getMax());
        seekBarBean.setMin(model.getMin());
        seekBarBean.setScale(model.getScale());
        seekBarBean.setStep(model.getStep());
        seekBarBean.setUnit(model.getUnit());
        seekBarBean.setType(seekbarType);
        data.setContentTypeViewBean(seekBarBean);
        data.setContentType(ContentTypeEnum.TYPE_SEEKBAR);
    }

    /**
     * Returns the first parse bean whose dp id equals `id`, or null when none matches. `id` must
     * be non-null because `equals` is called on it.
     */
    public static IDpParseBean getDpParseBean(IClientParseBean deviceOperateBean, String id) {
        IDpParseBean dpParseBean = null;
        List<IDpParseBean> dpParseBeanList = deviceOperateBean.getDpParseBeanList();
        for (IDpParseBean parseBean : dpParseBeanList) {
            if (id.equals(parseBean.getDpId())) {
                dpParseBean = parseBean;
                break;
            }
        }
        return dpParseBean;
    }


    /**
     * Returns the parsed value, or `defaultInt` on any exception, after printing its stack trace.
     * For example, "42" gives 42, while "4.2", "abc" or null give the default.
     */
    public static int string2Int(String str, int defaultInt) {
        int talk1Id = defaultInt;
        try {
            talk1Id = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return talk1Id;
    }

}
