package com.tuya.smart.transferpeertopeer;

/** Part of its module that the tree lacks: the members its callers use. */
public interface SendFileOperateListener {
}
