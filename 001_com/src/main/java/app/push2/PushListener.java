/*
 * Callbacks for push registration, alias setting, and push messages sent or received by type.
 */
package app.push2;

import com.brivatia.vendorpush.constant.PushType;

public interface PushListener {

    void onRegistered(String id);

    void onAliasSet(String alias, String code);

    void onPushSent(String id, PushType pushType);

    void onPushReceived(String id, PushType pushType);
}
