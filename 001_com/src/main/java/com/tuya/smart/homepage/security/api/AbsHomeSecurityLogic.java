package com.tuya.smart.homepage.security.api;

import android.app.Activity;
import androidx.fragment.app.Fragment;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsHomeSecurityLogic {
    public AbsHomeSecurityLogic() {
    }
    public void onFragmentOnCreate(Activity arg0, Fragment arg1) {
    }
}
