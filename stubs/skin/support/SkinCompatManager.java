// Stand-in for Android-skin-support (skin.support, not served here): the skin manager. Loading a skin asks the strategy of the given type for the skin file; when
// it is found the skin name is saved (SkinPreference) and the listener told of success, otherwise of failure.
// Swapping the app's resources for the skin package's (the library's resource engine) is not reproduced: views keep
// the app's own resources.
package skin.support;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.app.SkinLayoutInflater;
import skin.support.utils.SkinPreference;

public class SkinCompatManager {

    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    public interface SkinLoaderStrategy {
        /** The path of the skin package, or null or empty when there is none. */
        String loadSkinInBackground(Context context, String skinName);

        int getType();
    }

    private static volatile SkinCompatManager sInstance;

    private final Context context;
    private final List<SkinLoaderStrategy> strategies = new ArrayList<>();
    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private SkinCompatManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SkinPreference.init(this.context);
    }

    public static SkinCompatManager init(Context context) {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager(context);
                }
            }
        }
        return sInstance;
    }

    public static SkinCompatManager withoutActivity(Application application) {
        return init(application);
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        strategies.add(strategy);
        return this;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        SkinLoaderStrategy loader = null;
        for (SkinLoaderStrategy s : strategies) {
            if (s.getType() == strategy) {
                loader = s;
            }
        }
        if (listener != null) {
            listener.onStart();
        }
        final SkinLoaderStrategy chosen = loader;
        executor.execute(() -> {
            String path = chosen != null && !TextUtils.isEmpty(skinName) ? chosen.loadSkinInBackground(context, skinName) : null;
            mainHandler.post(() -> {
                if (TextUtils.isEmpty(path)) {
                    if (listener != null) {
                        listener.onFailed("skin not found: " + skinName);
                    }
                } else {
                    SkinPreference.getInstance().setSkinName(skinName).setSkinStrategy(strategy).commitEditor();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            });
        });
    }
}
