// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): told about each ad source's bidding and loading; never called here.
package com.anythink.core.api;

public interface ATAdSourceStatusListener {

    void onAdSourceLoadFail(ATAdInfo info, AdError error);
}
