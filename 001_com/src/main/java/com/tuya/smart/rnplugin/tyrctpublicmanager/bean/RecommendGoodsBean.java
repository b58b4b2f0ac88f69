package com.tuya.smart.rnplugin.tyrctpublicmanager.bean;

/** The reply of the recommended-goods query (RecommendGoodsBusiness); nothing in the tree reads its fields. */
public class RecommendGoodsBean {
}
