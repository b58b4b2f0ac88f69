package com.tuya.smart.ipc.messagecenter.contract;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraMJEPGContract {
    public CameraMJEPGContract() {
    }
    public static Object Model(Object arg0) {
        return null;
    }

    public interface View {
    }
}
