/*
 * Temperature tab of the protection pages; its tab type is 1.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

/**
 * 温湿度保护>温度保护
 */
public class TemperatureProtectionUIView extends BaseProtectionUIView {

    @Override
    protected int getTabType() {
        return 1;
    }

}
