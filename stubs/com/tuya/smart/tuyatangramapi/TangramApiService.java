package com.tuya.smart.tuyatangramapi;

import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TangramApiService extends MicroService {
    public TangramApiService() {
    }
}
