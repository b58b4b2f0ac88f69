/*
 * Reports a plugin load by name, or the Exception that stopped it.
 */
package app.listener;

public interface LoadCallback {
    void onLoaded(String pluginName);

    void onFailure(Exception e);
}
