/*
 * Event-reporting entry point whose constructor and both report methods have empty bodies, so
 * every call does nothing.
 */
package app.tracking;

import android.content.Context;

/**
 * 数据埋点事件上报管理者（空实现）
 */
public class EventReporter {


    public EventReporter(Context context) {

    }

    /**
     * 事件埋点上报（空实现）
     *
     * @param eventName 事件名字
     */
    public void reportEvent(String eventName) {

    }

    public void reportEventWithParams(String eventName, String paramKey, String paramValue) {

    }

}
