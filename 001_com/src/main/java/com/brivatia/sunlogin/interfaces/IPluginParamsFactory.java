package com.brivatia.sunlogin.interfaces;

import com.brivatia.sunlogin.bean.PluginParam;

/**
 * 插件配置参数工厂
 */
public interface IPluginParamsFactory {

    /**
     * 生成插件配置参数
     *
     * @param address 可连接的配置
     * @return 插件配置参数对象
     */
    PluginParam generatePluginParams(String address);

    /**
     * 生成中转插件连接配置参数
     * @param address 可连接的配置
     * @return 插件配置参数对象
     */
    PluginParam generateFwdPluginParams(String address);
}
