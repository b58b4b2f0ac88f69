package com.tuya.smart.scene.business.interfaces;

import com.tuya.smart.scene.model.recommend.RecommendPlainScene;
import java.util.ArrayList;

/** Told the scenes the cloud recommends for the home's devices, or why it couldn't say. */
public interface IRecommendWithDevicesResult {
    void onError(String errorCode, String errorMessage);
    void onSuccess(ArrayList<RecommendPlainScene> scenes);
}
