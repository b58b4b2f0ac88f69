// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): told when several ads are loaded at once; never called here.
package com.anythink.core.api;

public interface ATAdMultipleLoadedListener {

    void onAdMultipleLoaded();
}
