package com.brivatia.sunlogin.entity;

import com.brivatia.sunlogin.bean.SDCardAttr;

/**
 * The storage place for recordings and screenshots under the name the older screens use; the
 * fields are those of SDCardAttr.
 */
public class SDCardEntity extends SDCardAttr {
}
