/*
 * Logs every uncaught exception with the thread's name, id and message, then passes it on to the
 * handler that was the default before init ran.
 */
package app.util;

/**
 * 捕获全局异常消息
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler instance = null;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if(instance == null){
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(){
        // Captured before this object replaces it, so uncaughtException can chain to the earlier
        // handler after logging. It is null if no default was set.
        defaultHandler =  Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        AppLog.info("RemoteApp UncaughtException",
                "uncaughtException, thread: " + t
                        + " name: " + t.getName() + " id: " + t.getId() + "exception: "
                        + ex.getMessage());
        if (defaultHandler != null){
            defaultHandler.uncaughtException(t,ex);
        }
    }
}
