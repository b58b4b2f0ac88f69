package com.tuya.smart.commonbiz.relation.api.observer;

import com.tuya.smart.commonbiz.relation.api.bean.RelationBean;
import java.util.List;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface OnRelationChangeObserver {
    void onCurrentRelationNameChanged(String arg0);
    void onCurrentRelationRemoved(long arg0, String arg1, boolean arg2);
    void onNotifyAvailableRelationsChanged(List<RelationBean> arg0, RelationBean arg1);
    void onNotifyNoneRelation(boolean arg0);
    void onRelationShift(long arg0, String arg1);
}
