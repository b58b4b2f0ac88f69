/*
 * Delivers a single int level change.
 */
package app.listener;

public interface LevelListener {
    void onLevelChange(int level);
}
