// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): lets the app restrict what the SDK may read.
package com.kwad.sdk.api;

public abstract class KsCustomController {

    public boolean canReadInstalledPackages() {
        return false;
    }
}
