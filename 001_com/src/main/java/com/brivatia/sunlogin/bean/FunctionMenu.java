package com.brivatia.sunlogin.bean;

import java.util.List;

/**
 * A section of the in-session function menu: its type, title and items.
 */
public class FunctionMenu {
    private List<FunctionItem> functionItems;
    private int menuType;
    private String typeTitle;

    public FunctionMenu(int menuType, String typeTitle, List<FunctionItem> functionItems) {
        this.menuType = menuType;
        this.typeTitle = typeTitle;
        this.functionItems = functionItems;
    }

    public List<FunctionItem> getFunctionItems() {
        return functionItems;
    }

    public int getMenuType() {
        return menuType;
    }

    public String getTypeTitle() {
        return typeTitle;
    }
}
