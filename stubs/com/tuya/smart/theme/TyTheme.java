package com.tuya.smart.theme;

import android.content.Context;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TyTheme {
    public TyTheme() {
    }
    public static boolean isLightColor(Object arg0) {
        return false;
    }

    public static class Color {
        public Color() {
        }
        public int getN1() {
            return 0;
        }
    }

    public interface INSTANCE {
        public static TyTheme.Color B2() {
            return null;
        }
        public static int getB4() {
            return 0;
        }
        public static int getColor(Context arg0, Object arg1) {
            return 0;
        }
        public static Object getDimen(String arg0) {
            return null;
        }
        public static int getM1() {
            return 0;
        }
        public static int getM1_1() {
            return 0;
        }
    }
}
