/*
 * Single callback that is handed an ElectricInfo value.
 */
package com.brivatia.sunlogin.interfaces;

import com.brivatia.sunlogin.bean.ElectricInfo;

/**
 * 电力横幅获取
 */
public interface IElectricInfoChangeListener {
    void onElectricInfoChange(ElectricInfo electricInfo);
}
