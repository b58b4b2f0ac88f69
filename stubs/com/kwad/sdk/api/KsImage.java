// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): an ad image.
package com.kwad.sdk.api;

public interface KsImage {

    String getImageUrl();

    int getWidth();

    int getHeight();

    boolean isValid();
}
