// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth, not served here): taps on the login page's controls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {

    void onClick(String code, Context context, String jsonString);
}
