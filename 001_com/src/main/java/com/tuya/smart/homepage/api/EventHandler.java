package com.tuya.smart.homepage.api;

import android.os.Bundle;

/** Handles one kind of home-page event; handlers of the same kind run by priority, highest first. */
public interface EventHandler {

    void run(Bundle data);

    default int priority() {
        return 0;
    }
}
