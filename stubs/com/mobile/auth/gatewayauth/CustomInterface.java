// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth, not served here): a tap on a view the app added to the login page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {

    void onClick(Context context);
}
