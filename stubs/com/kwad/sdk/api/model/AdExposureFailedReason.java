// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): why an ad was not shown (bidding loss report).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {

    public int winEcpm;
    public int adnType;
    public String adnName;
}
