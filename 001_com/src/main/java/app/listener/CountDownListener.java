/*
 * Reports countdown progress as a total and a current int value.
 */
package app.listener;

public interface CountDownListener {
    void onGetCountDownData(int total, int current);
}
