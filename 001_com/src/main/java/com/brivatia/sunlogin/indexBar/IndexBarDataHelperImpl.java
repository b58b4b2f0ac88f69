package com.brivatia.sunlogin.indexBar;

import android.text.TextUtils;

import com.brivatia.sunlogin.indexBar.sort.HostNameSort;
import com.brivatia.sunlogin.indexBar.sort.IHostSort;
import com.github.promeg.pinyinhelper.Pinyin;

import java.util.List;

/**
 * 索引栏数据处理：取拼音、填索引、按排序策略排序、汇总索引栏的文字
 */
public class IndexBarDataHelperImpl implements IIndexBarDataHelper {
    private static final String OTHER_TAG = "#";

    private IHostSort mSort;
    private boolean mHasPinyinData;

    @Override
    public IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> source) {
        if (source == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : source) {
            if (!bean.isNeedToPinyin()) {
                continue;
            }
            String target = bean.getTarget();
            StringBuilder pinyin = new StringBuilder();
            if (target != null) {
                for (int i = 0; i < target.length(); i++) {
                    pinyin.append(Pinyin.toPinyin(target.charAt(i)).toUpperCase());
                }
            }
            bean.setBaseIndexPinyin(pinyin.toString());
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> source) {
        if (source == null || source.isEmpty()) {
            mHasPinyinData = false;
            return this;
        }
        convert(source);
        fillIndexTag(source);
        if (mSort != null) {
            mSort.sort(source);
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper fillIndexTag(List<? extends BaseIndexPinyinBean> indexDatas) {
        mHasPinyinData = false;
        if (indexDatas == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : indexDatas) {
            if (!bean.isNeedToPinyin()) {
                continue;
            }
            mHasPinyinData = true;
            String pinyin = bean.getBaseIndexPinyin();
            String tag = TextUtils.isEmpty(pinyin) ? OTHER_TAG : pinyin.substring(0, 1);
            bean.setBaseIndexTag(tag.matches("[A-Z]") ? tag : OTHER_TAG);
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> indexDatas, List<String> indexTagStr) {
        if (indexDatas == null || indexTagStr == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : indexDatas) {
            String tag = bean.getBaseIndexTag();
            if (!TextUtils.isEmpty(tag) && !indexTagStr.contains(tag)) {
                indexTagStr.add(tag);
            }
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper setSortFactory(IHostSort mSort) {
        this.mSort = mSort;
        return this;
    }

    /**
     * 只有按名称排序且有需要转拼音的数据时，索引才有意义
     */
    @Override
    public boolean showIndex() {
        return mHasPinyinData && (mSort == null || mSort instanceof HostNameSort);
    }
}
