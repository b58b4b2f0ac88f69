package com.tuya.smart.scene.business.interfaces;

import com.tuya.smart.scene.model.recommend.RecommendPlainScene;
import java.util.ArrayList;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IRecommendWithDevicesResult {
    void onError(String arg0, String arg1);
    void onSuccess(ArrayList<RecommendPlainScene> arg0);
}
