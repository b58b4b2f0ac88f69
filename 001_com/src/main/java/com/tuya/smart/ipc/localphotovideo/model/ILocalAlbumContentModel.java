package com.tuya.smart.ipc.localphotovideo.model;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ILocalAlbumContentModel {
}
