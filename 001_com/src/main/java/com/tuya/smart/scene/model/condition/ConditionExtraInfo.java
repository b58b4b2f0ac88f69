package com.tuya.smart.scene.model.condition;

/** Part of its module that the tree lacks: the members its callers use. */
public class ConditionExtraInfo {
    private Object center;
    private Object geotitle;
    private Object radius;
    public ConditionExtraInfo() {
    }
    public Object getCenter() {
        return center;
    }
    public Object getGeotitle() {
        return geotitle;
    }
    public Object getRadius() {
        return radius;
    }
}
