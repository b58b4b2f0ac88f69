package com.tuya.smart.scene.model.action;

/** Part of its module that the tree lacks: the members its callers use. */
public class SceneAction {
    private Object actionDisplayNew;
    private Object actionExecutor;
    private String entityId;
    private String entityName;
    private Object executorProperty;
    private Object extraProperty;
    private Object uiid;
    public SceneAction() {
    }
    public Object getActionDisplayNew() {
        return actionDisplayNew;
    }
    public Object getActionExecutor() {
        return actionExecutor;
    }
    public String getEntityId() {
        return entityId;
    }
    public String getEntityName() {
        return entityName;
    }
    public Object getExecutorProperty() {
        return executorProperty;
    }
    public Object getExtraProperty() {
        return extraProperty;
    }
    public Object getUiid() {
        return uiid;
    }
    public boolean isDevDelMark() {
        return false;
    }
    public void setActionDisplayNew(Object arg0) {
        this.actionDisplayNew = arg0;
    }
    public void setActionExecutor(Object arg0) {
        this.actionExecutor = arg0;
    }
    public void setEntityId(String arg0) {
        this.entityId = arg0;
    }
    public void setEntityName(String arg0) {
        this.entityName = arg0;
    }
    public void setExecutorProperty(Object arg0) {
        this.executorProperty = arg0;
    }
    public void setExtraProperty(Object arg0) {
        this.extraProperty = arg0;
    }
    public void setUiid(Object arg0) {
        this.uiid = arg0;
    }
}
