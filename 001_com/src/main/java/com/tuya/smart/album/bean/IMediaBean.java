package com.tuya.smart.album.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IMediaBean {
}
