package com.brivatia.sunlogin.bean.hardware;

import java.util.List;

/**
 * A category of smart hardware: its name and the device models in it.
 */
public class SmartHardwareList {
    private boolean select;
    private List<SmartHardwareBean> model;
    private String name;

    public List<SmartHardwareBean> getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public void setModel(List<SmartHardwareBean> model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
