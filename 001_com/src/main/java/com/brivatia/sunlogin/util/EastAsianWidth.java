package com.brivatia.sunlogin.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.AndroidCharacter;

/**
 * Measures East Asian character widths through AndroidCharacter behind one shared instance. The
 * Holder class creates that instance on the first getInstance call, and JVM class initialization
 * makes the creation thread-safe.
 */
public abstract class EastAsianWidth {
    public static EastAsianWidth getInstance() {
        return FroyoAndBeyond.Holder.sInstance;
    }
    public abstract void measure(char[] text, int index, int count, byte[] res);

    @TargetApi(Build.VERSION_CODES.FROYO)
    private static class FroyoAndBeyond extends EastAsianWidth {
        @Override
        public void measure(final char[] buffer, final int index, final int count, final byte[] dest) {
            // Writes one width code per measured character into dest.
            AndroidCharacter.getEastAsianWidths(buffer, index, count - index, dest);
        }

        private static class Holder {
            private static final FroyoAndBeyond sInstance = new FroyoAndBeyond();
        }
    }

}
