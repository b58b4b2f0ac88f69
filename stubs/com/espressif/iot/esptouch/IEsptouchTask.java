// Stand-in for Espressif ESPTouch (com.espressif.iot.esptouch, not served here): an ESPTouch (SmartConfig) run.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {

    void setPackageBroadcast(boolean broadcast);

    void interrupt();

    IEsptouchResult executeForResult();

    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    boolean isCancelled();
}
