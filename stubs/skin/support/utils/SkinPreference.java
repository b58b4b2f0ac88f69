// Stand-in for Android-skin-support (skin.support, not served here): the saved skin name and strategy (SharedPreferences).
package skin.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SkinPreference {

    private static final String FILE_NAME = "meta-data";
    private static final String KEY_SKIN_NAME = "skin-name";
    private static final String KEY_SKIN_STRATEGY = "skin-strategy";

    private static SkinPreference sInstance;

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private SkinPreference(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (SkinPreference.class) {
                if (sInstance == null) {
                    sInstance = new SkinPreference(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
    }

    public static SkinPreference getInstance() {
        return sInstance;
    }

    public SkinPreference setSkinName(String skinName) {
        editor.putString(KEY_SKIN_NAME, skinName);
        return this;
    }

    public String getSkinName() {
        return preferences.getString(KEY_SKIN_NAME, "");
    }

    public SkinPreference setSkinStrategy(int strategy) {
        editor.putInt(KEY_SKIN_STRATEGY, strategy);
        return this;
    }

    public void commitEditor() {
        editor.apply();
    }
}
