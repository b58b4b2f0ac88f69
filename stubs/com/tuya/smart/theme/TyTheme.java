package com.tuya.smart.theme;

import android.content.Context;
import androidx.core.content.ContextCompat;

/**
 * Stand-in for the smart-home UI theme library, which can't be had here: only the members the
 * project calls. It answers with one fixed light theme: B are backgrounds, M the brand color, N
 * the text colors on a background, P spacings in dp.
 */
public class TyTheme {
    /** Whether a color is light enough for dark status-bar icons. */
    public static boolean isLightColor(int color) {
        double luminance = (0.299 * android.graphics.Color.red(color) + 0.587 * android.graphics.Color.green(color)
                + 0.114 * android.graphics.Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    /** The text colors (N) that go on one background. */
    public static class Color {
        private final int n1;

        Color(int n1) {
            this.n1 = n1;
        }
        public int getN1() {
            return n1;
        }
    }

    public interface INSTANCE {
        /** The page background and its text colors. */
        static TyTheme.Color B2() {
            return new Color(0xFF22242C);
        }
        /** The card background. */
        static int getB4() {
            return 0xFFF5F6F7;
        }
        static int getColor(Context context, int colorRes) {
            return ContextCompat.getColor(context, colorRes);
        }
        /** Spacings P1..P6 in dp (4, 8, 12, 16, 20, 24); others 0. */
        static int getDimen(String name) {
            if (name != null && name.length() == 2 && name.charAt(0) == 'P' && Character.isDigit(name.charAt(1))) {
                return 4 * (name.charAt(1) - '0');
            }
            return 0;
        }
        /** The brand color. */
        static int getM1() {
            return 0xFFFF592A;
        }
        /** The brand color, half transparent (disabled). */
        static int getM1_1() {
            return 0x80FF592A;
        }
    }
}
