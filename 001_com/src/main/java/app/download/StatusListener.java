/*
 * Callbacks reporting the start and the stop of work on a file identified by an integer id.
 */
package app.download;

public interface StatusListener {
    void onStart(int fileId);

    void onStop(int fileId);
}
