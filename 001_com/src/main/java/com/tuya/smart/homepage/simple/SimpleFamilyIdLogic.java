package com.tuya.smart.homepage.simple;

import androidx.fragment.app.Fragment;

/** Part of its module that the tree lacks: the members its callers use. */
public class SimpleFamilyIdLogic {
    public SimpleFamilyIdLogic() {
    }
    public SimpleFamilyIdLogic(Fragment arg0, Object arg1) {
    }
    public Object addListener() {
        return null;
    }
    public String getFamilyId() {
        return null;
    }
}
