package com.tuya.smart.uibizcomponents.iconfonts;

import android.app.Application;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** The UI components' icon fonts, loaded once from the app's assets and kept by their asset path. */
public class TypefaceManager {
    private static TypefaceManager instance;

    private final Application application;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private TypefaceManager(Application application) {
        this.application = application;
    }

    public static synchronized TypefaceManager instance(Application application) {
        if (instance == null) {
            instance = new TypefaceManager(application);
        }
        return instance;
    }

    /** The font at the asset path, loaded on first use. */
    public synchronized Typeface get(String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(application.getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }

    /** Forgets the loaded fonts (the components' config changed). */
    public synchronized void clearCache() {
        typefaces.clear();
    }
}
