package com.obbevel.sdk.ad;

import java.util.Map;

/**
 * Plain record of one logged page action or event, with timestamps and extra context strings; it
 * has no behavior.
 */
public class LogItem {
    //页面名称
    public String page;
    //行为名称
    public String action;
    //前一个页面
    public String refer;
    //行为发生的绝对时间，毫秒
    public long clock;
    public long localtime;
    public long pageTime;
    public long pageSession;
    //事件名称
    public String event;

    //附加信息
    public Map<String, String> context;
}
