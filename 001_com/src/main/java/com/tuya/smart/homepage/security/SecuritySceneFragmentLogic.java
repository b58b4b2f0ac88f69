package com.tuya.smart.homepage.security;

/** Part of its module that the tree lacks: the members its callers use. */
public class SecuritySceneFragmentLogic {
    public SecuritySceneFragmentLogic() {
    }
    public SecuritySceneFragmentLogic(Object arg0, Object arg1) {
    }
}
