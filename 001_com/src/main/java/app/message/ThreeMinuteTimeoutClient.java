/*
 * Configures the base timeout client with connect and read timeouts of 180000 milliseconds each,
 * three minutes, through an anonymous TimeoutConfig.
 */
package app.message;

import android.content.Context;

public class ThreeMinuteTimeoutClient extends BaseTimeoutClient {

    public ThreeMinuteTimeoutClient(Context context) {
        super(context, new TimeoutConfig() {
            @Override
            public long getConnectTimeout() {
                return 180_000L;
            }

            @Override
            public long getReadTimeout() {
                return 180_000L;
            }

        });
    }

}
