package com.tuya.smart.asynclib.rx.functions;

import com.tuya.smart.album.bean.MediaBean;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class Call<T0> {
    public Call() {
    }
    public List<MediaBean> call() {
        return new java.util.ArrayList<>();
    }
    public Object actionOn(Object arg0) {
        return null;
    }
}
