package com.brivatia.sunlogin.indexBar;

/**
 * 索引栏列表项的基类：target是用来排序和取拼音的文字，baseIndexPinyin是它的拼音，
 * baseIndexTag是所属的索引（拼音首字母，非字母为"#"）
 */
public abstract class BaseIndexPinyinBean implements ISuspensionInterface {
    private String baseIndexTag;
    private String baseIndexPinyin;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexPinyinBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /**
     * @return 需要转拼音、参与排序的文字
     */
    public abstract String getTarget();

    /**
     * @return false时不转拼音，索引由setBaseIndexTag指定
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    public boolean isHeaderView() {
        return false;
    }

    public boolean isGroup() {
        return false;
    }

    public boolean isOnline() {
        return false;
    }

    public long getOnlineDate() {
        return 0;
    }

    public int getOrderId() {
        return 0;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    @Override
    public boolean isShowTypeDivide() {
        return false;
    }
}
