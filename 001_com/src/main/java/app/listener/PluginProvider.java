package app.listener;

import com.brivatia.sunlogin.bean.PluginParam;

/**
 * 插件提供器 - 用于访问插件参数
 */
public interface PluginProvider {

    /**
     * 获取插件参数
     */
    PluginParam findPlugin(String pluginName);

    /**
     * 获取插件参数
     */
    PluginParam loadPlugin(String pluginName);
}
