package com.tuya.smart.home.sdk.bean.scene.condition.rule;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class Arithmetic {
    private String arithmetic;
    public Arithmetic() {
    }
    public String getArithmetic() {
        return arithmetic;
    }

    public static class EQUAL {
        public EQUAL() {
        }
        public static Object getArithmetic() {
            return null;
        }
    }

    public static class GREATER {
        public GREATER() {
        }
        public static Object getArithmetic() {
            return null;
        }
    }

    public static class SMALLER {
        public SMALLER() {
        }
        public static Object getArithmetic() {
            return null;
        }
    }
}
