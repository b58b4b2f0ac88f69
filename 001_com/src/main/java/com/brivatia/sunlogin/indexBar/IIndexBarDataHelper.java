package com.brivatia.sunlogin.indexBar;

import com.brivatia.sunlogin.indexBar.sort.IHostSort;

import java.util.List;

/**
 * Steps that turn a source list into index-bar data. Each returns the helper so the calls can be
 * chained.
 */
public interface IIndexBarDataHelper {

    /**
     * 转换成IndexPinyin类型
     *
     * @param source 传入数据
     * @return 处理后的结果
     */
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> source);

    /**
     * 对数据源排序（普通排序）
     *
     * @param source 传入数据
     * @return 排序后的结果
     */
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> source);

    /**
     * 填充索引数据，索引栏的集合
     *
     * @param indexDatas 传入数据
     * @return 处理后的结果
     */
    IIndexBarDataHelper fillIndexTag(List<? extends BaseIndexPinyinBean> indexDatas);

    /**
     * 数据可以排序，也可以为空
     *
     * @param indexDatas  传入数据
     * @param indexTagStr 索引栏的数据
     * @return 处理后的结果
     */
    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> indexDatas, List<String> indexTagStr);

    /**
     * Sets the IHostSort strategy used to order the data.
     */
    IIndexBarDataHelper setSortFactory(IHostSort mSort);

    /**是否显示索引
     */
    boolean showIndex();
}
