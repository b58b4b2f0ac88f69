package com.tuya.smart.scene.model.condition;

/** Part of its module that the tree lacks: the members its callers use. */
public class SceneCondition {
    private Object expr;
    private String iconUrl;
    public SceneCondition() {
    }
    public String getEntityId() {
        return null;
    }
    public String getEntityName() {
        return null;
    }
    public Object getEntitySubIds() {
        return null;
    }
    public String getEntityType() {
        return null;
    }
    public Object getExpr() {
        return expr;
    }
    public Object getExprDisplay() {
        return null;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public boolean isDevDelMark() {
        return false;
    }
    public void setExpr(Object arg0) {
        this.expr = arg0;
    }
    public void setIconUrl(String arg0) {
        this.iconUrl = arg0;
    }
}
