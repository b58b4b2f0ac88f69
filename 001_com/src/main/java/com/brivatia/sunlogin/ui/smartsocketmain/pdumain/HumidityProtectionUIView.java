/*
 * Humidity protection screen that inherits its base class's behavior and supplies tab type 2.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

/**
 * 湿度保护界面
 */
public class HumidityProtectionUIView extends BaseProtectionUIView{
    @Override
    protected int getTabType() {
        return 2;
    }

}
