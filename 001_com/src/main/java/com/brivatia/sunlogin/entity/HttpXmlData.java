/*
 * Lists the XML tag names to read for each kind of XML data, grouped by nested class because a tag
 * such as "version", "type" or "md5" appears in more than one kind and cannot identify it alone.
 * getDatas compares the Class object it is given and returns the matching nested class's NAMES
 * array. The nested classes hold only constants. Every UpPatch tag also appears in AppCheckUp,
 * which adds only "isforce", so the Class argument alone decides which list comes back.
 */
package com.brivatia.sunlogin.entity;

/**
 * xml解析,对应xml标签无法类型确认,只能根据子表来分类
 */
public class HttpXmlData {

    /**
     * 根据子表名获取对应表的全部标签
     *
     * @param clazz 子表
     * @return 对应的标签数组，未知子表返回空数组
     */
    public static String[] getDatas(Class clazz) {
        // Starts as an empty array, so a null or unlisted class yields a length-0 result, never
        // null.
        String[] datas = new String[]{};
        // Compares with ==, so only the exact nested class matches; a subclass of one of them
        // falls through to the empty array.
        if (AppCheckUp.class == clazz) {
            // Returns the class's own static NAMES array, not a copy. A caller that writes into
            // the result changes the tag list for every later call.
            datas = AppCheckUp.NAMES;
        } else if (AdImage.class == clazz) {
            datas = AdImage.NAMES;
        } else if (SunPlan.class == clazz) {
            datas = SunPlan.NAMES;
        } else if (UpPatch.class == clazz) {
            datas = UpPatch.NAMES;
        }
        // Tags come back in the order written in that NAMES initializer; for example, AdImage
        // gives "pic" first and "contenttype" last.
        return datas;
    }

    /**
     * 检查更新子表
     */
    public static class AppCheckUp {
        //下载地址
        public static final String NAME_DOWNLOAD_URL = "downloadurl";
        //最新版本
        public static final String NAME_VERSION = "version";
        //渠道名
        public static final String NAME_TYPE = "type";
        //是否升级
        public static final String NAME_IS_UPGRADE = "isupgrade";
        //是否强制更新
        public static final String NAME_IS_FORCE = "isforce";
        //md5值
        public static final String NAME_MD5 = "md5";
        //版本描述
        public static final String NAME_DESCRIPTION = "description";
        //标签数组
        public static final String[] NAMES = {NAME_DOWNLOAD_URL, NAME_VERSION, NAME_TYPE, NAME_IS_UPGRADE, NAME_IS_FORCE, NAME_MD5, NAME_DESCRIPTION};
    }

    /**
     * 启动广告数据
     */
    public static class AdImage {
        //图片地址
        public static final String NAME_PIC = "pic";
        //跳转地址
        public static final String NAME_URL = "url";
        //截止日期
        public static final String NAME_EXPIREDATE = "expiredate";
        //广告频率
        public static final String NAME_FREQUENCY = "frequency";
        //广告时长
        public static final String NAME_TIME = "time";
        //静态广告延迟时间
        public static final String NAME_DELAY = "delay";
        //广告类型
        public static final String NAME_TYPE = "type";
        //广告内容类型
        public static final String NAME_CONTENT_TYPE = "contenttype";
        //标签数组
        public static final String[] NAMES = {NAME_PIC, NAME_URL, NAME_EXPIREDATE, NAME_FREQUENCY, NAME_TIME, NAME_DELAY, NAME_TYPE, NAME_CONTENT_TYPE};
    }

    /**
     * 活动推广数据
     */
    public static class SunPlan {
        //是否有效
        public static final String NAME_ENABLE = "enable";
        //体验地址
        public static final String NAME_EXPERIENCE = "experience";
        //宣传类型
        public static final String NAME_ADVERTYPE = "advertype";
        //福利地址
        public static final String NAME_WELFARE = "welfare";
        //标签数组
        public static final String[] NAMES = {NAME_ENABLE, NAME_EXPERIENCE, NAME_ADVERTYPE, NAME_WELFARE};
    }

    /**
     * 升级补丁的字段
     */
    public static class UpPatch {
        //是否升级
        public static final String NAME_ISUPGRADE = "isupgrade";
        //版本号
        public static final String NAME_VERSION = "version";
        //当前补丁的类型
        public static final String NAME_TYPE = "type";
        //最新的patch下载地址
        public static final String NAME_DOWNLOADURL = "downloadurl";
        //md5值
        public static final String NAME_MD5 = "md5";
        //版本描述
        public static final String NAME_DESC = "description";
        //标签数组
        public static final String[] NAMES = {NAME_ISUPGRADE, NAME_VERSION, NAME_TYPE, NAME_DOWNLOADURL
                , NAME_MD5, NAME_DESC};
    }

}
