package com.tuya.smart.homepage.menu.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsHomeMenuLogic {
    public AbsHomeMenuLogic() {
    }
}
