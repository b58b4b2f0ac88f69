/*
 * Receives the PushMessage built from a clicked notification; the message may be null.
 */
package push2;

import app.push.PushMessage;

public interface ClickCallback {

    void onClicked(PushMessage pushMessage);

}
