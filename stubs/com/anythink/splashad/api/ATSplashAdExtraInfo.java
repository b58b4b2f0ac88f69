// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): details of a closed splash.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
