package com.brivatia.sunlogin.interfaces;

import com.brivatia.sunlogin.bean.BriviTixStatusWrap;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

/**
 * Power strip item actions; most pass the BriviTixStatusWrap, some also the related host or
 * device ID.
 */
public interface OnPduItemListener {

    void changeSocketStatus(BriviTixStatusWrap briviTixStatusWrap, RemoteDevice remoteDevice);

    void briviTixFunction(BriviTixStatusWrap briviTixStatusWrap);

    void onCountDownFinish(BriviTixStatusWrap briviTixStatusWrap);

    void bindOrUnbindHost(BriviTixStatusWrap briviTixStatusWrap, RemoteDevice host);

    void setEditStripRemark(String deviceId, BriviTixStatusWrap briviTixStatusWrap);
}
